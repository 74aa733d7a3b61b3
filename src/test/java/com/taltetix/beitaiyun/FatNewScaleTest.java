/*
 * Plays the newer fat scale through BleDeviceStub against the fat screen, then checks both what
 * the screen shows and what reaches HealthServer. connectAndWake logs in a profile of a given age,
 * opens FatActivity, advertises and connects the scale, and walks the wake-up exchange. In that
 * exchange the scale sends 0x01, the app writes its clock frame, the scale echoes the frame back
 * as 0x05, and the app answers with the user info frame. The tests then send a result frame 0x08
 * or a history frame 0x09 and read three things: the screen's texts, the server's records of types
 * 09 and 12, and the frames the app wrote.
 */
package com.taltetix.beitaiyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvavex.btlibrary.ble.bluetooth.BlueToothMessageListener;
import com.belvavex.btlibrary.ble.help.ModelUnit_help;
import com.google.gson.JsonObject;
import com.taltetix.beitaiyun.as_interface.observer.CharSubject;
import com.taltetix.beitaiyun.as_interface.observer.ConcreteSubject;
import com.taltetix.beitaiyun.as_ui.activity.MainActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.FatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import stubs.BleDeviceStub;
import stubs.HealthServer;

/**
 * Body fat with the newer scale: the stand-in plays the scale with WeightDataHandle's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class FatNewScaleTest {
    /**
     * Frames from the scale arrive on NOTIFY, and the app's frames are read back from WRITE in the
     * order they were written.
     */
    private static final UUID NOTIFY = BlueToothMessageListener.UUID_NOTIFY;
    private static final UUID WRITE = BlueToothMessageListener.UUID_WRITE;
    private static final String PASSWORD = "123456";

    private HealthServer server;
    private BleDeviceStub scale;
    private ActivityController<FatActivity> screen;
    private FatActivity fat;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The default adapter is switched on so that the screen's scan and connection to the
        // advertised scale can proceed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // a phone has one; the app builds the scale user's id from it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f2a9c41d07e5b68");
        // screens of earlier tests in this JVM that were never destroyed, and the unit they left
        Field observers = CharSubject.class.getDeclaredField("list");
        observers.setAccessible(true);
        ((List<?>) observers.get(ConcreteSubject.getInstance())).clear();
        ModelUnit_help.getInstance().setScaleUnitType(0);
    }

    @After
    public void tearDown() {
        // screen stays null when a test fails before connectAndWake builds the activity. Otherwise
        // the activity is paused, stopped and destroyed in lifecycle order, so it does not outlive
        // the test.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void measuresBodyFatAndAcknowledgesAHistoryRecord() throws Exception {
        // userInfo is the app's second write, the frame it sends after the scale echoes the clock.
        byte[] userInfo = connectAndWake("13900000701", 30);
        // male, 30, 175 cm, last weight 70.0 kg, no impedance yet (65535)
        assertArrayEquals(frame(0x83, 0, 30, 175, 0x02, 0xBC, 0xFF, 0xFF), userInfo);

        scale.notify(NOTIFY, frame(0x07, 0x02, 0xB2));
        // The same Calendar feeds the record's time fields and the expected upload time below, so
        // the two match to the second.
        Calendar now = Calendar.getInstance();
        // 70.0 kg, fat 25.0 %, 500 ohm
        scale.notify(NOTIFY, record(0x08, 700, 250, 500, now));
        ListView history = fat.findViewById(R.id.zhifangMeasureListView);
        // Waiting for the list's single row orders the text checks after the result has been
        // handled.
        TestSupport.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);

        // fat-free mass 55.09 kg from height, weight, sex, age and impedance
        assertEquals("70.0", text(R.id.measureZhifang_bianhuazhi_tv));
        // The frame's fat value 250 is shown as 25.0 %, and its weight 700, checked just above, as
        // 70.0 kg.
        assertEquals("25.0", text(R.id.measureZhifang_value_zfl));
        assertEquals("58.1", text(R.id.measureZhifang_value_sf));
        assertEquals("51.3", text(R.id.measureZhifang_value_jrl));
        assertEquals("3.7", text(R.id.measureZhifang_value_gl));
        assertEquals("9.0", text(R.id.measureZhifang_value_nzzf));
        assertEquals("1560", text(R.id.measureZhifang_value_jcdx));
        // The BMI is 70.0 / (1.75 × 1.75) = 22.86, shown with one decimal as 22.9.
        assertEquals("22.9", text(R.id.measureZhifang_value_bmi));
        // men under 40: 21 % to 26 % is "rather high"
        assertEquals(R.drawable.measure_tizhong_gao_xia,
                shadowOf(fat.findViewById(R.id.measureZhifang_xia_rl).getBackground()).getCreatedFromResId());

        // Formats the time as yyyy-MM-dd HH:mm:ss, the form expected in both the weight record and
        // the fat record.
        String time = String.format("%tF %<tT", now);
        // Type 09 holds this account's weight record and type 12 its fat record, and both come
        // from the one result frame.
        JsonObject weight = server.records("13900000701", "09").get(0);
        assertEquals(70.0f, weight.get("weight").getAsFloat(), 0);
        assertEquals(time, weight.get("time").getAsString());
        JsonObject fatRecord = server.records("13900000701", "12").get(0);
        assertEquals(25.0f, fatRecord.get("adiposerate").getAsFloat(), 0);
        assertEquals(1560, fatRecord.get("metabolism").getAsInt());
        assertEquals(time, fatRecord.get("time").getAsString());

        // Counting the writes first makes nextWrite wait for the app's reply to the history frame
        // rather than return an earlier write.
        int written = scale.writes(WRITE).size();
        scale.notify(NOTIFY, record(0x09, 698, 248, 505, now));
        // The app must answer the history frame with a lone 0x85, and no second fat record may
        // appear.
        assertArrayEquals(frame(0x85), nextWrite(written));
        assertEquals(1, server.records("13900000701", "12").size());
    }

    @Test
    public void underEighteenGetsTheAgePromptAndOnlyTheWeightIsSaved() throws Exception {
        // Index 2 of the user info frame carries the age, as the frame checked in the first test
        // shows.
        byte[] userInfo = connectAndWake("13900000702", 15);
        assertEquals("age sent within the scale's range", 18, userInfo[2]);

        scale.notify(NOTIFY, record(0x08, 700, 250, 500, Calendar.getInstance()));
        // Only a weight record is expected here, so the test waits on type 09. It then idles the
        // main looper so the posted toast and text updates run before the checks.
        TestSupport.waitFor(() -> server.records("13900000702", "09").size() == 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedToast(fat.getString(R.string.measure_age_error)));
        assertEquals("70.0", text(R.id.measureZhifang_bianhuazhi_tv));
        // For an under-18 user the fat rate stays at 0.0 and no type 12 record is saved.
        assertEquals("0.0", text(R.id.measureZhifang_value_zfl));
        assertEquals(0, server.records("13900000702", "12").size());
    }

    /**
     * Logs in a male of this age (175 cm, 70 kg) from the launcher, opens the fat screen, lets the
     * scale be found and connected, wakes it and answers the clock sync; returns the user info.
     */
    private byte[] connectAndWake(String mobile, int age) throws Exception {
        TestSupport.register(mobile, PASSWORD);
        // Sex 0 is the male profile that the first test's frame expects, and the birth date is
        // June 15 of the current year minus age.
        TestSupport.saveProfile(mobile, PASSWORD, 0, (Calendar.getInstance().get(Calendar.YEAR) - age) + "-06-15", 175, 70.0f);
        MainActivity main = TestSupport.logIn(mobile, PASSWORD);
        main.findViewById(R.id.mainZhifang_iv).performClick();
        // The tile tap only records the intent, so the fat screen is built from it and kept in
        // screen for tearDown.
        screen = Robolectric.buildActivity(FatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        fat = screen.get();

        // The stub advertises under the name and service the app looks for, and exposes the write
        // and notify characteristics the app talks through.
        scale = new BleDeviceStub(BlueToothMessageListener.SCALE_NAME, "C8:47:8C:00:00:07",
                BlueToothMessageListener.UUID_SERVICE, WRITE, NOTIFY);
        scale.advertise();
        scale.connect();
        View icon = fat.findViewById(R.id.measureZhifang_lanya_connect);
        // The connected icon becoming visible marks the link as up. The notify subscription must
        // already exist, or the scale's frames would not reach the app.
        TestSupport.waitFor(() -> icon.getVisibility() == View.VISIBLE);
        assertTrue(scale.isSubscribed(NOTIFY));

        scale.notify(NOTIFY, frame(0x01));
        // The clock frame is write 0. Its first five bytes must carry today's year as high and low
        // bytes, then Calendar's zero-based month plus 1, then the day.
        byte[] clock = nextWrite(0);
        Calendar now = Calendar.getInstance();
        assertArrayEquals(frame(0x82, now.get(Calendar.YEAR) >> 8, now.get(Calendar.YEAR) & 0xFF,
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)), Arrays.copyOf(clock, 5));
        // Echoing the app's clock frame back with its first byte set to 0x05 is the scale's
        // answer, and the user info the app sends next is write 1.
        clock[0] = 0x05;
        scale.notify(NOTIFY, clock);
        return nextWrite(1);
    }

    /** The scale's frame 08 (result) or 09 (history record) at this time. */
    private static byte[] record(int command, int weight, int fat, int impedance, Calendar time) {
        // Each 16-bit value goes high byte first. For example, weight 700 becomes 0x02, 0xBC, and
        // impedance 500 becomes 0x01, 0xF4.
        int year = time.get(Calendar.YEAR);
        return frame(command, weight >> 8, weight & 0xFF, fat >> 8, fat & 0xFF, impedance >> 8, impedance & 0xFF,
                year >> 8, year & 0xFF, time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
    }

    private static byte[] frame(int... values) {
        // Each int is cut to its low 8 bits, so 0xBC is stored as the signed byte -68.
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private byte[] nextWrite(int index) throws InterruptedException {
        // Waits until the app has written more than index frames, then returns that write. index
        // counts every write since the scale connected.
        TestSupport.waitFor(() -> scale.writes(WRITE).size() > index);
        return scale.writes(WRITE).get(index);
    }

    private String text(int id) {
        return ((TextView) fat.findViewById(id)).getText().toString();
    }

}
