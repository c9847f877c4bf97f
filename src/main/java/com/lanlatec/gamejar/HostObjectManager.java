/*
 * Holds one process-wide set of host values that the SDK shares: the game Activity, platform,
 * debug and landscape flags, app id, plugin version name and the paying user's info.
 * InnerController.init fills most of these before the plugin loads, and loadByDL records the
 * plugin version name. InnerController.isLogined treats a non-null pay user info as logged in.
 */
package com.lanlatec.gamejar;

import android.app.Activity;

import com.lanlatec.gamejar.bean.PBPayUserInfo;

/**
 * 宿主对象管理类
 */
public class HostObjectManager {

    /**
     * Created when the class loads, so getInstance never returns null and every caller gets this
     * same object.
     */
    private static final HostObjectManager HOST_OBJECT_MANAGER = new HostObjectManager();//饿汉式
    private Activity gameActivity;
    private String platform;
    private boolean isDebug;
    /**
     * InnerController.init leaves this unchanged when it is given an empty app id, so an earlier
     * value survives.
     */
    private String appid;
    private boolean isLandscape;
    private String sdkVersion;
    // 充值用户信息
    private PBPayUserInfo payUserInfo;

    public static HostObjectManager getInstance() {
        return HOST_OBJECT_MANAGER;
    }


    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public PBPayUserInfo getPayUserInfo() {
        return payUserInfo;
    }

    public void setPayUserInfo(PBPayUserInfo payUserInfo) {
        this.payUserInfo = payUserInfo;
    }
}
