/*
 * Runs each Bluetooth measuring screen under Robolectric against a simulated BLE device and a
 * local HealthServer. setUp starts the server, enables the default adapter and registers one
 * account. Each test logs in, taps a main-screen tile, and builds the activity that the tap
 * started. It then waits for the scan, advertises and connects the device, and feeds notification
 * frames. The checks cover the text views, the title colour and the records uploaded under a
 * history funcId. The controller is kept in a field so tearDown can dispose of the screen before
 * stopping the server.
 */
package com.taltetix.beitaiyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltetix.beitaiyun.as_ble.help.BleField;
import com.taltetix.beitaiyun.as_ui.activity.MainActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.FatActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.NyActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.TwActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.XtActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.XyActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.XyangActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import stubs.BleDeviceStub;
import stubs.HealthServer;

/**
 * The Bluetooth measuring screens: log in, open the screen from the main screen's tile, read the
 * device stand-in, show the values and upload them to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureScreensTest {
    /**
     * One account per test class: register, logIn and server.records all use it, so uploaded()
     * reads the records this screen posted.
     */
    private static final String MOBILE = "13800000005";
    private static final String PASSWORD = "123456";
    /**
     * The blood sugar meter's only characteristic; every meter frame in these tests is notified on
     * it.
     */
    private static final UUID SUGAR_DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * The urine analyser notifies results on this characteristic.
     */
    private static final UUID URINE_NOTIFY = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    /**
     * The urine test counts the commands the screen writes here after the read button is tapped.
     */
    private static final UUID URINE_WRITE = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");
    /**
     * Replaced in every setUp, so no records carry over between tests.
     */
    private HealthServer server;
    /**
     * Set by open(); stays null when a test fails before a screen is built, and then tearDown only
     * stops the server.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        // Comes first because startServer sets the system property HttpUtil reads, and register
        // posts to that server.
        server = TestSupport.startServer();
        // Turns the shadow adapter on, so the screens can start scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The account must exist before any logIn; a failed registration throws AssertionError
        // here.
        TestSupport.register(MOBILE, PASSWORD);
    }

    /** Leaving the screen stops its scan and releases the device, as it does on a phone. */
    @After
    public void tearDown() {
        // Guards the tests that fail before open() assigns a controller.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Stopped last, after the screen's pause, stop and destroy.
        server.stop();
    }

    /**
     * Uses the same BleField service, read and write UUIDs as the thermometer and fat scale; only
     * the name and address differ.
     */
    private static BleDeviceStub bloodPressureCuff() {
        return new BleDeviceStub("eBlood-Pressure", "00:11:22:33:44:03", BleField.UUID_SERVICE,
                BleField.UUID_READ, BleField.UUID_WRITE);
    }

    /**
     * Has one data characteristic only; no write characteristic is given.
     */
    private static BleDeviceStub bloodSugarMeter() {
        return new BleDeviceStub("Sinocare", "00:11:22:33:44:05",
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), SUGAR_DATA);
    }

    /**
     * Gets a notify and a write characteristic, in that order.
     */
    private static BleDeviceStub urineAnalyser() {
        return new BleDeviceStub("BLE-EMP", "00:11:22:33:44:07",
                UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455"), URINE_NOTIFY, URINE_WRITE);
    }

    /**
     * Logs in again from the launcher on every call, then builds the activity from the intent the
     * main screen started on the tile click.
     */
    private <T extends Activity> T open(int tile, Class<T> type) throws InterruptedException {
        MainActivity main = TestSupport.logIn(MOBILE, PASSWORD);
        main.findViewById(tile).performClick();
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity());
        // Assigned before setup(), so tearDown still reaches the controller if setup throws.
        screen = controller;
        return controller.setup().get();
    }

    /** Opens the tile's screen and waits until it shows the device as connected. */
    private <T extends Activity> T openConnected(int tile, Class<T> type, BleDeviceStub device, int connectedIcon)
            throws InterruptedException {
        // The connected icon is the signal that the screen has finished its own connection steps.
        T activity = open(tile, type);
        connect(device);
        waitShown(activity.findViewById(connectedIcon));
        return activity;
    }

    /**
     * Keeps the previous gatt so that on a second connect the wait at the next step ends only when
     * the screen opens a new link, not when it sees the old one.
     */
    private static void connect(BleDeviceStub device) throws InterruptedException {
        BluetoothGatt old = device.gatt();
        // The device must be scanned before it advertises, or the screen never sees the
        // advertisement.
        TestSupport.waitFor(device::isScanned);
        device.advertise();
        TestSupport.waitFor(() -> device.gatt() != old);
        // Connecting goes last: the screen has to have created the gatt first.
        device.connect();
    }

    private static void waitShown(View view) throws InterruptedException {
        // Polls through waitFor, so main-looper work runs until the view turns VISIBLE or 10 s
        // pass.
        TestSupport.waitFor(() -> view.getVisibility() == View.VISIBLE);
    }

    private static void waitText(Activity activity, int id, String expected) throws InterruptedException {
        // Compares the whole text, so a value with a unit or label must be given in full.
        TestSupport.waitFor(() -> text(activity, id).equals(expected));
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int titleColour(Activity activity) {
        // Reads the colour of the action-bar layout's ColorDrawable background; any other kind of
        // background makes the cast throw.
        return ((ColorDrawable) activity.findViewById(R.id.mActionbarRelativeLayout).getBackground()).getColor();
    }

    /**
     * Waits for at least count records and then returns them all, so callers that assert an exact
     * size can catch an extra upload.
     */
    private List<JsonObject> uploaded(String historyFuncId, int count) throws InterruptedException {
        TestSupport.waitFor(() -> server.records(MOBILE, historyFuncId).size() >= count);
        return server.records(MOBILE, historyFuncId);
    }

    /**
     * Lets frames be written as unsigned values: the cast keeps the low 8 bits, so 0xFF becomes -1
     * and 170 becomes -86.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /**
     * Advances the main looper's clock, running the delayed tasks that fall due, for the screens'
     * timed rescans.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }


    @Test
    public void bloodPressure() throws Exception {
        BleDeviceStub cuff = bloodPressureCuff();
        XyActivity xy = openConnected(R.id.mainXueya_iv, XyActivity.class, cuff, R.id.measureXueya_lanya_connect);
        View icon = xy.findViewById(R.id.measureXueya_lanya_connect);

        // A frame led by 0x20 carries a running value: 0x00 0x8C is 140, shown as the changing
        // pressure.
        cuff.notify(BleField.UUID_READ, bytes(0x20, 0x00, 0x8C));
        waitText(xy, R.id.measureXueya_bianhuazhi_tv, "140");
        // A frame led by 0x22 carries the result: 0x0078 is 120 systolic, 0x0050 is 80 diastolic
        // and 0x48 is a pulse of 72.
        cuff.notify(BleField.UUID_READ, bytes(0x22, 0x00, 0x78, 0x00, 0x50, 0x00, 0x5D, 0x00, 0x48, 0x00, 0x00));
        // Waits on the pulse, then checks the other values filled by the same frame.
        waitText(xy, R.id.measureXueya_value_mb, "72");
        assertEquals("120", text(xy, R.id.measureXueya_value_ssy));
        assertEquals("80", text(xy, R.id.measureXueya_value_szy));
        assertEquals(xy.getString(R.string.measure_xueya_zhengchang), text(xy, R.id.measureXueya_fanweizhi_tv));
        // A normal reading gives the title bar the measure_tizhong_liang colour.
        assertEquals(xy.getColor(R.color.measure_tizhong_liang), titleColour(xy));
        // Blood pressure records are posted under funcId 14.
        JsonObject record = uploaded("14", 1).get(0);
        assertEquals(120, record.get("systolic").getAsInt());
        assertEquals(80, record.get("diastolic").getAsInt());
        assertEquals(72, record.get("pulse").getAsInt());
        // The history list is shown only after the upload.
        waitShown(xy.findViewById(R.id.XueyaMeasureListView));

        // a reading of 260 (bytes 01 04): the low byte keeps its leading zero
        cuff.notify(BleField.UUID_READ, bytes(0x22, 0x01, 0x04, 0x00, 0x50, 0x00, 0x5D, 0x00, 0x48, 0x00, 0x00));
        waitText(xy, R.id.measureXueya_value_ssy, "260");
        // This short 0x22 frame is expected to show the measure_xueya_error_two text in the range
        // view.
        cuff.notify(BleField.UUID_READ, bytes(0x22, 0x00, 0x00, 0x02));
        waitText(xy, R.id.measureXueya_fanweizhi_tv, xy.getString(R.string.measure_xueya_error_two));

        cuff.disconnect();
        // After the device drops, the connected icon goes and the screen scans for the cuff again.
        TestSupport.waitFor(() -> icon.getVisibility() == View.GONE);
        TestSupport.waitFor(cuff::isScanned);
    }

    @Test
    public void bloodPressureBandIsTheHigherOfTheTwoReadings() throws Exception {
        BleDeviceStub cuff = bloodPressureCuff();
        XyActivity xy = openConnected(R.id.mainXueya_iv, XyActivity.class, cuff, R.id.measureXueya_lanya_connect);

        // 170/80 is expected in the measure_xueya_erji band; 185/105 is expected in snaji.
        cuff.notify(BleField.UUID_READ, bytes(0x22, 0x00, 170, 0x00, 80, 0x00, 0x5D, 0x00, 0x48, 0x00, 0x00));
        waitText(xy, R.id.measureXueya_value_ssy, "170");
        assertEquals(xy.getString(R.string.measure_xueya_erji), text(xy, R.id.measureXueya_fanweizhi_tv));
        cuff.notify(BleField.UUID_READ, bytes(0x22, 0x00, 185, 0x00, 105, 0x00, 0x5D, 0x00, 0x48, 0x00, 0x00));
        waitText(xy, R.id.measureXueya_value_ssy, "185");
        assertEquals(xy.getString(R.string.measure_xueya_snaji), text(xy, R.id.measureXueya_fanweizhi_tv));
    }

    @Test
    public void temperature() throws Exception {
        BleDeviceStub thermometer = new BleDeviceStub("e-Thermometer", "00:11:22:33:44:04", BleField.UUID_SERVICE,
                BleField.UUID_READ, BleField.UUID_WRITE);
        TwActivity tw = openConnected(R.id.mainTiwen_iv, TwActivity.class, thermometer, R.id.measureTiwen_lanya_connect);

        // A frame led by 0xF0 shows the waiting-to-measure prompt.
        thermometer.notify(BleField.UUID_READ, bytes(0xF0, 0x00, 0x00, 0x00));
        waitText(tw, R.id.measureXuetiwen_tishi_tv, tw.getString(R.string.measure_tiwen_weat_measure));
        // 0x0E74 is 3700, and the screen is expected to show 37.0 with the normal range text.
        thermometer.notify(BleField.UUID_READ, bytes(0xFF, 0x00, 0x0E, 0x74));
        waitText(tw, R.id.measureTiwenValue, "37.0");
        assertEquals(tw.getString(R.string.measure_tiwen_zhengchang), text(tw, R.id.measureTiwenFanweizhi));
        // Temperatures are posted under funcId 22.
        assertEquals(37.0f, uploaded("22", 1).get(0).get("temperature").getAsFloat(), 0f);

        // A frame led by 0xEE shows the error prompt.
        thermometer.notify(BleField.UUID_READ, bytes(0xEE, 0x01, 0x00, 0x00));
        waitText(tw, R.id.measureXuetiwen_tishi_tv, tw.getString(R.string.measure_tiwen_error));
    }

    @Test
    public void bloodSugarIsUploadedOncePerConnection() throws Exception {
        BleDeviceStub meter = bloodSugarMeter();
        XtActivity xt = openConnected(R.id.mainXuetang_iv, XtActivity.class, meter, R.id.measureXuetang_lanya_connect);

        // A 14-byte result whose byte 12 is 0x38 (56) is expected to show 5.6; it is sent twice on
        // one connection.
        byte[] result = bytes(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x38, 0);
        meter.notify(SUGAR_DATA, result);
        meter.notify(SUGAR_DATA, result);
        waitText(xt, R.id.measureXuetangValue, "5.6");
        assertEquals(xt.getString(R.string.measure_xuetang_lianghao), text(xt, R.id.measureXuetangFanweizhi));

        // A frame with byte 5 set to 0x02 shows the error text.
        meter.notify(SUGAR_DATA, bytes(0, 0, 0, 0, 0, 0x02, 0, 0, 0));
        waitText(xt, R.id.measureXuetang_deng, xt.getString(R.string.measure_error));
        // Gives the screen two seconds of looper time to rebuild the link, after which connect()
        // finds it scanning again.
        idle(2);
        connect(meter);
        // 0x3E is 62, shown as 6.2 on the new connection.
        meter.notify(SUGAR_DATA, bytes(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x3E, 0));
        List<JsonObject> records = uploaded("16", 2);
        // Exactly two records: the repeated 5.6 frame was posted once, and the new connection
        // posted once more.
        assertEquals(2, records.size());
        assertEquals(5.6f, records.get(0).get("bloodsugar").getAsFloat(), 0f);
        assertEquals(6.2f, records.get(1).get("bloodsugar").getAsFloat(), 0f);
        assertEquals(xt.getString(R.string.measure_xuetang_yiban), text(xt, R.id.measureXuetangFanweizhi));
        assertEquals(1, records.get(0).get("type").getAsInt());
    }

    @Test
    public void bloodSugarRebuildAfterAnErrorWaitsForResume() throws Exception {
        BleDeviceStub meter = bloodSugarMeter();
        XtActivity xt = openConnected(R.id.mainXuetang_iv, XtActivity.class, meter, R.id.measureXuetang_lanya_connect);

        meter.notify(SUGAR_DATA, bytes(0, 0, 0, 0, 0, 0x02, 0, 0, 0));
        waitText(xt, R.id.measureXuetang_deng, xt.getString(R.string.measure_error));
        // Pauses the screen after the error, so the two seconds pass while it is paused.
        screen.pause();
        idle(2);
        // No scan starts while paused; the scan starts only after resume.
        assertFalse(meter.isScanned());
        screen.resume();
        TestSupport.waitFor(meter::isScanned);
    }

    @Test
    public void bloodOxygen() throws Exception {
        UUID cd01 = UUID.fromString("0000cd01-0000-1000-8000-00805f9b34fb");
        // Advertises a service with five characteristics; data arrives only on cd01.
        BleDeviceStub oximeter = new BleDeviceStub("iChoice", "00:11:22:33:44:06",
                UUID.fromString("ba11f08c-5f14-0b0d-1080-007cbe2f87ba"), cd01,
                UUID.fromString("0000cd02-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000cd03-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000cd04-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000cd20-0000-1000-8000-00805f9b34fb"));
        XyangActivity xyang = openConnected(R.id.mainXueyang_iv, XyangActivity.class, oximeter, R.id.measureXueyang_lanya_connect);
        View icon = xyang.findViewById(R.id.measureXueyang_lanya_connect);

        // Byte 3 (0x62, 98) is shown as saturation and byte 4 (0x48, 72) as the pulse.
        oximeter.notify(cd01, bytes(0, 0, 0, 0x62, 0x48, 0));
        waitText(xyang, R.id.measureXueyangBaoheduUnit, "98%");
        assertEquals("72次/分", text(xyang, R.id.measureXueyangMBUnit));
        assertEquals(xyang.getString(R.string.measure_xueyang_zhengchang), text(xyang, R.id.measureXueyangFanweizhi));
        // Oxygen records are posted under funcId 18.
        JsonObject record = uploaded("18", 1).get(0);
        assertEquals(98f, record.get("bloodoxygen").getAsFloat(), 0f);
        assertEquals(72, record.get("pulse").getAsInt());
        // After uploading, the screen drops the link itself: the icon goes and the shadow gatt is
        // no longer connected.
        TestSupport.waitFor(() -> icon.getVisibility() == View.GONE);
        assertFalse(shadowOf(oximeter.gatt()).isConnected());
        // The rescan comes only after 13 s of looper time.
        idle(13);
        TestSupport.waitFor(oximeter::isScanned);
    }

    @Test
    public void urine() throws Exception {
        BleDeviceStub analyser = urineAnalyser();
        NyActivity ny = openConnected(R.id.mainNiaoye_iv, NyActivity.class, analyser, R.id.measureNiaoye_lanya_connect);

        // Tapping read must send exactly one command on the write characteristic before results
        // are fed.
        ny.findViewById(R.id.measureNiaoye_read_btn).performClick();
        TestSupport.waitFor(() -> analyser.writes(URINE_WRITE).size() == 1);
        // A frame with a run of 0xFF bytes is expected to show the measure_niaoye_tishi_two
        // prompt.
        analyser.notify(URINE_NOTIFY, bytes(0, 0, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0));
        waitText(ny, R.id.measureNiaoye_tishi_tv, ny.getString(R.string.measure_niaoye_tishi_two));
        // The result frame; specific gravity is shown as 1.020.
        analyser.notify(URINE_NOTIFY, bytes(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x00, 0x16, 0x81, 0x06, 0x0C, 0));
        waitText(ny, R.id.measureNiaoye_bz, ny.getString(R.string.measure_niaoye_bz) + " 1.020");
        // Each row lists a view id, its label string and the suffix it should show after one
        // space.
        Object[][] shown = {{R.id.measureNiaoye_bxb, R.string.measure_niaoye_bxb, "+ 1"},
                {R.id.measureNiaoye_qx, R.string.measure_niaoye_qx, "+ -"},
                {R.id.measureNiaoye_ph, R.string.measure_niaoye_ph, "7.0"},
                {R.id.measureNiaoye_dbz, R.string.measure_niaoye_dbz, "+ 1"},
                {R.id.measureNiaoye_ndy, R.string.measure_niaoye_ndy, "  - "},
                {R.id.measureNiaoye_yxsy, R.string.measure_niaoye_yasy, " + "},
                {R.id.measureNiaoye_wss, R.string.measure_niaoye_wss, "  - "},
                {R.id.measureNiaoye_ptt, R.string.measure_niaoye_ptt, "+ 2"},
                {R.id.measureNiaoye_dhs, R.string.measure_niaoye_dhs, "  - "},
                {R.id.measureNiaoye_dt, R.string.measure_niaoye_dt, "+ -"}};
        for (Object[] field : shown) {
            assertEquals(ny.getString((Integer) field[1]) + " " + field[2], text(ny, (Integer) field[0]));
        }
        // Urine records are posted under funcId 20, one per result.
        List<JsonObject> records = uploaded("20", 1);
        assertEquals(1, records.size());
        // The saved keys carry the same strings as the views, plus SG as 1.020.
        String[][] saved = {{"LEU", "+ 1"}, {"BLD", "+ -"}, {"PH", "7.0"}, {"PRO", "+ 1"}, {"UBG", "  - "},
                {"NIT", " + "}, {"VC", "  - "}, {"GLU", "+ 2"}, {"BIL", "  - "}, {"KET", "+ -"}, {"SG", "1.020"}};
        for (String[] field : saved) {
            assertEquals(field[1], records.get(0).get(field[0]).getAsString());
        }
        assertEquals(1, records.get(0).get("testType").getAsInt());
    }

    @Test
    public void urineNitriteCodeSevenIsShownAsInvalid() throws Exception {
        BleDeviceStub analyser = urineAnalyser();
        NyActivity ny = openConnected(R.id.mainNiaoye_iv, NyActivity.class, analyser, R.id.measureNiaoye_lanya_connect);

        // The frame matches the one in urine() except that byte 15 is 0x87 instead of 0x81; no
        // read command is sent first.
        analyser.notify(URINE_NOTIFY, bytes(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x00, 0x16, 0x87, 0x06, 0x0C, 0));
        // Nitrite is then shown and saved as "  / " instead of " + ".
        waitText(ny, R.id.measureNiaoye_yxsy, ny.getString(R.string.measure_niaoye_yasy) + "   / ");
        assertEquals("  / ", uploaded("20", 1).get(0).get("NIT").getAsString());
    }

    @Test
    public void urineAnalyserReconnectsHoldingAValue() throws Exception {
        BleDeviceStub analyser = urineAnalyser();
        NyActivity ny = openConnected(R.id.mainNiaoye_iv, NyActivity.class, analyser, R.id.measureNiaoye_lanya_connect);
        View icon = ny.findViewById(R.id.measureNiaoye_lanya_connect);
        // A 7-byte frame arrives before the link drops.
        analyser.notify(URINE_NOTIFY, bytes(0, 0, 0, 0, 0, 0, 0));
        analyser.disconnect();
        TestSupport.waitFor(() -> icon.getVisibility() == View.GONE);

        // the new link's first read returns the value the analyser still holds
        connect(analyser);
        // The icon reappearing shows the screen accepts the new link.
        waitShown(icon);
    }

    private BleDeviceStub openFatScale() throws Exception {
        // The profile must be on the server before login (sex 0, born 1990, 160 cm, 55 kg), since
        // the scale's user command is built from it.
        TestSupport.saveProfile(MOBILE, PASSWORD, 0, "1990-05-01", 160, 55f);
        BleDeviceStub scale = new BleDeviceStub("eBody-Fat-Scale", "00:11:22:33:44:02", BleField.UUID_SERVICE,
                BleField.UUID_READ, BleField.UUID_WRITE);
        openConnected(R.id.mainZhifang_iv, FatActivity.class, scale, R.id.measureZhifang_lanya_connect);
        return scale;
    }

    @Test
    public void oldFatScale() throws Exception {
        BleDeviceStub scale = openFatScale();
        Activity fat = screen.get();
        // 0x01EA is 490, shown as 49.0 kg.
        scale.notify(BleField.UUID_READ, bytes(0x00, 0x01, 0xEA));
        waitText(fat, R.id.measureZhifang_bianhuazhi_tv, "49.0");
        TestSupport.waitFor(() -> !scale.writes(BleField.UUID_WRITE).isEmpty());
        // Worked out from the current year, so the expected command stays correct in later years.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // After the first weight, the screen writes a user command whose last two bytes are 0x80
        // OR'd with the age, and the height 160.
        assertArrayEquals(bytes(0xFD, 0x53, 0x00, 0x00, 0x50, 0x80 | age, 160), scale.writes(BleField.UUID_WRITE).get(0));

        // water byte 0x10, muscle low byte 0x05 and BMR low byte 0x10 keep their hex digits
        scale.notify(BleField.UUID_READ, bytes(0x00, 0x01, 0xF4, 0, 0, 0, 0, 0, 0, 0, 0xA0, 0x2C, 0x12, 0x10, 0x01, 0x05,
                0x19, 0x05, 0x05, 0x10));
        waitText(fat, R.id.measureZhifang_value_jcdx, "1296");
        // 0x01F4 is 500, so the weight shows 50.0; the other views follow in the same order as the
        // strings.
        int[] views = {R.id.measureZhifang_bianhuazhi_tv, R.id.measureZhifang_value_zfl, R.id.measureZhifang_value_sf,
                R.id.measureZhifang_value_jrl, R.id.measureZhifang_value_gl, R.id.measureZhifang_value_nzzf,
                R.id.measureZhifang_value_bmi};
        String[] shown = {"50.0", "30.0", "52.8", "26.1", "2.5", "5.0", "19.5"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(shown[i], text(fat, views[i]));
        }
        // Fat at 30.0 % turns the title bar measure_tizhong_gao.
        TestSupport.waitFor(() -> titleColour(fat) == fat.getColor(R.color.measure_tizhong_gao));
        // Weight goes to funcId 09 as a string, body composition to funcId 12.
        assertEquals("50.0", uploaded("09", 1).get(0).get("weight").getAsString());
        JsonObject record = uploaded("12", 1).get(0);
        float[] values = {record.get("adiposerate").getAsFloat(), record.get("moisture").getAsFloat(),
                record.get("muscle").getAsFloat(), record.get("bone").getAsFloat(), record.get("visceralfat").getAsFloat(),
                record.get("metabolism").getAsFloat(), record.get("bmi").getAsFloat()};
        assertArrayEquals(new float[]{30.0f, 52.8f, 26.1f, 2.5f, 5f, 1296f, 19.5f}, values, 0f);
        // After uploading, the screen also writes the two bytes 0xFD 0x31.
        TestSupport.waitFor(() -> scale.writes(BleField.UUID_WRITE).stream()
                .anyMatch(w -> Arrays.equals(w, bytes(0xFD, 0x31))));

        // a fat of 4.4 % is low, not high
        scale.notify(BleField.UUID_READ, bytes(0x00, 0x01, 0xF5, 0, 0, 0, 0, 0, 0, 0, 0xA0, 0x2C, 0x02, 0x10, 0x01, 0x05,
                0x19, 0x05, 0x05, 0x10));
        // With byte 12 changed to 0x02, the title bar turns measure_tizhong_di.
        TestSupport.waitFor(() -> titleColour(fat) == fat.getColor(R.color.measure_tizhong_di));
    }

    @Test
    public void oldFatScaleInPoundsRepeatsAndErrors() throws Exception {
        BleDeviceStub scale = openFatScale();
        Activity fat = screen.get();
        // A high byte of 0x81 switches to pounds: 0x01F4 (50.0 kg) shows as 110.2 LB.
        scale.notify(BleField.UUID_READ, bytes(0x00, 0x81, 0xF4));
        waitText(fat, R.id.measureZhifang_bianhuazhi_tv, "110.2");
        assertEquals("LB", text(fat, R.id.tv_measureZhifang_bianhuazhi_unit));
        // This array is reused and changed in place by the steps below.
        int[] result = {0x00, 0x81, 0xF4, 0, 0, 0, 0, 0, 0, 0, 0xA0, 0x2C, 0x12, 0x5A, 0x01, 0x81, 0x19, 0x05, 0x05, 0x0A};
        scale.notify(BleField.UUID_READ, bytes(result));
        waitText(fat, R.id.measureZhifang_value_jcdx, "1290");
        // Muscle and bone are shown in lb in this frame.
        assertEquals("84.8", text(fat, R.id.measureZhifang_value_jrl));
        assertEquals("5.6", text(fat, R.id.measureZhifang_value_gl));
        assertEquals("lb", text(fat, R.id.tv_measureZhifang_value_mousic_unit));
        uploaded("12", 1);

        // the same result again with only bytes 3..7 changed is not uploaded again
        result[3] = 1;
        // The first weight upload at 404 is from the earlier frame, which shows that this repeat
        // posted nothing.
        scale.notify(BleField.UUID_READ, bytes(result));
        // A frame led by 0xFC is expected to raise the measure_zhifang_info_no_wanshan toast.
        scale.notify(BleField.UUID_READ, bytes(0xFC, 0x00, 0x00));
        TestSupport.waitFor(() -> ShadowToast.showedToast(fat.getString(R.string.measure_zhifang_info_no_wanshan)));
        // Byte 11 at 0xFF raises the measure_zhifang_fangshi_error toast.
        result[11] = 0xFF;
        scale.notify(BleField.UUID_READ, bytes(result));
        TestSupport.waitFor(() -> ShadowToast.showedToast(fat.getString(R.string.measure_zhifang_fangshi_error)));
        // and a water high byte of 0x10 keeps its low nibble 0: water 0x05A, 9.0 %
        result[11] = 0x2C;
        // 0x01F5 is 501: the weight is posted as 50.1, the kilogram figure, although the frame
        // carries the 0x81 flag.
        result[2] = 0xF5;
        result[12] = 0x10;
        scale.notify(BleField.UUID_READ, bytes(result));
        // The second weight record is this frame's, since the repeat at 393 was not posted.
        List<JsonObject> weights = uploaded("09", 2);
        assertEquals("50.1", weights.get(1).get("weight").getAsString());
        assertEquals(9.0f, uploaded("12", 2).get(1).get("moisture").getAsFloat(), 0f);
    }
}
