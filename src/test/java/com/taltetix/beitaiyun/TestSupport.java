package com.taltetix.beitaiyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.taltetix.beitaiyun.as_btble.BthCommService;
import com.taltetix.beitaiyun.as_common.Conn;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_ui.activity.MainActivity;
import com.taltetix.beitaiyun.as_util.Md5Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.HealthServer;

/**
 * Shared steps of the app's tests: the server stand-in with the setting pointing at it, the
 * launcher start and waiting for the app's background work.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server stand-in on a free port and points HttpUtil at it. */
    public static HealthServer startServer() throws Exception {
        HealthServer server = HealthServer.start(0);
        System.setProperty(HttpUtil.SERVER_ORIGIN_PROPERTY, server.origin());
        return server;
    }

    /** Runs main-looper work until the condition holds; background threads go on meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The launcher activity, started from the manifest's MAIN/LAUNCHER intent as Android does. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    /** Registers the account on the server the way the register screen does (01/01, MD5 password). */
    public static void register(String mobile, String password) {
        String result = HttpUtil.sendPost(Conn.BASE_URL, "{\"bizId\":\"01\",\"funcId\":\"01\",\"version\":\"15\","
                + "\"data\":{\"mobile\":\"" + mobile + "\",\"password\":\"" + Md5Utils.md5(password) + "\"}}", 0);
        if (!result.contains("\"resultCode\":\"1\"")) {
            throw new AssertionError("register failed: " + result);
        }
    }

    /** Saves the account's profile on the server as the profile screen does (15/06, work type 1). */
    public static void saveProfile(String mobile, String password, int sex, String birthday, int height, float weight)
            throws Exception {
        String login = HttpUtil.sendPost(Conn.BASE_URL, "{\"bizId\":\"01\",\"funcId\":\"02\",\"version\":\"15\","
                + "\"data\":{\"loginName\":\"" + mobile + "\",\"password\":\"" + Md5Utils.md5(password) + "\"}}", 0);
        String authKey = new JSONObject(login).getJSONObject("resultMessage").getString("authkey");
        HttpUtil.sendPost(Conn.BASE_URL, "{\"bizId\":\"15\",\"funcId\":\"06\",\"version\":\"01\",\"authKey\":\""
                + authKey + "\",\"data\":{\"sex\":\"" + sex + "\",\"birthday\":\"" + birthday + "\",\"height\":\""
                + height + "\",\"weight\":\"" + weight + "\",\"profession\":\"1\"}}", 0);
    }

    /** From the launcher: types the mobile and password, taps 登录 and returns the main screen it opens. */
    public static MainActivity logIn(String mobile, String password) throws InterruptedException {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.loginMobile_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginPass_et)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /**
     * Robolectric creates no bound service itself: this creates BthCommService for the weight
     * screen's intent (BizCode 2, Models 1) and hands its binder to the next bindService, as
     * Android would.
     */
    public static BthCommService serveBthCommService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BthCommService.class).putExtra("BizCode", 2).putExtra("Models", 1);
        BthCommService service = Robolectric.buildService(BthCommService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BthCommService.class),
                service.onBind(intent));
        return service;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
