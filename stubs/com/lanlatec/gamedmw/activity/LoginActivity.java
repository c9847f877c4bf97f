/*
 * Stand-in for the plug-in's sign-in screen: signs a guest user in at once, keeps it in
 * HostObjectManager, answers onLoginSuccess and finishes.
 */
package com.lanlatec.gamedmw.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.HostObjectManager;
import com.lanlatec.gamejar.bean.PBPayUserInfo;

import java.util.UUID;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBPayUserInfo userInfo = new PBPayUserInfo();
        userInfo.uid = "guest-" + UUID.randomUUID().toString().substring(0, 8);
        userInfo.token = UUID.randomUUID().toString();
        HostObjectManager.getInstance().setPayUserInfo(userInfo);
        HostInterfaceManager.getInstance().getOnLoginListener().onLoginSuccess(userInfo);
        finish();
    }
}
