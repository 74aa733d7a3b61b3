/*
 * Tests the profile screen opened from the main screen's text link. Each test logs in through
 * TestSupport, opens UpdateInfoActivity from the started intent, and edits fields, the date picker
 * and the work-type list. It then saves with the title bar's right button. One test checks that
 * saved values reach the server and return after logging out and back in; the other checks the
 * date, height and weight bounds and a save that fails on the network.
 */
package com.taltetix.beitaiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_model.ModelUserInfo;
import com.taltetix.beitaiyun.as_ui.activity.MainActivity;
import com.taltetix.beitaiyun.as_ui.activity.UpdateInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stubs.HealthServer;

/**
 * The profile screen opened from the main screen: shows the user, edits are saved on the server
 * and in the app, and the date and range rules refuse bad values.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Registered in setUp with password secret1 on a server that is fresh for each test.
     */
    private static final String MOBILE = "13800000004";
    private HealthServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.register(MOBILE, "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the profile activity after setup, with the fields already filled.
     */
    private static Activity openProfile(MainActivity main) {
        main.findViewById(R.id.mainGerenZiliao_tv).performClick();
        return Robolectric.buildActivity(UpdateInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The month is zero-based as in Calendar, so 1985, 2, 4 is saved as 1985-03-04.
     */
    private static void pickBirthday(Activity profile, int year, int month, int day) {
        profile.findViewById(R.id.update_birthday_rl).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's callback, so the date check and the toast happen before the method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back twice on the main screen: logs out (IS_EXIT_APP) and closes the app. */
    private static void exit(MainActivity main) {
        // Lets three seconds of delayed main-looper work run before the two back presses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity profile, String height, String weight) {
        ((EditText) profile.findViewById(R.id.et_update_height)).setText(height);
        ((EditText) profile.findViewById(R.id.et_update_weight)).setText(weight);
        // The title bar's right button saves; the bounds are checked before anything is sent.
        profile.findViewById(R.id.rightTextView_rl).performClick();
    }

    @Test
    public void editsAreSavedOnTheServerAndShownAfterTheNextLogin() throws Exception {
        MainActivity main = TestSupport.logIn(MOBILE, "secret1");
        Activity profile = openProfile(main);
        // A new account shows its mobile number as the name.
        assertEquals(MOBILE, text(profile, R.id.updateName));

        // Choosing the female button is saved as sex 1.
        profile.findViewById(R.id.update_nv_btn).performClick();
        pickBirthday(profile, 1985, 2, 4);
        profile.findViewById(R.id.update_worktype_rl).performClick();
        // List item 2 is saved as work type 2 and shown as update_worktype_three.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        save(profile, "175", "68.5");
        // A successful save closes the screen with the update_userinfo_souced toast.
        TestSupport.waitFor(profile::isFinishing);
        assertEquals(profile.getString(R.string.update_userinfo_souced), ShadowToast.getTextOfLatestToast());
        ModelUserInfo saved = ModelUserInfoHelp.getInstance().getModelUserInfo();
        assertEquals("1985-03-04 1 175 68.5 2", saved.getBirthday() + " " + saved.getSex() + " "
                + saved.getHeight() + " " + saved.getWeight() + " " + saved.getWorkType());

        exit(main);
        TestSupport.register("13800000006", "secret2");
        MainActivity other = TestSupport.logIn("13800000006", "secret2");
        // After logout, a different account sees the default height 172 instead of the 175 just
        // saved.
        assertEquals("172", text(openProfile(other), R.id.et_update_height)); // not the last user's
        exit(other);
        Activity shown = openProfile(TestSupport.logIn(MOBILE, "secret1"));
        assertEquals("1985-03-04", text(shown, R.id.update_birthday_tv));
        assertTrue(((RadioButton) shown.findViewById(R.id.update_nv_btn)).isChecked());
        assertEquals("175", text(shown, R.id.et_update_height));
        assertEquals("68.5", text(shown, R.id.et_update_weight));
        assertEquals(shown.getString(R.string.update_worktype_three), text(shown, R.id.update_workType_tv));
    }

    @Test
    public void refusesFutureBirthdayOutOfRangeValuesAndAFailedSave() throws Exception {
        Activity profile = openProfile(TestSupport.logIn(MOBILE, "secret1"));
        String birthday = text(profile, R.id.update_birthday_tv);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        pickBirthday(profile, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        assertEquals(profile.getString(R.string.update_userinfo_birthday_value), ShadowToast.getTextOfLatestToast());
        assertEquals(birthday, text(profile, R.id.update_birthday_tv));

        // Heights of 19 and 251 are refused, and the field is reset to the stored 172.
        for (String height : new String[]{"19", "251"}) {
            save(profile, height, "60");
            assertEquals(profile.getString(R.string.update_userinfo_height_value), ShadowToast.getTextOfLatestToast());
            assertEquals("172", text(profile, R.id.et_update_height));
        }
        // Weights of 9.9 and 150.1 are refused, and the field is reset to "0.0".
        for (String weight : new String[]{"9.9", "150.1"}) {
            save(profile, "170", weight);
            assertEquals(profile.getString(R.string.update_userinfo_weight_value), ShadowToast.getTextOfLatestToast());
            assertEquals("0.0", text(profile, R.id.et_update_weight));
        }
        server.stop(); // the bounds pass, the save fails: the app keeps the old values
        // 250 and 150 are at the edges and pass, so these bounds are inclusive.
        save(profile, "250", "150");
        TestSupport.waitFor(() -> profile.getString(R.string.login_net_mang).equals(ShadowToast.getTextOfLatestToast()));
        // The model still holds 172 and the screen stays open after the network error toast.
        assertEquals(172, ModelUserInfoHelp.getInstance().getModelUserInfo().getHeight());
        assertFalse(profile.isFinishing());
    }
}
