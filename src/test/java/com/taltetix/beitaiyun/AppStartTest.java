/*
 * Checks the application object and the first launched screen, then draws that screen into a
 * bitmap and saves it as a PNG. Native graphics mode makes the drawing produce real pixels. A
 * HealthServer runs during the test; setUp starts it and tearDown stops it.
 */
package com.taltetix.beitaiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltetix.beitaiyun.as_ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.HealthServer;

/**
 * The start: MyBase from the manifest, then the launcher screen; writes target/start-login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private HealthServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsAtTheLoginScreen() throws Exception {
        // The cast succeeds only if the manifest names MyBase as the application; otherwise a
        // ClassCastException fails the test.
        MyBase app = (MyBase) RuntimeEnvironment.getApplication();
        assertNotNull(app.getWeightDataHandler());
        assertNotNull(app.getBtMsgListener());

        Activity activity = TestSupport.launch();
        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.loginMobile_et) instanceof EditText);
        assertTrue(activity.findViewById(R.id.loginPass_et) instanceof EditText);
        assertTrue(activity.findViewById(R.id.loginBtn) instanceof Button);
        // isShown is true only if the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(activity.findViewById(R.id.loginRegist_tv).isShown());
        assertTrue(activity.findViewById(R.id.loginForget_tv).isShown());
        assertEquals(activity.getString(R.string.login_title_login),
                ((TextView) activity.findViewById(R.id.mTitleTextView)).getText().toString());

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; a zero width or height makes createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The relative path resolves against the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/start-login.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("login screen: " + file.getAbsolutePath());
    }
}
