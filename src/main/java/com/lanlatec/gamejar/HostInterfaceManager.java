/*
 * Holds the game's init, login, pay and submit callbacks in one process-wide instance. Classes
 * loaded apart from the game, such as the plug-in's screens, fetch a listener here and call it.
 * Each setter replaces the previous reference, so only the latest registration is called back. A
 * getter gives null until its setter has run. Nothing is synchronized.
 */
package com.lanlatec.gamejar;

import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnPayListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;

/**
 * 宿主回调管理类
 */
public class HostInterfaceManager {

    private static final HostInterfaceManager HOST_INTERFACE_MANAGER = new HostInterfaceManager();
    private OnInitCallback onInitCallback;
    private OnLoginListener onLoginListener;
    private OnPayListener onPayListener;
    private OnSubmitListener onSubmitListener;

    public static HostInterfaceManager getInstance() {
        return HOST_INTERFACE_MANAGER;
    }

    public OnInitCallback getOnInitCallback() {
        return onInitCallback;
    }

    public void setOnInitCallback(OnInitCallback onInitCallback) {
        this.onInitCallback = onInitCallback;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public OnPayListener getOnPayListener() {
        return onPayListener;
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public OnSubmitListener getOnSubmitListener() {
        return onSubmitListener;
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }
}
