/*
 * The sample game: init on platform "1912", then login, isLogined, submitGameRoleData, pay and
 * logOut, printing each callback.
 */
package com.lanlatec.gamejar.example;

import android.app.Activity;
import android.os.Bundle;

import com.lanlatec.gamejar.HostObjectManager;
import com.lanlatec.gamejar.InnerController;
import com.lanlatec.gamejar.bean.PBCertificationInfo;
import com.lanlatec.gamejar.bean.PBErrorInfo;
import com.lanlatec.gamejar.bean.PBPayOrderInfo;
import com.lanlatec.gamejar.bean.PBPayUserInfo;
import com.lanlatec.gamejar.bean.RoleInfoBean;
import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnPayListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;

/**
 * Each SDK step runs from the callback of the step before it: login only after init succeeds, role
 * submit and pay only after login succeeds, and logOut only after pay fails. A failure at any step
 * ends the chain there.
 */
public class SampleGameActivity extends Activity {
    private final InnerController sdk = InnerController.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments true, "demo" and true are passed as they stand; InnerControllerTest calls
        // init with the same values.
        sdk.init("1912", this, true, "demo", true, new OnInitCallback() {
            public void onInitSuccess() {
                // The tests expect 1.40 here for the built-in plug-in and 1.41 once the newer one
                // is loaded.
                System.out.println("init success, plug-in " + HostObjectManager.getInstance().getSdkVersion());
                sdk.login(loginListener);
            }

            public void onInitFail() {
                System.out.println("init fail");
            }
        });
    }

    /**
     * This is a field initializer, so it is set while the Activity is constructed, before onCreate
     * can pass it to login.
     */
    private final OnLoginListener loginListener = new OnLoginListener() {
        public void onLoginSuccess(PBPayUserInfo userInfo) {
            // LoginActivity stores the user in HostObjectManager before it calls onLoginSuccess,
            // so isLogined prints true here.
            System.out.println("login " + userInfo.uid + ", isLogined " + sdk.isLogined());
            RoleInfoBean role = new RoleInfoBean();
            role.roleId = "r1";
            role.roleName = "hero";
            role.roleLevel = "1";
            role.serverId = "s1";
            // Submit and pay are started back to back, and pay does not wait for the submit
            // answer.
            sdk.submitGameRoleData(role, new OnSubmitListener() {
                public void onSubmitSuccess() {
                    System.out.println("submit success");
                }

                public void onSubmitFail(PBErrorInfo info) {
                    System.out.println("submit fail " + info.desc);
                }
            });
            PBPayOrderInfo order = new PBPayOrderInfo();
            order.gameOrderNumber = "order-1";
            order.itemName = "gems";
            order.itemMoney = "6";
            // PBWebControlActivity only ever calls onPayFail, so in the sample run only the fail
            // branch below runs.
            sdk.pay(order, new OnPayListener() {
                public void onPaySuccess(String info) {
                    System.out.println("pay success " + info);
                }

                public void onPayFail(String info) {
                    System.out.println("pay fail " + info);
                    // logOut reports through loginListener.onLogOut before it returns (the tests
                    // expect code 3). The logout line therefore prints ahead of isLogined, which
                    // is then false.
                    sdk.logOut();
                    System.out.println("isLogined " + sdk.isLogined());
                }
            });
        }

        public void onLoginFailed(PBErrorInfo errorInfo) {
            System.out.println("login failed " + errorInfo.desc);
        }

        public void onLoginCancel(PBErrorInfo errorInfo) {
            System.out.println("login cancel " + errorInfo.desc);
        }

        public void onLogOut(PBErrorInfo errorInfo) {
            System.out.println("logout " + errorInfo.code + " " + errorInfo.desc);
        }

        // Certification details are ignored.
        public void onCertification(PBCertificationInfo info) {
        }
    };
}
