/*
 * Serves as the home screen reached after a successful login. It shows the logged-in mobile number
 * from ModelUserInfoHelp and opens one measurement activity per image tile. Its horizontal
 * scroller has parts sized to the window width and is snapped to the second page after a short
 * delay and after every touch release. While it is set up it switches on Bluetooth, registers a
 * receiver for the exit broadcast that sets the saved login flag to NO_LOGIN, and starts an update
 * check whose result arrives through mCheckHandler. The receiver is unregistered in onDestroy.
 */
package com.taltetix.beitaiyun.as_ui.activity;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_common.AppField;
import com.taltetix.beitaiyun.as_base.BaseStateAttribute;
import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_model.ModelUpdateAppInfo;
import com.taltetix.beitaiyun.as_net.app.UtilsCheckApp;
import com.taltetix.beitaiyun.as_ui.activity.device.FatActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.NyActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.TwActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.WeightActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.XtActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.XyActivity;
import com.taltetix.beitaiyun.as_ui.activity.device.XyangActivity;
import com.belvavex.btlibrary.log.ULog;

public class MainActivity extends BaseFragmentActivity {
    private static final String TAG = "MainActivity";
    //个人资料
    private TextView mainGerenZiliao_tv;
    //用户名
    private TextView mainUserName_tv;
    //头像
    private ImageView mainIcon_iv;
    //体重
    private ImageView mainTizhong_iv;
    //脂肪
    private ImageView mainZhifang_iv;
    //血压
    private ImageView mainXueya_iv;
    //体温
    private ImageView mainTiwen_iv;
    //血糖
    private ImageView mainXuetang_iv;
    //血氧
    private ImageView mainXueyang_iv;
    //尿液
    private ImageView mainNiaoye_iv;
    //水平滚动布局
    private HorizontalScrollView mMainScrollView;
    //滚动布局的整体
    private LinearLayout mMainScrollViewRelativeLayout;
    //滚动布局右张图片
    private TextView mMainScrollViewRight;
    //滚动布局左边布局
    private TextView mMainScrollViewLeft;

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mainGerenZiliao_tv = (TextView) findViewById(R.id.mainGerenZiliao_tv);
        //用户名
        mainUserName_tv = (TextView) findViewById(R.id.mainUserName_tv);
        //头像
        mainIcon_iv = (ImageView) findViewById(R.id.mainIcon_iv);
        //体重
        mainTizhong_iv = (ImageView) findViewById(R.id.mainTizhong_iv);
        //脂肪
        mainZhifang_iv = (ImageView) findViewById(R.id.mainZhifang_iv);
        //血压
        mainXueya_iv = (ImageView) findViewById(R.id.mainXueya_iv);
        //体温
        mainTiwen_iv = (ImageView) findViewById(R.id.mainTiwen_iv);
        //血糖
        mainXuetang_iv = (ImageView) findViewById(R.id.mainXuetang_iv);
        //血氧
        mainXueyang_iv = (ImageView) findViewById(R.id.mainXueyang_iv);
        //尿液
        mainNiaoye_iv = (ImageView) findViewById(R.id.mainNiaoye_iv);

