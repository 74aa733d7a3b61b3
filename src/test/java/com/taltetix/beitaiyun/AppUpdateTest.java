/*
 * Drives the app's version check and update download against a HealthServer started for each test,
 * with the account registered in setUp. Each test publishes an app version and its bytes on the
 * server, then logs in or relaunches and watches for the update dialog, which its tip text sets
 * apart from other dialogs. Accepting the dialog starts UpdateAppActivity, which the helpers build
 * from the recorded intent because Robolectric only records started activities. Published version
 * 1 matches the manifest's versionCode, so it must bring no offer, while version 2 must.
 */
package com.taltetix.beitaiyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltetix.beitaiyun.as_ui.activity.MainActivity;
import com.taltetix.beitaiyun.as_ui.activity.UpdateAppActivity;
import com.taltetix.beitaiyun.as_ui.activity.UpdateInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.HealthServer;

/**
 * The version check (main screen at start, profile's "check update") against the stand-in's
 * version.json, and the download screen. The app's manifest versionCode is 1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private static final String MOBILE = "13800000003";
    private HealthServer server;

    /**
     * A fresh server for each test keeps one test's published version from reaching another, and
     * registering here is what each test's log-in relies on.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.register(MOBILE, "secret1");
    }

    /**
     * The failed-download test has already stopped the server by the time this runs.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets background work that is not awaited otherwise finish, then runs what it posted. */
    private static void settle() throws InterruptedException {
        // The fixed half-second pause covers work that no condition can wait on, such as a version
        // check that is expected to show nothing. Idling the main looper then runs whatever that
        // work posted, so a dialog shown by mistake appears before the next assertion.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the latest dialog is showing, then checks its tip text so that only the update
     * offer passes and no other dialog does.
     */
    private static Dialog waitForUpdateDialog() throws InterruptedException {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_find_version),
                ((TextView) dialog.findViewById(R.id.tv_updateapp_tishi)).getText().toString());
        return dialog;
    }

    /**
     * Taps the offer's positive button and builds the download screen from the intent that
     * MainActivity recorded, because Robolectric does not start it. The test fails if the tap
     * started any other screen.
     */
    private Activity acceptUpdate(MainActivity main) throws InterruptedException {
        waitForUpdateDialog().findViewById(R.id.tv_updateapp_positiveButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateAppActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();
    }

    @Test
    public void mainScreenOffersTheUpdateOnlyForANewerVersion() throws Exception {
        // Version 1 equals the manifest's versionCode of 1, so the check at start must show no
        // dialog at all.
        server.publishApp(1, new byte[]{1});
        TestSupport.logIn(MOBILE, "secret1");
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        // Publishing version 2 before relaunching makes the next start-up check find a newer
        // version.
        server.publishApp(2, new byte[]{2});
        Activity again = TestSupport.launch(); // logs in by itself
        // Waiting for the launcher to finish makes sure it has recorded the intent for the main
        // screen before that intent is read.
        TestSupport.waitFor(again::isFinishing);
        Robolectric.buildActivity(MainActivity.class, shadowOf(again).getNextStartedActivity()).setup();
        waitForUpdateDialog().findViewById(R.id.tv_updateapp_negativeButton).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileCheckSaysNoUpdateOrOffersIt() throws Exception {
        server.publishApp(1, new byte[]{1});
        MainActivity main = TestSupport.logIn(MOBILE, "secret1");
        main.findViewById(R.id.mainGerenZiliao_tv).performClick();
        Activity profile = Robolectric.buildActivity(UpdateInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The profile shows the installed versionCode, which is 1 here.
        assertEquals("1", ((TextView) profile.findViewById(R.id.update_version_tv)).getText().toString());

        // With version 1 published the check finds nothing newer and says so in a toast. After
        // version 2 is published, the same tap must bring up the offer dialog.
        profile.findViewById(R.id.update_check_rl).performClick();
        TestSupport.waitFor(() -> profile.getString(R.string.no_update).equals(ShadowToast.getTextOfLatestToast()));
        server.publishApp(2, new byte[]{2});
        profile.findViewById(R.id.update_check_rl).performClick();
        waitForUpdateDialog();
    }

    @Test
    public void downloadShowsProgressThenStartsTheInstall() throws Exception {
        // The cast keeps the low 8 bits of i, so the 50000 bytes repeat every 256. A truncated or
        // reordered download would then differ from the file compared below.
        byte[] apk = new byte[50000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server.publishApp(2, apk);
        Activity download = acceptUpdate(TestSupport.logIn(MOBILE, "secret1"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Peeking leaves the install intent queued so it can be read below, and the ACTION_VIEW
        // check passes over any other screen start.
        TestSupport.waitFor(() -> app.peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(app.peekNextStartedActivity().getAction()));

        // By the time the install starts, the bar must be full and the label must end in 100.0%.
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.pb_updateApp_progressSize)).getProgress());
        assertEquals(download.getString(R.string.update_app_progress) + "100.0%",
                ((TextView) download.findViewById(R.id.tv_updateApp_progressSize)).getText().toString());
        Intent install = app.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file, which must hold exactly the published
        // bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(download.isFinishing());
    }

    @Test
    public void failedDownloadShowsTheErrorDialog() throws Exception {
        server.publishApp(2, new byte[]{2});
        MainActivity main = TestSupport.logIn(MOBILE, "secret1");
        waitForUpdateDialog();
        // Stopping the server after the offer appears makes the download request fail once the
        // offer is accepted.
        server.stop();
        Activity download = acceptUpdate(main);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(download.getString(R.string.update_app_dowm_error), shadowOf(error).getMessage().toString());
        // Confirming the error is expected to close the download screen. Idling the main looper
        // runs what the tap posted before the check.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(download.isFinishing());
    }
}
