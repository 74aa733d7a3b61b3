/*
 * Robolectric tests that drive the account screens by typing into fields and clicking buttons,
 * then check the toasts shown and the activities started or finished. Each test gets its own
 * HealthServer from setUp, and tearDown stops it. The register and reset flows share passCodeStep,
 * which carries a login screen through CodeActivity into RegistActivity. setPassword then submits
 * both password fields. Checks the screen makes before any request are asserted at once. Server
 * answers come later, so those are awaited with waitForToast.
 */
package com.taltetix.beitaiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltetix.beitaiyun.as_ui.activity.CodeActivity;
import com.taltetix.beitaiyun.as_ui.activity.MainActivity;
import com.taltetix.beitaiyun.as_ui.activity.RegistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.HealthServer;

/**
 * Log in, auto-login with saved credentials, register and reset the password with an SMS code,
 * all from the login screen against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Eleven digits, so it passes the length check on the code screen that rejects the seven-digit
     * "1380000".
     */
    private static final String MOBILE = "13800000001";
    /**
     * Replaced for every test by setUp and stopped by tearDown, so no test reuses another's
     * server.
     */
    private HealthServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the text directly, without key events; the screens read it only when a button is
     * clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The string is resolved once, then TestSupport.waitFor polls until the latest toast shows it,
     * because the toast appears only after the server answers.
     */
    private static void waitForToast(Activity activity, int resId) throws InterruptedException {
        String text = activity.getString(resId);
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the login screen: 注册 (regist 1) or 忘记密码 (regist 2), the code step done right. */
    private Activity passCodeStep(Activity login, int link, String mobile) throws InterruptedException {
        // The click makes login start CodeActivity; that intent is taken from login's shadow and
        // built into a live activity, so extras such as regist reach it.
        login.findViewById(link).performClick();
        Activity code = Robolectric.buildActivity(CodeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(code, R.id.registMobile_et, mobile);
        code.findViewById(R.id.registGetCode).performClick();
        // Waiting for the sent toast first makes sure the server has stored the SMS before
        // lastMessageTo reads it.
        waitForToast(code, R.string.regist_get_code_socued);
        String sms = server.lastMessageTo(mobile);
        // The code is the last six characters of the message, e.g. "...123456" gives 123456.
        type(code, R.id.registHintCode, sms.substring(sms.length() - 6));
        code.findViewById(R.id.registNextBtn).performClick();
        // A correct code finishes the code screen and starts RegistActivity, built the same way
        // from that intent.
        assertTrue(code.isFinishing());
        return Robolectric.buildActivity(RegistActivity.class, shadowOf(code).getNextStartedActivity()).setup().get();
    }

    /**
     * Nothing is awaited here; callers assert the immediate toast or wait for the server's answer.
     */
    private static void setPassword(Activity regist, String one, String two) {
        type(regist, R.id.resetPass_et_one, one);
        type(regist, R.id.resetPass_et_two, two);
        regist.findViewById(R.id.resetCompleteBtn).performClick();
    }

    @Test
    public void logInOpensTheMainScreenWithTheMobile() throws Exception {
        TestSupport.register(MOBILE, "secret1");
        MainActivity main = TestSupport.logIn(MOBILE, "secret1");
        assertEquals(MOBILE, ((TextView) main.findViewById(R.id.mainUserName_tv)).getText().toString());
    }

    /**
     * A wrong password needs the server, so it is awaited; empty fields are refused before any
     * request, so their toasts are checked at once.
     */
    @Test
    public void logInRefusesWrongPasswordAndEmptyFields() throws Exception {
        TestSupport.register(MOBILE, "secret1");
        Activity login = TestSupport.launch();
        type(login, R.id.loginMobile_et, MOBILE);
        type(login, R.id.loginPass_et, "wrong1");
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast(login, R.string.login_name_or_pass_error);

        type(login, R.id.loginPass_et, "");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请先输入密码", ShadowToast.getTextOfLatestToast());
        // With both fields empty the mobile message wins, so the mobile is checked before the
        // password.
        type(login, R.id.loginMobile_et, "");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请先输入用户名", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /**
     * After one log-in, a new launch finishes itself and opens MainActivity; after exiting with
     * two back presses, a launch stays on the login screen with the mobile filled in.
     */
    @Test
    public void relaunchLogsInBySelfUntilTheUserExits() throws Exception {
        TestSupport.register(MOBILE, "secret1");
        MainActivity main = TestSupport.logIn(MOBILE, "secret1");

        Activity again = TestSupport.launch();
        TestSupport.waitFor(again::isFinishing);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first back press only shows the exit hint; the second press comes without advancing
        // the clock, and finishes main.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_app_tishi), ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        Activity afterExit = TestSupport.launch();
        // The real pause and the idle give a late auto-login time to finish the activity, so the
        // next assertion would catch it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(afterExit.isFinishing());
        assertEquals(MOBILE, ((EditText) afterExit.findViewById(R.id.loginMobile_et)).getText().toString());
    }

    @Test
    public void registerWithAnSmsCodeThenLogIn() throws Exception {
        Activity login = TestSupport.launch();
        Activity regist = passCodeStep(login, R.id.loginRegist_tv, MOBILE);
        setPassword(regist, "secret1", "secret1");
        waitForToast(regist, R.string.regist_socued);
        assertTrue(regist.isFinishing());

        MainActivity main = TestSupport.logIn(MOBILE, "secret1");
        assertEquals(MOBILE, ((TextView) main.findViewById(R.id.mainUserName_tv)).getText().toString());
    }

    /**
     * Covers a short mobile, the resend countdown, a wrong code, a short password, two passwords
     * that differ and a number that is already registered.
     */
    @Test
    public void codeAndPasswordStepsRefuseBadInput() throws Exception {
        Activity login = TestSupport.launch();
        login.findViewById(R.id.loginRegist_tv).performClick();
        Activity code = Robolectric.buildActivity(CodeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Button getCode = code.findViewById(R.id.registGetCode);
        type(code, R.id.registMobile_et, "1380000");
        getCode.performClick();
        assertEquals(code.getString(R.string.regist_mobile_no), ShadowToast.getTextOfLatestToast());

        type(code, R.id.registMobile_et, MOBILE);
        getCode.performClick();
        waitForToast(code, R.string.regist_get_code_socued);
        // Ten seconds in, the button shows the countdown text and cannot be clicked; after 130
        // seconds in all its label is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(getCode.getText().toString().endsWith(code.getString(R.string.regist_weit_get_code)));
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(code.getString(R.string.regist_get_code), getCode.getText().toString());

        type(code, R.id.registHintCode, "000000"); // codes are 100000-999999
        code.findViewById(R.id.registNextBtn).performClick();
        // A wrong code gives a toast and keeps the code screen open.
        assertEquals(code.getString(R.string.regist_code_buxiangdeng), ShadowToast.getTextOfLatestToast());
        assertFalse(code.isFinishing());

        // This number is registered beforehand, so the final submit passes both password checks
        // and reaches the server, which answers already registered.
        TestSupport.register("13800000002", "secret1");
        // The same login activity is used again; its link starts a new CodeActivity.
        Activity regist = passCodeStep(login, R.id.loginRegist_tv, "13800000002");
        // Five characters fail the six-character minimum; then 123456 against 123457 fails the
        // match check.
        setPassword(regist, "12345", "12345");
        assertEquals(regist.getString(R.string.regist_pass_no_six), ShadowToast.getTextOfLatestToast());
        setPassword(regist, "123456", "123457");
        assertEquals(regist.getString(R.string.regist_pass_no), ShadowToast.getTextOfLatestToast());
        setPassword(regist, "123456", "123456");
        waitForToast(regist, R.string.regist_user_is_regist);
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        TestSupport.register(MOBILE, "secret1");
        Activity login = TestSupport.launch();
        Activity regist = passCodeStep(login, R.id.loginForget_tv, MOBILE);
        // The link from 忘记密码 opens the same RegistActivity, with the find-password title.
        assertEquals(regist.getString(R.string.regist_title_find_pass),
                ((TextView) regist.findViewById(R.id.mTitleTextView)).getText().toString());
        setPassword(regist, "newpass", "newpass");
        waitForToast(regist, R.string.regist_update_pass_socued);

        // The old password is now refused by the server, and the new one logs in.
        type(login, R.id.loginPass_et, "secret1");
        type(login, R.id.loginMobile_et, MOBILE);
        login.findViewById(R.id.loginBtn).performClick();
        waitForToast(login, R.string.login_name_or_pass_error);
        TestSupport.logIn(MOBILE, "newpass");
    }
}
