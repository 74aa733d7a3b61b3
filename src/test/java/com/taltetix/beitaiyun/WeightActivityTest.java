package com.taltetix.beitaiyun;

import static com.taltetix.beitaiyun.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetix.beitaiyun.as_ble.BleAction;
import com.taltetix.beitaiyun.as_ble.BleField;
import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_ui.activity.MainActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.WeightActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubs.BleDeviceStub;
import stubs.HealthServer;

/**
 * The weight screen with the scale stand-in 'eBody-Scale' (BthCommService, BleBluetoothCommForGeneral).
 */
@RunWith(RobolectricTestRunner.class)
public class WeightActivityTest {
    private static final String MOBILE = "13800000006";
    /**
     * A frame sent before the final one; the test only expects it to start the progress spinner.
     */
    private static final byte[] LIVE = {(byte) 202, (byte) 161, (byte) 234};
    /**
     * The final frame, which the screen shows as 50.0 kg; with the 160 cm profile, BMI = 50 / (1.6
     * × 1.6) = 19.53, shown as "19.5".
     */
    private static final byte[] FINAL = {(byte) 207, (byte) 161, (byte) 244, 0, 0, 0, 0, 0, 1};
    private HealthServer server;
    private BleDeviceStub scale;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // BleBluetoothCommForGeneral.init returns -1 unless Bluetooth is on, so it must be enabled
        // before the screen binds.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The name must equal BleField.EBODY_SCALE, since the scan callback connects only to
        // devices with that name.
        scale = new BleDeviceStub(BleField.EBODY_SCALE, "C8:B2:1E:00:00:06", BleAction.UUID_TIZHONG_SERVICE,
                BleAction.UUID_TIZHONG_READ, BleAction.UUID_TIZHONG_WRITE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void measuresUploadsAndScansAgainAfterDisconnect() throws Exception {
        WeightActivity screen = openWeightScreen();
        // connectGatt is posted to the comm thread's looper after the scan match, so gatt()
        // appears only later.
        waitFor(scale::isScanned);
        scale.advertise();
        waitFor(() -> scale.gatt() != null);
        scale.connect();
        View icon = screen.findViewById(R.id.measureTizhong_lanya_connect);
        // The icon follows ACTION_CONNECTED, which is sent only after the notification descriptor
        // write completes.
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        assertTrue(scale.isSubscribed(BleAction.UUID_TIZHONG_READ));

        View spinner = screen.findViewById(R.id.measureTizhong_progress);
        scale.notify(BleAction.UUID_TIZHONG_READ, LIVE);
        waitFor(() -> spinner.getAnimation() != null);

        TextView bmi = screen.findViewById(R.id.measureTizhongBMI);
        scale.notify(BleAction.UUID_TIZHONG_READ, FINAL);
        waitFor(() -> bmi.getVisibility() == View.VISIBLE);
        assertNull(spinner.getAnimation());
        assertEquals("50.0", ((TextView) screen.findViewById(R.id.measureTizhongValue)).getText().toString());
        assertEquals("BMI 19.5", bmi.getText().toString());
        assertEquals(screen.getString(R.string.measure_tizhong_zhengchang),
                ((TextView) screen.findViewById(R.id.measureTizhongFanweizhi)).getText().toString());
        waitFor(() -> server.records(MOBILE, "09").size() == 1);
        assertEquals("50.0", server.records(MOBILE, "09").get(0).get("weight").getAsString());
        // The profile weight of 55.0 is replaced by the measured 50.0.
        assertEquals(50.0f, ModelUserInfoHelp.getInstance().getModelUserInfo().getWeight(), 0.001f);
        ListView history = screen.findViewById(R.id.tizhongMeasureListView);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        assertTrue(((String) history.getAdapter().getItem(0)).startsWith("50.0/"));
        waitFor(() -> scale.writes(BleAction.UUID_TIZHONG_WRITE).size() > 0);
        assertArrayEquals(new byte[]{(byte) 0xFD, 0x30}, scale.writes(BleAction.UUID_TIZHONG_WRITE).get(0));

        // The same final frame again hides the BMI, and no second record is uploaded.
        scale.notify(BleAction.UUID_TIZHONG_READ, FINAL);
        waitFor(() -> bmi.getVisibility() == View.GONE);
        assertEquals(1, server.records(MOBILE, "09").size());

        // The disconnect makes the thread run unInit and end, and the screen binds again, so a
        // fresh service must be ready first.
        TestSupport.serveBthCommService(); // Android creates the service anew for the rebind
        scale.disconnect();
        waitFor(() -> icon.getVisibility() == View.GONE);
        // A new scan shows that a new thread has started.
        waitFor(scale::isScanned);
    }

    @Test
    public void searchesAgainWhenNoScaleAnswers() throws Exception {
        openWeightScreen();
        waitFor(scale::isScanned);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // This is kept so the next scan can be told apart as one from a new thread.
        BluetoothAdapter.LeScanCallback first = shadowOf(adapter).getSingleLeScanCallback();
        TestSupport.serveBthCommService();
        // Ten seconds is the comm thread's SCAN_PERIOD, so its search timeout fires and ends the
        // search.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        waitFor(() -> shadowOf(adapter).getLeScanCallbacks().size() == 1
                && !shadowOf(adapter).getLeScanCallbacks().contains(first));
    }

    @Test
    public void showsTheBmiWhereCommaIsTheDecimalSeparator() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as the decimal separator; the BMI must still read with a
        // dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            WeightActivity screen = openWeightScreen();
            waitFor(scale::isScanned);
            scale.advertise();
            waitFor(() -> scale.gatt() != null);
            scale.connect();
            waitFor(() -> scale.isSubscribed(BleAction.UUID_TIZHONG_READ));
            scale.notify(BleAction.UUID_TIZHONG_READ, FINAL);
            TextView bmi = screen.findViewById(R.id.measureTizhongBMI);
            waitFor(() -> bmi.getVisibility() == View.VISIBLE);
            assertEquals("BMI 19.5", bmi.getText().toString());
            ListView history = screen.findViewById(R.id.tizhongMeasureListView);
            waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
            assertTrue(((String) history.getAdapter().getItem(0)).endsWith(screen.getString(R.string.measure_tizhong_zhengchang)));
        } finally {
            // The default locale is restored so that later tests run under it.
            Locale.setDefault(locale);
        }
    }

    /** A user of 160 cm (profile saved on the server, 15/06), logged in, on the weight tile. */
    private WeightActivity openWeightScreen() throws Exception {
        TestSupport.register(MOBILE, "123456");
        // The 160 cm height is what the screen's BMI is computed from.
        TestSupport.saveProfile(MOBILE, "123456", 1, "1990-01-01", 160, 55.0f);
        MainActivity main = TestSupport.logIn(MOBILE, "123456");
        // The binder is served before the tap, because the weight screen binds when it is created.
        TestSupport.serveBthCommService();
        main.findViewById(R.id.mainTizhong_iv).performClick();
        return Robolectric.buildActivity(WeightActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
