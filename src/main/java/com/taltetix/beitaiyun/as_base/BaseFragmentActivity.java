/*
 * Base screen for the app. It wraps the context for Calligraphy fonts and inflates the subclass
 * layout into the shared title-bar frame. A static list of live screens lets stopApp finish all of
 * them. Every screen reads and writes one SharedPreferences file, and the subclass fills in the
 * abstract init steps.
 */
package com.taltetix.beitaiyun.as_base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_common.AppField;
import com.taltetix.beitaiyun.as_net.NetUtils;
import com.taltetix.beitaiyun.as_util.scale_device.UtilsLeve;
import com.belvavex.btlibrary.utils.UToast;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 基类：标题栏、共享数据、退出
 * onCreate runs initLayout → title bar → initView → initData → bindEvent.
 */
public abstract class BaseFragmentActivity extends Activity implements View.OnClickListener {
    private static final String PREFERENCES_NAME = "beitaiyun";
    /**
     * Every created screen is added in onCreate and removed in onDestroy. This holds a strong
     * reference until destruction, and the list is only touched from lifecycle and UI calls.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Static, so a press on one screen and a second press on another within 2 s also exits.
     */
    private static long lastExitPressTime = 0;

    protected RelativeLayout mActionbarRelativeLayout;
    protected RelativeLayout leftTextView_rl;
    protected RelativeLayout rightTextView_rl;
    protected TextView mLeftTextView;
    protected TextView mTitleTextView;
    protected TextView mRightTextView;
    protected TextView mRightTextViewSize;
    protected TextView mShowNetworkTextView;

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void bindEvent();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        setContentView(R.layout.activity_base);
        // The subclass layout is attached under base_content. initLayout runs before any view
        // lookup, so it must only return a layout id.
        LayoutInflater.from(this).inflate(initLayout(), (ViewGroup) findViewById(R.id.base_content));
        // The title-bar views are found before initView, so subclasses can use them there.
        mActionbarRelativeLayout = (RelativeLayout) findViewById(R.id.mActionbarRelativeLayout);
        leftTextView_rl = (RelativeLayout) findViewById(R.id.leftTextView_rl);
        rightTextView_rl = (RelativeLayout) findViewById(R.id.rightTextView_rl);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mRightTextView = (TextView) findViewById(R.id.mRightTextView);
        mRightTextViewSize = (TextView) findViewById(R.id.mRightTextViewSize);
        mShowNetworkTextView = (TextView) findViewById(R.id.mShowNetworkTextView);
        initView();
        initData();
        bindEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The offline banner is re-checked on every resume; it is hidden when the network is up
        // and shown otherwise.
        mShowNetworkTextView.setVisibility(NetUtils.isNetworkConnected(this) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }

    /**
     * Empty default, so subclasses handle only the clicks they bind.
     */
    @Override
    public void onClick(View v) {
    }

    public void setTitleTextView(int resId) {
        mTitleTextView.setText(resId);
    }

    public void setTitleTextView(String title) {
        mTitleTextView.setText(title);
    }

    public void setTitleBackground(int color) {
        mActionbarRelativeLayout.setBackgroundColor(color);
    }

    /**
     * 返回按钮
     */
    public void setLeftTextViewBackground(int drawableRes) {
        mLeftTextView.setBackgroundResource(drawableRes);
        // Also sets the back label, so the text and the background change together.
        mLeftTextView.setText(R.string.title_back);
    }

    /**
     * 曲线按钮
     */
    public void setRightTextViewBackground(int drawableRes) {
        mRightTextView.setBackgroundResource(drawableRes);
        mRightTextView.setText(R.string.title_chart);
    }

    /**
     * @param which 1 窗口宽度, 2 窗口高度 (px)
     */
    public int getWindowWh(int which) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Any value other than 1, including 0, returns the height.
        return which == 1 ? metrics.widthPixels : metrics.heightPixels;
    }

    private SharedPreferences getPreferences() {
        // MODE_PRIVATE file shared by every screen, so a key written on one screen is seen on all
        // of them.
        return getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: an unset key reads as "", the temperature unit as "0".
     */
    public String getDataEditor(String key) {
        // For example, on a fresh install getDataEditor(AppField.WEN_DU) returns "0" and any other
        // key returns "".
        return getPreferences().getString(key, AppField.WEN_DU.equals(key) ? "0" : "");
    }

    public void putDataEditor(String key, String value) {
        // apply writes to disk in the background, but reads made right after already see the new
        // value.
        getPreferences().edit().putString(key, value).apply();
    }

    public void clearEditorData() {
        // Wipes every key, after which the temperature unit reads "0" again.
        getPreferences().edit().clear().apply();
    }

    public void goToHandler(Handler handler, int what, int arg1, Object obj) {
        UtilsLeve.goToHandler(handler, what, arg1, obj);
    }

    /**
     * 再按一次退出：the second press within 2 s logs out (IS_EXIT_APP) and closes every screen.
     */
    public void exit() {
        // Worked case: the first press sees a huge gap from 0 and shows the hint. A second press
        // 1500 ms later exits. At 2500 ms the hint shows again and the window restarts. Exactly
        // 2000 ms counts as within.
        if (System.currentTimeMillis() - lastExitPressTime > 2000) {
            lastExitPressTime = System.currentTimeMillis();
            UToast.ShowShort(this, getResources().getString(R.string.exit_app_tishi));
        } else {
            // The exit broadcast goes out before the screens are finished.
            sendBroadcast(new Intent(AppField.IS_EXIT_APP_ACTION));
            stopApp();
        }
    }

    /**
     * 关闭app全部界面
     */
    public void stopApp() {
        // finish only schedules destruction, so the removal in onDestroy happens after this loop
        // rather than during it.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void clearTask() {
        // Empties the list without finishing anything, so screens still open are no longer reached
        // by stopApp.
        activities.clear();
    }
}
