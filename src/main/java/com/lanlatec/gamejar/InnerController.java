/*
 * Drives the SDK lifecycle inside the host game. It checks the platform and records host state,
 * then makes sure a plugin APK exists on disk. It compares that plugin's version with the server's
 * latest and the built-in version, and loads it through the DL plugin framework. Once loading
 * succeeds, isInit is set, and login and pay need it before they start plugin activities. Logout
 * and role submission call static methods inside the plugin by reflection through its class
 * loader. Downloads run on a shared thread pool, and results reach the game through callbacks
 * stored in HostInterfaceManager.
 */
package com.lanlatec.gamejar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanlatec.gamejar.bean.PBErrorInfo;
import com.lanlatec.gamejar.bean.PBPayOrderInfo;
import com.lanlatec.gamejar.bean.RoleInfoBean;
import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnPayListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;
import com.lanlatec.gamejar.net.DmwSdkApi;
import com.lanlatec.gamejar.net.HttpUtils;
import com.lanlatec.gamejar.net.IHttpCallback;
import com.lanlatec.gamejar.util.IOUtils;
import com.lanlatec.gamejar.util.LogUtil;
import com.lanlatec.gamejar.util.SDKPluginUpdateListener;
import com.lanlatec.gamejar.util.Utils;
import com.ryg.dynamicload.DLProxyService;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.ryg.utils.DLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DMW SDK 内部控制器
 */
public class InnerController {

    /**
     * Eagerly built singleton; the constructor is private, so getInstance is the only way to reach
     * it.
     */
    private static final InnerController innerController = new InnerController();
    private static final String platform1912 = "1912";
    private static final String platform43u = "43u";
    private Activity gameActivity;
    private int newVersionCode;
    private PackageInfo packageInfo;
    /**
     * Shared by every download: stop sets it from the dialog's quit button, and each download
     * clears it at the start before checking it on every read.
     */
    private static AtomicBoolean cancelUpdate = new AtomicBoolean(false);
    /**
     * Runs plugin copying and downloading off the calling thread; threads are created as needed
     * and reused.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Filled by the static block below with the only two platform strings that init accepts.
     */
    private static final List<String> platforms = new ArrayList<>();
    private String updatePath = "";
    private File sdkPlugin;
    /**
     * Set to true only on the UI thread after loadApk returns a package, and never cleared here,
     * so login and pay stay enabled for the life of the process.
     */
    private static boolean isInit;

    static {
        platforms.add(platform1912);
        platforms.add(platform43u);
    }

    //内置插件版本号
    private static final int builtInVersion = 40;

    private InnerController() {
    }

    public static InnerController getInstance() {
        return innerController;
    }

