/*
 * Stand-in for the plug-in's role report to the game's server: a role with an id is taken,
 * one without is refused, and the answer goes to the game's OnSubmitListener.
 */
package com.lanlatec.gamedmw.util;

import android.app.Activity;
import android.text.TextUtils;

import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.bean.PBErrorInfo;
import com.lanlatec.gamejar.bean.RoleInfoBean;
import com.lanlatec.gamejar.infterf.OnSubmitListener;

public class GameUserInfoSubmit {

    public static void submitGameUserInfo(RoleInfoBean roleInfoBean, Activity activity) {
        OnSubmitListener listener = HostInterfaceManager.getInstance().getOnSubmitListener();
        if (TextUtils.isEmpty(roleInfoBean.roleId)) {
            PBErrorInfo errorInfo = new PBErrorInfo();
            errorInfo.setCode(1);
            errorInfo.setDesc("no roleId");
            listener.onSubmitFail(errorInfo);
        } else {
            listener.onSubmitSuccess();
        }
    }
}