        //滚动图
        mMainScrollViewRelativeLayout = (LinearLayout) findViewById(R.id.mainScrollViewRelativeLayout);
        //图片右
        mMainScrollViewRight = (TextView) findViewById(R.id.mainScrollViewRight);
        //图片左
        mMainScrollViewLeft = (TextView) findViewById(R.id.mainScrollViewLeft);
        //滚动图
        mMainScrollView = (HorizontalScrollView) findViewById(R.id.mainScrollView);

    }

    /**
     * Created when the activity is built on the main thread, so iconRunn runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void initData() {
        new Thread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void run() {
                // This runs off the main thread. The null check skips devices that have no
                // Bluetooth adapter, and enable() is called only when the adapter is off.
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                    //打开蓝牙
                    mBluetoothAdapter.enable();
                }
            }
        }).start();
        setTitleTextView(R.string.taltetix_heithal);

        // Relies on LoginActivity having stored a ModelUserInfo before starting this screen.
        // Without it, getModelUserInfo() has nothing to read the mobile number from.
        mainUserName_tv.setText(ModelUserInfoHelp.getInstance().getModelUserInfo().getMobile());
        // Runs iconRunn 400 ms later. By then the width changes made below have been laid out, so
        // the scroll can reach the second page.
        mHandler.postDelayed(iconRunn, 400);
        // The window size is stored in the shared BaseStateAttribute singleton. The width sizes
        // the scroller parts below and is the scroll target.
        BaseStateAttribute.getInstance().setWindowWidth(getWindowWh(1));
        BaseStateAttribute.getInstance().setWindowHeight(getWindowWh(2));
        // The container and both side views are set to one window width each. Scrolling to x =
        // width therefore shows the right-hand part fully.
        ViewGroup.LayoutParams params = mMainScrollViewRelativeLayout.getLayoutParams();
        params.width = BaseStateAttribute.getInstance().getWindowWidth();

        ViewGroup.LayoutParams params_left = mMainScrollViewLeft.getLayoutParams();
        params_left.width = BaseStateAttribute.getInstance().getWindowWidth();

        ViewGroup.LayoutParams params_right = mMainScrollViewRight.getLayoutParams();
        params_right.width = BaseStateAttribute.getInstance().getWindowWidth();

        // On ACTION_UP the scroller snaps back to x = window width and the event is consumed. All
        // other events return false, so the view still scrolls while the finger moves.
        mMainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isT = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mMainScrollView.smoothScrollTo(BaseStateAttribute.getInstance().getWindowWidth(), 0);
                        isT = true;
                        break;
                }
                return isT;
            }
        });
        //退出程序的广播
        IntentFilter filter = new IntentFilter();
        // The receiver registered here is paired with unregisterReceiver in onDestroy.
        filter.addAction(AppField.IS_EXIT_APP_ACTION);
        registerReceiver(receiver, filter);
        //开始监听升级信息
        UtilsCheckApp.startCheckUpdate(getApplicationContext(), mCheckHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Snaps the scroller to the second page. It is posted once from initData.
     */
    private Runnable iconRunn = new Runnable() {
        @Override
        public void run() {
            //滚动图片 至右边 显示第二页
            mMainScrollView.smoothScrollTo(BaseStateAttribute.getInstance().getWindowWidth(), 0);
        }
    };

    @Override
    protected void bindEvent() {
        mainGerenZiliao_tv.setOnClickListener(this);
        mainIcon_iv.setOnClickListener(this);
        mainUserName_tv.setOnClickListener(this);
        mainNiaoye_iv.setOnClickListener(this);
        mainXueyang_iv.setOnClickListener(this);
        mainXuetang_iv.setOnClickListener(this);
        mainTiwen_iv.setOnClickListener(this);
        mainXueya_iv.setOnClickListener(this);
        mainZhifang_iv.setOnClickListener(this);
        mainTizhong_iv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initData.
        unregisterReceiver(receiver);
        ULog.i(TAG, 2 + " 是否登录 =" + getDataEditor(AppField.IS_EXIT_APP));
    }

    /**
     * Receives update-check results from UtilsCheckApp. Only what 10000 is acted on, and within it
     * arg1 picks the outcome.
     */
    private android.os.Handler mCheckHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    switch (msg.arg1) {
                        case 101:
                            ULog.i(TAG, "UPDATE_INFO_NULL");
                            break;
                        case 103:
                            ULog.i(TAG, "UPDATE_INFO_SUCCESSFUL");
                            // Only the arg1 case logged as UPDATE_INFO_SUCCESSFUL reads msg.obj,
                            // and it casts it to ModelUpdateAppInfo.
                            ModelUpdateAppInfo appInfo = (ModelUpdateAppInfo) msg.obj;
                            // The update dialog appears only when UtilsCheckApp.isNeedUpdate
                            // accepts this app info. Its dismiss callback does nothing.
                            if (UtilsCheckApp.isNeedUpdate(MainActivity.this, appInfo)) {
                                ULog.i(TAG, "需要升级 开始弹框");
                                UtilsCheckApp.dialog(MainActivity.this, appInfo, new UtilsCheckApp.DialogDis() {
                                    @Override
                                    public void diaDis() {

                                    }
                                });
                            } else {
                                ULog.i(TAG, "已是最新版本");
                            }
                            break;
                        case 102:
                            ULog.i(TAG, "UPDATE_INFO_FAILURE");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * When the exit action arrives, the saved IS_EXIT_APP value is set to NO_LOGIN, so
     * LoginActivity will not log in automatically on its next start.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppField.IS_EXIT_APP_ACTION)) {
                putDataEditor(AppField.IS_EXIT_APP, AppField.NO_LOGIN);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each tile opens its own measurement activity. The avatar, the user name and the profile
        // text all open UpdateInfoActivity.
        super.onClick(v);
        switch (v.getId()) {
            // 体重
            case R.id.mainTizhong_iv:
                startActivity(new Intent(this, WeightActivity.class));
                break;
            // 脂肪
            case R.id.mainZhifang_iv:
                startActivity(new Intent(this, FatActivity.class));
                break;
            // 血压
            case R.id.mainXueya_iv:
                startActivity(new Intent(this, XyActivity.class));
                break;
            // 体温
            case R.id.mainTiwen_iv:
                startActivity(new Intent(this, TwActivity.class));
                break;
            // 血糖
            case R.id.mainXuetang_iv:
                startActivity(new Intent(this, XtActivity.class));
                break;
            // 血氧
            case R.id.mainXueyang_iv:
                startActivity(new Intent(this, XyangActivity.class));
                break;
            // 尿液
            case R.id.mainNiaoye_iv:
                startActivity(new Intent(this, NyActivity.class));
                break;
            // 用户头像
            case R.id.mainIcon_iv:
                startActivity(new Intent(this, UpdateInfoActivity.class));
                break;
            // 用户名
            case R.id.mainUserName_tv:
                startActivity(new Intent(this, UpdateInfoActivity.class));
                break;
            // 个人资料
            case R.id.mainGerenZiliao_tv:
                startActivity(new Intent(this, UpdateInfoActivity.class));
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKey = false;
        int action = event.getAction();
        // Only the back key's ACTION_DOWN is consumed, and it calls exit() from the base class.
        // Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            isKey = true;
            exit();
        } else {
            isKey = super.onKeyDown(keyCode, event);
        }
        return isKey;
    }

}
