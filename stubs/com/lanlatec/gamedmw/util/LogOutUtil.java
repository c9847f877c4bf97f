/*
 * Stand-in for the plug-in's sign-out: forgets the signed-in user.
 */
package com.lanlatec.gamedmw.util;

import android.content.Context;

import com.lanlatec.gamejar.HostObjectManager;

public class LogOutUtil {

    public static void logOut(Context context) {
        HostObjectManager.getInstance().setPayUserInfo(null);
    }
}