    /**
     * An empty or unknown platform shows a toast and returns without calling any init callback.
     * Otherwise the result arrives later through onInitSuccess or onInitFail.
     */
    public void init(String platform, Activity activity, boolean isLandscape, String appId, boolean isDebug, OnInitCallback onInitCallback) {
        if(TextUtils.isEmpty(platform)) {
            Toast.makeText(activity,"请输入平台",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!platforms.contains(platform)) {
            Toast.makeText(activity,"请输入正确的平台",Toast.LENGTH_SHORT).show();
            return;
        }
        this.gameActivity = activity;

        DmwSdkApi.setPlatform(platform);
        LogUtil.setIsDebug(isDebug);
        // This must come after gameActivity is assigned, because the service Intent is built from
        // it. With fromInit true it only stops the proxy service and skips the plugin's logout.
        stopFloatingBall(true);

        HostInterfaceManager.getInstance().setOnInitCallback(onInitCallback);
        HostObjectManager.getInstance().setLandscape(isLandscape);
        HostObjectManager.getInstance().setPlatform(platform);
        HostObjectManager.getInstance().setGameActivity(gameActivity);
        // An empty app id keeps whatever value HostObjectManager already had.
        if(!TextUtils.isEmpty(appId)) {
            HostObjectManager.getInstance().setAppid(appId);
        }
        HostObjectManager.getInstance().setDebug(isDebug);
        //初始化DL与插件核心包管理
        initDLAndCheckUpdates();
    }

    /**
     * The listener is stored even when init has not finished, and then only a toast is shown.
     */
    public void login(OnLoginListener onLoginListener) {
        HostInterfaceManager.getInstance().setOnLoginListener(onLoginListener);
        if(isInit){
            DLIntent dlIntent = new DLIntent(packageInfo.packageName, "com.lanlatec.gamedmw.activity.LoginActivity");
            DLPluginManager.getInstance(gameActivity).startPluginActivity(gameActivity,dlIntent);
        }else{
            Toast.makeText(gameActivity, "请先初始化", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * True once a pay user info has been stored, which login is expected to do.
     */
    public boolean isLogined() {
        return HostObjectManager.getInstance().getPayUserInfo() != null;
    }
    /**
     * Stops the service and runs the plugin's logout first, then tells the login listener with
     * code 3.
     */
    public void logOut() {
        stopFloatingBall(false);
        OnLoginListener onLoginListener = HostInterfaceManager.getInstance().getOnLoginListener();
        if(onLoginListener != null) {
            PBErrorInfo pbErrorInfo = new PBErrorInfo();
            pbErrorInfo.setCode(3);
            pbErrorInfo.setDesc("退出登录");
            onLoginListener.onLogOut(pbErrorInfo);
        }
    }

    /**
     * Stops the proxy service, then unless called from init, invokes the plugin's static
     * LogOutUtil.logOut(Context) through the plugin class loader. It is skipped while packageInfo
     * is still null, and reflection errors are only logged.
     */
    private void stopFloatingBall(boolean fromInit) {
        Intent intent = new Intent(gameActivity, DLProxyService.class);
        gameActivity.stopService(intent);
        if(fromInit) {
            return;
        }
        if(packageInfo != null) {
            DLPluginManager pluginManager = DLPluginManager.getInstance(gameActivity);

            DLPluginPackage dlPluginPackage = pluginManager.getPackage(packageInfo.packageName);
            try {
                Class<?> clazz = Class.forName("com.lanlatec.gamedmw.util.LogOutUtil",true,dlPluginPackage.classLoader);
                Method logOut = clazz.getDeclaredMethod("logOut", Context.class);
                logOut.invoke(null, gameActivity);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("ccc", e.toString());
            }
        }
    }

    /**
     * Same plugin logout as logOut but without notifying the login listener.
     */
    public  void logOutNoCallback() {
        stopFloatingBall(false);
    }

    /**
     * A null listener keeps the previously stored one. Before init completes, the call does
     * nothing at all, not even a toast.
     */
    public void pay(PBPayOrderInfo orderInfo, OnPayListener payListener) {
        if(null != payListener){
            HostInterfaceManager.getInstance().setOnPayListener(payListener);
        }

        if(isInit){
            DLIntent dlIntent = new DLIntent(packageInfo.packageName, "com.lanlatec.gamedmw.activity.PBWebControlActivity");
            dlIntent.putExtra("orderinfo",orderInfo);
            DLPluginManager.getInstance(gameActivity).startPluginActivity(gameActivity, dlIntent);//启动插件Activity
        }

    }




    /**
     * With no plugin file, the built-in one is copied on the pool. What loads it afterwards is not
     * driven from this method. An existing file goes through the server version check instead.
     */
    private void initDLAndCheckUpdates() {
        //插件不存在时复制内置插件，否则检查更新
        String dest = IOUtils.getDestPath(gameActivity);
        sdkPlugin = new File(dest);
        if(!sdkPlugin.exists()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    IOUtils.copyCore(gameActivity,true);
                }
            });
        } else {
            //验证更新
            getLatestSdkInfo();
        }
    }

    /**
     * 获取最新sdk信息
     */
    private void getLatestSdkInfo() {
        // A JSON parse failure reports onInitFail. A well-formed reply with a non-success status
        // is only logged in parseLatestSdkInfoJson.
        HttpUtils httpUtil = HttpUtils.getHttpUtil(DmwSdkApi.getGetLastedSdkVersion(),
                "",gameActivity,new IHttpCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    parseLatestSdkInfoJson(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
                }

            }

            });
        httpUtil.httpGet();
    }

    /**
     * 解析最新sdk信息 json
     */
    private void parseLatestSdkInfoJson(String result) throws JSONException {
        LogUtil.i("result==" + result);
        JSONObject jsonObject = new JSONObject(result);
        String respCode = jsonObject.getString("status");
        if(DmwSdkApi.RESPONSE_SUCCESS.equals(respCode)) {
            JSONObject data = jsonObject.getJSONObject("data");
            LogUtil.i(data.toString());
            // Stores the server's latest version code and download URL, which handleByVersion and
            // downloadPluginFile read later.
            newVersionCode = data.getInt("vesioncode");
            updatePath = data.getString("apkurl");
            if(!updatePath.startsWith("http")) {
                updatePath = "http://" + updatePath;
            }
            handleByVersion();
        } else {
            String message = jsonObject.getString("message");
            LogUtil.i("getLastedSdkVersion==" + message);
        }
    }

    /**
     * Assigns packageInfo from the installed file, then picks one path. With built-in 40,
     * installed 38 and server 42, it downloads because 42 beats both. Installed 38 and server 40
     * copies the built-in plugin, because 40 >= 40 and 40 > 38. Installed 40 and server 40, or
     * installed 45 and server 42, loads the installed file.
     */
    private void handleByVersion() {

        //判断当前SDK版本号与预定义版本号
        String absolutePath = sdkPlugin.getAbsolutePath();
        packageInfo = DLUtils.
                getPackageInfo(gameActivity, absolutePath);
        int versionCode = packageInfo.versionCode;

        if(newVersionCode > versionCode && newVersionCode > builtInVersion) {
            updateSDKPlugin();
        } else if(builtInVersion >= newVersionCode && builtInVersion > versionCode) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    IOUtils.copyCore(gameActivity,false);
                }
            });
        } else {
            loadByDL(absolutePath);
        }
    }

    /**
     * With isFirst true it reruns the full check. Otherwise it reads package info from the
     * destination file and loads it with no version comparison.
     */
    public void loadPlug(boolean isFirst) {
        if(isFirst) {
            initDLAndCheckUpdates();
        } else {
            String dest = IOUtils.getDestPath(gameActivity);
            File sdkPlugin = new File(dest);
            String absolutePath = sdkPlugin.getAbsolutePath();
            packageInfo = DLUtils.
                    getPackageInfo(gameActivity, absolutePath);
            loadByDL(absolutePath);
        }
    }

    /**
     * A null packageInfo records a null version name. loadApk runs on the calling thread, but the
     * callback and the isInit flag are handled on the UI thread.
     */
    private void loadByDL(String absolutePath) {
        // 插件版本名
        String versionName = packageInfo == null ? null : packageInfo.versionName;
        HostObjectManager.getInstance().setSdkVersion(versionName);
        final DLPluginPackage dlPluginPackage = DLPluginManager.getInstance(gameActivity).loadApk(absolutePath);

        // A null package from loadApk reports onInitFail and leaves isInit false.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != dlPluginPackage){
                    isInit = true;
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitSuccess();
                }else{
                    HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
                }


            }
        });
    }

    /**
     * Copies the built-in plugin synchronously on the caller's thread if missing, then loads it.
     * It does not touch packageInfo or isInit and fires no init callback.
     */
    public void callSDKPlugin(){
        String dest = IOUtils.getDestPath(gameActivity);
        File sdkPlugin = new File(dest);
        if(!sdkPlugin.exists()) {
            IOUtils.copyCore(gameActivity, false);
        }
        String absolutePath = sdkPlugin.getAbsolutePath();
        DLPluginManager.getInstance(gameActivity).loadApk(absolutePath);
    }

    private void updateSDKPlugin() {
        // On Wi-Fi the download starts at once; otherwise the user is asked first.
        if (Utils.isWifiEnable(gameActivity)) {
            executor.execute(new DownloadPluginRunnable());
        } else {
            showAlertDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Updating starts the download.
     * Quitting sets the cancel flag, reports onInitFail and finishes the game activity.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(gameActivity);
        builder.setTitle("热更提示");
        builder.setMessage("有部分内容需要更新，当前为非WIFI网络，是否确认更新？");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                executor.execute(new DownloadPluginRunnable());
            }
        });
        builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 退出游戏
                stop();
                dialog.dismiss();
                HostInterfaceManager.getInstance().getOnInitCallback().onInitFail();
                gameActivity.finish();

            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    private static void stop() {
        cancelUpdate.set(true);
    }

    /**
     * Streams updatePath into the temp file, then copies it to the destination path only when the
     * download was neither cancelled nor failed. With a listener, an exception during transfer
     * ends in onError before any copy.
     */
    private void downloadPluginFile(SDKPluginUpdateListener updateListener) {
        // 设置开始下载的标志
        cancelUpdate.set(false);
        // 下载监听回调
        if (updateListener != null) {
            updateListener.onStart();
        }
        // 获取网络输入流
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        String tempPath = IOUtils.getTempPath(gameActivity);
        String destPath = IOUtils.getDestPath(gameActivity);

        boolean errorFlag = false;
        try {
            connection = (HttpURLConnection) new URL(updatePath).openConnection();
            inputStream = connection.getInputStream();
            // Passed unchanged to onProgress; HttpURLConnection gives -1 when the server sends no
            // length.
            long length = connection.getContentLength();
            // 写入临时文件中
            fileOutputStream = new FileOutputStream(tempPath);
            byte[] bytes = new byte[1024];
            int c;
            long total= 0;
            // The flag is checked before each read, so a cancel stops the transfer at the next 1
            // KB chunk.
            while ((!cancelUpdate.get()) && (c = inputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, c);
                total += c;
                // 设置下载进度
                if (updateListener != null && !cancelUpdate.get()) {
                    updateListener.onProgress(total, length);
                }
            }
        } catch (Exception e) {
            errorFlag = true;
            e.printStackTrace();
        } finally {
            // 关闭文件流
            IOUtils.closeCloseable(fileOutputStream);
            // 释放输入流
            IOUtils.closeCloseable(inputStream);
        }
        if (updateListener != null && errorFlag) {
            updateListener.onError();
            return;
        }
        try {
            // A cancelled download leaves its partial data in the temp file and the destination
            // file untouched.
            if (cancelUpdate.get()) {
                //停止下载
                if (updateListener != null) {
                    updateListener.onStop();
                }
                return;
            }
            // 写入到存储文件中
            IOUtils.writeToFile(tempPath,destPath);
            // 结束
            if (updateListener != null) {
                updateListener.onComplete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (updateListener != null) {
                updateListener.onError();
            }
        }
    }

    /**
     * Each run builds a fresh SDKPluginUpdateListener bound to the game activity.
     */
    private class DownloadPluginRunnable implements Runnable {

        @Override
        public void run() {
            downloadPluginFile(new SDKPluginUpdateListener(gameActivity));
        }
    }

    /**
     * Calls the plugin's static GameUserInfoSubmit.submitGameUserInfo(RoleInfoBean, Activity) by
     * reflection and only logs reflection errors. It needs packageInfo, which only handleByVersion
     * or loadPlug(false) assigns.
     */
    public void submitGameRoleData(RoleInfoBean roleInfoBean, OnSubmitListener onSubmitListener) {
        HostInterfaceManager.getInstance().setOnSubmitListener(onSubmitListener);
        DLPluginManager pluginManager = DLPluginManager.getInstance(gameActivity);
        DLPluginPackage dlPluginPackage = pluginManager.getPackage(packageInfo.packageName);
        try {
            Class<?> clazz = Class.forName("com.lanlatec.gamedmw.util.GameUserInfoSubmit",true,dlPluginPackage.classLoader);
            Method submitGameUserInfo = clazz.getDeclaredMethod("submitGameUserInfo",RoleInfoBean.class, Activity.class);
            submitGameUserInfo.invoke(null,roleInfoBean, gameActivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ccc", e.toString());
        }
    }

}
