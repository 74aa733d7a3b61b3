/*
 * Builds every activity that the app's package declares, each through Robolectric's full setup,
 * and requires a decor view for each one. Every screen gets the same extras, so screens that read
 * them find values.
 */
package com.taltetix.beitaiyun;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every activity of the manifest can be created, with all the resources its screen uses.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyManifestActivityOpens() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Called once before the loop, so all the activities are created after it.
        TestSupport.serveBthCommService();
        for (ActivityInfo info : activities) {
            // Extras a screen does not read are ignored, so one intent fits every activity.
            Intent intent = new Intent()
                    .putExtra("regist", "1")
                    .putExtra("mobile", "13800000000")
                    .putExtra("type", "1");
            // Class.forName returns Class<?>; this cast is why the method suppresses unchecked
            // warnings.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // An exception in setup ends the test at that activity; info.name in the message names
            // it.
            assertNotNull(info.name, activity.getWindow().getDecorView());
        }
    }
}
