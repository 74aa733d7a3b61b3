/*
 * Logs in once per test, stops the server, and drives the main screen with no network. The first
 * test pairs the tile, avatar, name and profile ids by index with the activity each tap must
 * start. Robolectric only records each start, so the test reads the next recorded intent after
 * every tap. The second test dispatches two volume-up key presses and checks that the screen is
 * still open.
 */
package com.taltetix.beitaiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.taltetix.beitaiyun.as_ui.activity.MainActivity;
import com.taltetix.beitaiyun.as_ui.activity.UpdateInfoActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.FatActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.NyActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.TwActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.WeightActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.XtActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.XyActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.XyangActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.HealthServer;

/**
 * The main screen after log-in: each tile opens its measuring screen, the avatar, the name and
 * the profile text open the profile; keys other than back leave the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tilesAndProfileLinksOpenTheirScreens() throws Exception {
        HealthServer server = TestSupport.startServer();
        TestSupport.register("13800000005", "secret1");
        MainActivity main = TestSupport.logIn("13800000005", "secret1");
        // Stopping the server after log-in shows that none of the taps needs the network to start
        // its screen.
        server.stop();
        int[] views = {R.id.mainTizhong_iv, R.id.mainZhifang_iv, R.id.mainXueya_iv, R.id.mainTiwen_iv,
                R.id.mainXuetang_iv, R.id.mainXueyang_iv, R.id.mainNiaoye_iv,
                R.id.mainIcon_iv, R.id.mainUserName_tv, R.id.mainGerenZiliao_tv};
        Class<?>[] screens = {WeightActivity.class, FatActivity.class, XyActivity.class, TwActivity.class,
                XtActivity.class, XyangActivity.class, NyActivity.class,
                UpdateInfoActivity.class, UpdateInfoActivity.class, UpdateInfoActivity.class};
        // Each tap's intent is taken off the queue, so every tap is checked against its own start
        // only.
        for (int i = 0; i < views.length; i++) {
            main.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void otherKeysThanBackDoNotCloseTheScreen() throws Exception {
        HealthServer server = TestSupport.startServer();
        TestSupport.register("13800000007", "secret1");
        MainActivity main = TestSupport.logIn("13800000007", "secret1");
        server.stop();
        // The key goes down twice, so a repeated press of a key other than back must not close the
        // screen either.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(main.isFinishing());
    }
}
