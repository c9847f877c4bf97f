/*
 * Checks the SDK's public calls under Robolectric against the local UpdateServer and the plug-in
 * classes under stubs, and turns each callback into a string in events so the list can be
 * compared. setUp resets the static state kept by InnerController and HostObjectManager and turns
 * Wi-Fi on. A typical test installs a plug-in file at IOUtils.getDestPath, starts the server with
 * a version code, calls init and then runUntil. runUntil idles the main looper, launches the
 * Activities the SDK starts and sleeps so background downloads can finish. The init cases weigh
 * the installed, built-in (40) and served versions, and also cover the server's failure answers.
 */
package com.lanlatec.gamejar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanlatec.gamejar.bean.PBCertificationInfo;
import com.lanlatec.gamejar.bean.PBErrorInfo;
import com.lanlatec.gamejar.bean.PBPayOrderInfo;
import com.lanlatec.gamejar.bean.PBPayUserInfo;
import com.lanlatec.gamejar.bean.RoleInfoBean;
import com.lanlatec.gamejar.infterf.OnInitCallback;
import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnPayListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;
import com.lanlatec.gamejar.util.IOUtils;
import com.lanlatec.updateserver.UpdateServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InnerControllerTest {
    private final InnerController sdk = InnerController.getInstance();
    /**
     * Callbacks append here in call order, and asserts compare toString, so two events give "[a,
     * b]".
     */
    private final List<String> events = new ArrayList<>();
    private Activity game;
    private UpdateServer server;

    private final OnLoginListener loginListener = new OnLoginListener() {
        public void onLoginSuccess(PBPayUserInfo userInfo) {
            events.add("login " + userInfo.uid);
        }

        public void onLoginFailed(PBErrorInfo errorInfo) {
        }

        public void onLoginCancel(PBErrorInfo errorInfo) {
        }

        public void onLogOut(PBErrorInfo errorInfo) {
            events.add("logout " + errorInfo.code + " " + errorInfo.desc);
        }

        public void onCertification(PBCertificationInfo info) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Field.set with a null target works only because isInit is static. Clearing it makes each
        // init start from scratch and lets loginBeforeInitAsksForInit see an SDK that has not been
        // initialized.
        Field isInit = InnerController.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        // Nulling the user makes isLogined start false, and nulling the version lets a test assert
        // that no plug-in loaded.
        HostObjectManager.getInstance().setPayUserInfo(null);
        HostObjectManager.getInstance().setSdkVersion(null);
        // A plain Activity plays the game, so creating it runs no SDK code.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        wifi(true);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void serve(String apk, int versionCode) throws Exception {
        server = new UpdateServer(apk == null ? null : new File(apk), versionCode).start();
    }

    private void wifi(boolean on) {
        // The arguments are state, type, subtype, available and connected. Only the type changes,
        // so the network stays connected either way.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, true));
    }

    private File installed() {
        return new File(IOUtils.getDestPath(game));
    }

    private void install(String apk) throws Exception {
        Files.copy(new File(apk).toPath(), installed().toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private void init(String platform) {
        sdk.init(platform, game, true, "demo", true, new OnInitCallback() {
            public void onInitSuccess() {
                events.add("init success");
            }

            public void onInitFail() {
                events.add("init fail");
            }
        });
    }

    /** Idles the main looper and opens each Activity that the SDK starts, until the event comes. */
    private void runUntil(String event) throws Exception {
        // The loop stops when the event is recorded or after 200 rounds, about four seconds of
        // sleep; a null event always runs every round. A timeout is silent, so the assert that
        // follows reports the failure.
        for (int i = 0; i < 200 && (event == null || !events.contains(event)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            }
            Thread.sleep(20);
        }
    }

    private void initAndWait() throws Exception {
        serve("target/assets/dmw_sdk.apk", 40);
        init("1912");
        runUntil("init success");
        // This confirms that init reported success once and nothing else. Clearing events then
        // leaves later asserts with only their own events.
        assertEquals("[init success]", events.toString());
        events.clear();
    }

    @Test
    public void initFirstRunCopiesBuiltInPluginAndLoadsIt() throws Exception {
        assertFalse(installed().exists());
        initAndWait();
        assertTrue(installed().length() > 0);
        // Version code 40 appears here as "1.40", and 41 appears as "1.41" in later tests.
        assertEquals("1.40", HostObjectManager.getInstance().getSdkVersion());
    }

    @Test
    public void initChecksPlatform() {
        // The toast is checked right after init with no idling and no server. The platform check
        // and its toast therefore happen inside init, before any request.
        init("");
        assertEquals("请输入平台", ShadowToast.getTextOfLatestToast());
        init("1913");
        assertEquals("请输入正确的平台", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initEndsInFailWhenPluginFileIsUnreadable() throws Exception {
        // pom.xml is served as plug-in version 41 under platform "43u". The file it delivers is no
        // APK, so init reports failure.
        serve("pom.xml", 41);
        init("43u");
        runUntil("init fail");
        assertEquals("[init fail]", events.toString());
    }

    @Test
    public void initLoadsInstalledPluginWhenCurrent() throws Exception {
        // The installed and served versions are both 41, above the built-in 40, so init keeps and
        // loads the installed file.
        install("target/dmw_sdk_41.apk");
        serve("target/dmw_sdk_41.apk", 41);
        init("1912");
        runUntil("init success");
        assertEquals("1.41", HostObjectManager.getInstance().getSdkVersion());
    }

    @Test
    public void initCopiesBuiltInPluginAgainWhenNewerThanInstalled() throws Exception {
        // The installed 39 is older than the built-in 40, so the built-in plug-in replaces it even
        // though the server also reports 39.
        install("target/dmw_sdk_39.apk");
        serve("target/dmw_sdk_39.apk", 39);
        init("1912");
        runUntil("init success");
        assertEquals("1.40", HostObjectManager.getInstance().getSdkVersion());
    }

    @Test
    public void initDownloadsNewerPluginOnWifi() throws Exception {
        install("target/assets/dmw_sdk.apk");
        // On Wi-Fi, a served 41 over the installed 40 is downloaded without asking. The matching
        // byte length below shows that the served file was written.
        serve("target/dmw_sdk_41.apk", 41);
        init("1912");
        runUntil("init success");
        assertEquals("热更进度", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("更新完成", ShadowToast.getTextOfLatestToast());
        assertEquals("1.41", HostObjectManager.getInstance().getSdkVersion());
        assertEquals(new File("target/dmw_sdk_41.apk").length(), installed().length());
    }

    @Test
    public void initAsksBeforeDownloadingOffWifi() throws Exception {
        // On a mobile network the same update first shows a dialog, and its positive button starts
        // the download.
        wifi(false);
        install("target/assets/dmw_sdk.apk");
        serve("target/dmw_sdk_41.apk", 41);
        init("1912");
        runUntil(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("热更提示", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil("init success");
        assertEquals("1.41", HostObjectManager.getInstance().getSdkVersion());
    }

    @Test
    public void initQuitsGameWhenUpdateRefusedOffWifi() throws Exception {
        wifi(false);
        install("target/assets/dmw_sdk.apk");
        serve("target/dmw_sdk_41.apk", 41);
        init("1912");
        runUntil(null);
        // The negative button refuses the update. Init then reports failure and the game Activity
        // is finished.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init fail]", events.toString());
        assertTrue(game.isFinishing());
    }

    @Test
    public void initShowsErrorWhenDownloadFails() throws Exception {
        install("target/assets/dmw_sdk.apk");
        // The served file does not exist, so UpdateServer fails while reading it for the download.
        // The error dialog's button finishes the game, and no init callback is made at all.
        serve("target/missing.apk", 41);
        init("1912");
        runUntil(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误提示", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void initOnlyLogsWhenStatusIsNotSuccess() throws Exception {
        install("target/assets/dmw_sdk.apk");
        // With status 404 there is no callback and no plug-in is loaded; the answer is only
        // logged.
        serve(null, 0);
        init("1912");
        runUntil(null);
        assertTrue(events.isEmpty());
        assertEquals(null, HostObjectManager.getInstance().getSdkVersion());
    }

    @Test
    public void initFailsWhenServerAnswerIsNotJson() throws Exception {
        install("target/assets/dmw_sdk.apk");
        serve("target/assets/dmw_sdk.apk", 40);
        // the query lands on the APK's path, so the answer is the APK's bytes
        System.setProperty("dmw.api.host", System.getProperty("dmw.api.host") + "/sdk/dmw_sdk.apk");
        // dmw.api.host stays changed after this test, but the next test's serve resets it through
        // start().
        init("1912");
        runUntil("init fail");
        assertEquals("[init fail]", events.toString());
    }

    @Test
    public void loginBeforeInitAsksForInit() {
        // isInit is cleared, so login only shows the toast. No idling is needed because the check
        // is immediate.
        sdk.login(loginListener);
        assertEquals("请先初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginReportsSignedInUser() throws Exception {
        initAndWait();
        sdk.login(loginListener);
        runUntil(null);
        // LoginActivity makes a random guest uid, so the expected event is built from the stored
        // user.
        PBPayUserInfo user = HostObjectManager.getInstance().getPayUserInfo();
        assertEquals("[login " + user.uid + "]", events.toString());
    }

    @Test
    public void isLoginedTellsWhetherUserIsSignedIn() throws Exception {
        initAndWait();
        assertFalse(sdk.isLogined());
        sdk.login(loginListener);
        runUntil(null);
        assertTrue(sdk.isLogined());
    }

    @Test
    public void logOutSignsOutAndCallsBack() throws Exception {
        initAndWait();
        sdk.login(loginListener);
        runUntil(null);
        events.clear();
        sdk.logOut();
        assertFalse(sdk.isLogined());
        // This is asserted without idling, so logOut calls onLogOut before it returns.
        assertEquals("[logout 3 退出登录]", events.toString());
    }

    @Test
    public void logOutNoCallbackSignsOutSilently() throws Exception {
        initAndWait();
        sdk.login(loginListener);
        runUntil(null);
        events.clear();
        sdk.logOutNoCallback();
        assertFalse(sdk.isLogined());
        assertTrue(events.isEmpty());
    }

    @Test
    public void payReachesListenerUnpaid() throws Exception {
        initAndWait();
        PBPayOrderInfo order = new PBPayOrderInfo();
        order.gameOrderNumber = "order-1";
        order.itemName = "gems";
        sdk.pay(order, new OnPayListener() {
            public void onPaySuccess(String info) {
                events.add("paid " + info);
            }

            public void onPayFail(String info) {
                events.add("unpaid " + info);
            }
        });
        // PBWebControlActivity answers onPayFail with the order number and item name, which gives
        // "unpaid order-1 gems".
        runUntil("unpaid order-1 gems");
        assertEquals("[unpaid order-1 gems]", events.toString());
    }

    @Test
    public void submitGameRoleDataReachesListener() throws Exception {
        initAndWait();
        RoleInfoBean role = new RoleInfoBean();
        role.roleId = "r1";
        sdk.submitGameRoleData(role, new OnSubmitListener() {
            public void onSubmitSuccess() {
                events.add("submitted");
            }

            public void onSubmitFail(PBErrorInfo info) {
                events.add("refused " + info.desc);
            }
        });
        // This is checked without runUntil, so the answer arrives during the call. The role has an
        // id, and GameUserInfoSubmit accepts any role that has one.
        assertEquals("[submitted]", events.toString());
    }

    @Test
    public void callSDKPluginCopiesMissingPluginAndLoadsIt() throws Exception {
        initAndWait();
        // Removing the installed file after a successful init makes callSDKPlugin copy the
        // built-in plug-in again.
        assertTrue(installed().delete());
        sdk.callSDKPlugin();
        // This is checked before any idling, so the copy happens during the call.
        assertTrue(installed().length() > 0);
        // initAndWait cleared events, so this waits up to 200 rounds for a fresh init success.
        runUntil("init success");
        assertNotNull(HostObjectManager.getInstance().getSdkVersion());
    }
}
