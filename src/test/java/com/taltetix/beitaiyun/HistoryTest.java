/*
 * Runs once for each measuring screen listed in screens(), checking that screen's history list and
 * chart screen against records the test uploads itself. setUp registers the account and turns
 * DAYS_AGO into timestamps. upload then saves one record per entry through
 * MeasureDataUtils.saveData, with the screen's type and each metric's value at that index. The
 * list test taps the week, month and year tabs before the upload, after it, and after the server
 * stops. The chart test taps each metric's button and each period tab, reads the drawn line's
 * times by reflection, and collects the texts it draws on a real canvas.
 */
package com.taltetix.beitaiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taltetix.beitaiyun.as_model.ModelMeasureAllData;
import com.taltetix.beitaiyun.as_net.MeasureDataUtils;
import com.taltetix.beitaiyun.as_ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import stubs.HealthServer;

/**
 * The seven measuring screens' history lists and their chart screens, fed with records uploaded
 * through MeasureDataUtils.saveData with past times (200, 20 and 3 days ago).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HistoryTest {
    /** oldest first: the week holds the last record, the month the last two, the year all */
    private static final int[] DAYS_AGO = {200, 20, 3};
    /**
     * TABS and CHART_TABS follow the same period order: index 0 is the week, 1 the month and 2 the
     * year.
     */
    private static final int[] TABS = {R.string.tab_week, R.string.tab_month, R.string.tab_year};
    private static final int[] CHART_TABS = {R.id.charZhifang_week_btn, R.id.charZhifang_month_btn, R.id.charZhifang_year_btn};

    /** A charted record field: its chart button (0: the screen's only one), setter and the three values. */
    private static final class Metric {
        /**
         * 0 means there is nothing to tap before choosing a period.
         */
        final int button;
        /**
         * The record field name, used only in failure messages.
         */
        final String field;
        final BiConsumer<ModelMeasureAllData, String> setter;
        /**
         * Holds one value per DAYS_AGO entry, in the same order.
         */
        final String[] values;

        Metric(int button, String field, BiConsumer<ModelMeasureAllData, String> setter, String... values) {
            this.button = button;
            this.field = field;
            this.setter = setter;
            this.values = values;
        }
    }

    /**
     * Each row holds the run's name, the main-screen tile id, the type passed to saveData, and the
     * metrics. The name only labels the run.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(
                new Object[]{"weight", R.id.mainTizhong_iv, 1, new Metric[]{
                        new Metric(0, "weight", (d, v) -> d.setWeight(Float.parseFloat(v)), "60.5", "61.5", "62.5")}},
                new Object[]{"fat", R.id.mainZhifang_iv, 2, new Metric[]{
                        new Metric(R.id.rb_char_fat_fat, "adiposerate", (d, v) -> d.setFar(Float.parseFloat(v)), "20.5", "21.5", "22.5"),
                        new Metric(R.id.rb_char_fat_bone, "bone", (d, v) -> d.setBone(Float.parseFloat(v)), "2.5", "2.75", "3.0"),
                        new Metric(R.id.rb_char_fat_water, "moisture", (d, v) -> d.setWater(Float.parseFloat(v)), "55.5", "56.5", "57.5"),
                        new Metric(R.id.rb_char_fat_rzzf, "visceralfat", (d, v) -> d.setNzzr(Float.parseFloat(v)), "7.0", "8.0", "9.0")}},
                new Object[]{"blood pressure", R.id.mainXueya_iv, 3, new Metric[]{
                        new Metric(R.id.rb_char_xy_ssy, "systolic", (d, v) -> d.setSys(Integer.parseInt(v)), "118", "121", "125"),
                        new Metric(R.id.rb_char_xy_szy, "diastolic", (d, v) -> d.setSzy(Integer.parseInt(v)), "78", "81", "85"),
                        new Metric(R.id.rb_char_xy_mb, "pulse", (d, v) -> d.setPulse(Integer.parseInt(v)), "66", "70", "74")}},
                new Object[]{"temperature", R.id.mainTiwen_iv, 4, new Metric[]{
                        new Metric(0, "temperature", (d, v) -> d.setTiw(Float.parseFloat(v)), "36.5", "37.0", "37.5")}},
                new Object[]{"blood sugar", R.id.mainXuetang_iv, 5, new Metric[]{
                        new Metric(0, "bloodsugar", (d, v) -> d.setXuet(Float.parseFloat(v)), "5.5", "6.5", "7.5")}},
                new Object[]{"blood oxygen", R.id.mainXueyang_iv, 6, new Metric[]{
                        new Metric(R.id.rb_char_xueyang_xy, "bloodoxygen", (d, v) -> d.setXuey(Float.parseFloat(v)), "96.5", "97.5", "98.5"),
                        new Metric(R.id.rb_char_xueyang_mb, "pulse", (d, v) -> d.setPulse(Integer.parseInt(v)), "66", "70", "74")}},
                new Object[]{"urine", R.id.mainNiaoye_iv, 7, new Metric[]{
                        new Metric(R.id.rb_char_ny_ph, "PH", ModelMeasureAllData::setPH, "6.0", "6.5", "7.0"),
                        new Metric(R.id.rb_char_ny_sg, "SG", ModelMeasureAllData::setSG, "1.010", "1.015", "1.020")}});
    }

    private final int tile;
    private final int type;
    private final Metric[] metrics;
    /**
     * Filled in setUp from the current time, so the timestamps shift with each run while keeping
     * their spacing.
     */
    private final String[] times = new String[DAYS_AGO.length];
    private HealthServer server;

    public HistoryTest(String name, int tile, int type, Metric[] metrics) {
        this.tile = tile;
        this.type = type;
        this.metrics = metrics;
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.register("13900000004", "history");
        // Locale.US keeps the digits ASCII whatever the default locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int k = 0; k < DAYS_AGO.length; k++) {
            Calendar time = Calendar.getInstance();
            time.add(Calendar.DATE, -DAYS_AGO[k]);
            times[k] = format.format(time.getTime());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void measuringScreenListsTheStoredRecords() throws Exception {
        Activity screen = openScreen();
        // The first ListView found in the window is taken as the history list.
        ListView list = views(screen.getWindow().getDecorView(), ListView.class).get(0);
        // Before any upload, the week tab and the tab at index 2 each show their hint in place of
        // a list.
        assertEquals(screen.getString(R.string.week_no_history), showTab(screen, list, 0, R.string.week_no_history));
        assertEquals(screen.getString(R.string.month_no_history), showTab(screen, list, 2, R.string.month_no_history));

        upload();
        for (int tab = 0; tab < TABS.length; tab++) {
            assertNull(showTab(screen, list, tab, 0));
            ListAdapter rows = list.getAdapter();
            // first is the oldest record the tab covers. The week gives 2 (3 days ago, one row),
            // the month gives 1 (two rows) and the year gives 0 (all three rows).
            int first = DAYS_AGO.length - 1 - tab;
            assertEquals(DAYS_AGO.length - first, rows.getCount());
            for (int k = first; k < DAYS_AGO.length; k++) {
                // Row k - first must hold the first metric's value and the date part of record k's
                // time.
                String row = texts(rows.getView(k - first, null, list));
                assertTrue(row, row.contains(metrics[0].values[k]) && row.contains(times[k].split(" ")[0]));
            }
        }

        // With the server gone, the week tab must show the network hint.
        server.stop();
        assertEquals(screen.getString(R.string.login_net_mang), showTab(screen, list, 0, R.string.login_net_mang));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chartScreenDrawsTheStoredValues() throws Exception {
        Activity screen = openScreen();
        // Clearing toasts before the chart opens makes the first toast counted the chart's own
        // empty-data notice.
        ShadowToast.reset();
        screen.findViewById(R.id.rightTextView_rl).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The chart class comes from the recorded intent, so each screen opens whichever chart it
        // names.
        Activity chart = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(chart.getString(R.string.char_no_data), ShadowToast.getTextOfLatestToast());

        upload();
        ViewGroup lines = chart.findViewById(R.id.rl_charFat);
        for (Metric metric : metrics) {
            // Screens with several metrics select one first. The line returned for that tap is
            // discarded, and the period taps that follow give the lines to check.
            if (metric.button != 0) {
                chartReply(chart, lines, metric.button);
            }
            for (int tab = 0; tab < CHART_TABS.length; tab++) {
                View line = chartReply(chart, lines, CHART_TABS[tab]);
                // mListTime holds each drawn point's time as parts. Joined with a space, they must
                // equal the covered timestamps, oldest first.
                List<String[]> drawnTimes = ReflectionHelpers.getField(line, "mListTime");
                int first = DAYS_AGO.length - 1 - tab;
                List<String> joined = new ArrayList<>();
                for (String[] time : drawnTimes) {
                    joined.add(String.join(" ", time));
                }
                assertEquals(Arrays.asList(times).subList(first, DAYS_AGO.length), joined);
                List<String> drawn = draw(line);
                for (int k = first; k < DAYS_AGO.length; k++) {
                    // Values are compared in Float.toString form, so "1.010" is looked for as 1.01
                    // and "118" as 118.0.
                    assertTrue(metric.field + " " + drawn, drawn.contains(String.valueOf(Float.parseFloat(metric.values[k]))));
                }
                // The standard panel's first child is drawn only so that draw can check none of
                // its text is clipped.
                draw(((ViewGroup) chart.findViewById(R.id.rl_charStand)).getChildAt(0));
            }
        }
    }

    /** Logs in from the launcher and opens the measuring screen from its tile (the weight screen binds BthCommService). */
    private Activity openScreen() throws Exception {
        // Served before log-in, so it is already in place when the weight screen binds it.
        TestSupport.serveBthCommService();
        MainActivity main = TestSupport.logIn("13900000004", "history");
        // The tile tap only records the intent, and the screen is built from that intent.
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    /** Uploads this screen's three records, newest first, through the app's upload path. */
    private void upload() throws Exception {
        // saveData reports on this handler, and each message's arg1 is collected. The test expects
        // 1 from every upload.
        List<Integer> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> results.add(msg.arg1));
        // k counts down, so the 3-day record is uploaded first and the 200-day record last.
        for (int k = DAYS_AGO.length - 1; k >= 0; k--) {
            ModelMeasureAllData data = new ModelMeasureAllData();
            for (Metric metric : metrics) {
                metric.setter.accept(data, metric.values[k]);
            }
            data.setTime(times[k]);
            MeasureDataUtils.saveData(handler, type, data);
        }
        // Waiting for all three replies keeps the tabs from being read before every record is
        // stored.
        TestSupport.waitFor(() -> results.size() == DAYS_AGO.length);
        assertEquals(Arrays.asList(1, 1, 1), results);
    }

    /** Taps a period tab; returns the hint shown instead of the list, or null when the list came. */
    private static String showTab(Activity screen, ListView list, int tab, int expectedHint) throws Exception {
        String tabText = screen.getString(TABS[tab]);
        // Every radio button labelled with the tab's text is tapped, whichever group it sits in.
        for (RadioButton button : views(screen.getWindow().getDecorView(), RadioButton.class)) {
            if (button.getText().toString().equals(tabText)) {
                button.performClick();
            }
        }
        // With expectedHint 0 the hint is null. shownText never matches null, so the wait ends
        // only when the list gets an adapter.
        String hint = expectedHint == 0 ? null : screen.getString(expectedHint);
        TestSupport.waitFor(() -> list.getAdapter() != null || shownText(screen, hint));
        // A list that has an adapter counts as the list even if the hint is also showing.
        return list.getAdapter() != null ? null : hint;
    }

    /** Taps a chart button and waits for the reply: a newly given chart, or a toast. */
    private static View chartReply(Activity chart, ViewGroup lines, int button) throws Exception {
        // The current line's milliliter object serves as a marker, because a newly given line
        // holds a different object there.
        Object before = lines.getChildCount() == 0 ? null : ReflectionHelpers.getField(lines.getChildAt(0), "milliliter");
        ShadowToast.reset();
        chart.findViewById(button).performClick();
        // The wait ends on any toast, or on a first child whose marker is not the same object as
        // before. For the first line, before is null.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0 || lines.getChildCount() > 0
                && ReflectionHelpers.getField(lines.getChildAt(0), "milliliter") != before);
        // Toasts were cleared before the tap, so any toast text here means the tap brought a toast
        // instead of a line.
        assertNull(ShadowToast.getTextOfLatestToast());
        return lines.getChildAt(0);
    }

    /** Draws the view; returns the texts it drew, each with its top inside the view. */
    private static List<String> draw(View view) {
        // The view is drawn off screen, so it is measured and laid out by hand: at least 1080 wide
        // and exactly 800 high.
        int width = Math.max(view.getLayoutParams().width, 1080);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 800);
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(width, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // ascent is negative, so y + ascent is the text's top, and a top above 0 means the
                // text is cut off at the view's top edge.
                assertTrue(text + " clipped", y + paint.ascent() >= 0);
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }

    private static boolean shownText(Activity screen, String text) {
        // Only shown views count, so a hidden hint does not end a wait.
        for (TextView view : views(screen.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && view.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static String texts(View row) {
        StringBuilder text = new StringBuilder();
        for (TextView view : views(row, TextView.class)) {
            // Each text is followed by |, so a value cannot run into its neighbour and match
            // across two views.
            text.append(view.getText()).append('|');
        }
        return text.toString();
    }

    /**
     * Collects matching views depth-first, each root before its children, so the results follow
     * the layout's tree order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Loads the class named in the intent's component, so the caller can build whichever
        // activity the tap started.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
