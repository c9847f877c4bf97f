/*
 * Stand-in for the DL framework's proxy Service, a small replacement: the host Service that runs
 * the plug-in's floating ball. Here it runs nothing; init and logOut stop it.
 */
package com.ryg.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DLProxyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
