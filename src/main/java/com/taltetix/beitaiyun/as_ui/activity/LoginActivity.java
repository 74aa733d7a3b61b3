/*
 * Runs the login screen: it fills the fields from the saved name and password, sends an MD5-hashed
 * login request on a worker thread, and moves to MainActivity when the server accepts it. The
 * isLogin guard is cleared when a login starts, so repeated clicks or auto-login cannot send a
 * second request, and setLoginState sets it again once a handled outcome is known. A successful
 * login saves the credentials, stores the user's data in ModelUserInfoHelp and sets the
 * IS_EXIT_APP flag to IS_LOGIN. On the next launch, initData uses that flag to log in
 * automatically if the network is up. Bluetooth is switched on and coarse-location permission is
 * requested while the screen is being set up.
 */
package com.taltetix.beitaiyun.as_ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_common.AppField;
import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_model.ModelUserInfo;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.NetUtils;
import com.taltetix.beitaiyun.as_util.DateUtils;
import com.taltetix.beitaiyun.as_util.Md5Utils;
import com.taltetix.beitaiyun.as_util.TextUtils;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends BaseFragmentActivity {

    private static final String TAG = "LoginActivity";
    //用户名
    private EditText loginMobile_et;
    //用户密码
    private EditText loginPass_et;
    //注册
    private TextView loginRegist_tv;
    //忘记密码
    private TextView loginForget_tv;
    //登陆
    private Button loginBtn;
    /**
     * Set by the text scan of each login response, these two flags decide whether the optional
     * profile fields and profession are read from resultMessage. startLogin resets both to false
     * before each attempt.
     */
    private boolean isHeight = false;
    private boolean isProfession = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        loginMobile_et = (EditText) findViewById(R.id.loginMobile_et);
        loginPass_et = (EditText) findViewById(R.id.loginPass_et);
        loginRegist_tv = (TextView) findViewById(R.id.loginRegist_tv);
        loginForget_tv = (TextView) findViewById(R.id.loginForget_tv);
        loginBtn = (Button) findViewById(R.id.loginBtn);
    }


    @Override
    protected void initData() {
        //判断当前Activity是否存在
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            ULog.i(TAG, " bao   intent = " + intent);
            if (intent != null) {
                String action = intent.getAction();
                // When the task already has other activities and this instance was started again
                // from the launcher (MAIN action with LAUNCHER category), it finishes at once. The
                // early return skips the rest of setup for that duplicate instance.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    //该Activity 已经存在了，自动关闭
                    finish();
                    ULog.i(TAG, " bao   该Activity存在 关闭 ");
                    return;
                }
                ULog.i(TAG, " bao   该Activity不存在 创建 ");
            }
        }
        
        setTitleTextView(R.string.login_title_login);
        //打开蓝牙设备
        new Thread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void run() {
                // This runs on its own thread. getAdapter can return null on a device without
                // Bluetooth, so enable() is called only when an adapter exists and is off.
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                }
            }
        }).start();
        // On API 23 and above, this asks for coarse-location permission if it is not yet granted.
        // The answer arrives in onRequestPermissionsResult.
        getUsb();
        ULog.i(TAG, "重新开始登陆界面");
        // Reads back the name and password saved by the last successful login. Empty or missing
        // values leave the fields blank.
        String name = getDataEditor("name");
        String pass = getDataEditor("pass");
        if (name != null && !name.equals("")) {
            loginMobile_et.setText(name);
        }
        if (pass != null && !pass.equals("")) {
            loginPass_et.setText(pass);
        }
        // Auto-login happens only when the network is connected and the saved IS_EXIT_APP value
        // equals IS_LOGIN. A successful login writes that value, and MainActivity's exit broadcast
        // replaces it with NO_LOGIN.
        if (NetUtils.isNetworkConnected(this)) {
            ULog.i(TAG, "0" + " 是否登录 =" + getDataEditor(AppField.IS_EXIT_APP));
            if (getDataEditor(AppField.IS_EXIT_APP).equals(AppField.IS_LOGIN)) {
                // isLogin starts true, so the first auto-login goes ahead. Clearing it first
                // blocks a button click from starting a second request while this one runs.
                if (isLogin) {
                    isLogin = false;
                    startLogin();
                }
            }
        }
    }

    @Override
    protected void bindEvent() {
        loginBtn.setOnClickListener(this);
        loginRegist_tv.setOnClickListener(this);
        loginForget_tv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden each time the screen comes back, for example on returning from
        // CodeActivity.
        xiaoShi();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are handled only when TextUtils.hideInput returns false for the mobile field.
        // Otherwise the click is dropped.
        if (!TextUtils.hideInput(MyBase.mContext, loginMobile_et)) {
            switch (v.getId()) {
                case R.id.loginRegist_tv:
                    Intent intent_1 = new Intent(this, CodeActivity.class);
                    //注册
                    intent_1.putExtra("regist", "1");
                    startActivity(intent_1);
                    break;
                case R.id.loginForget_tv:
                    Intent intent = new Intent(this, CodeActivity.class);
                    //忘记密码
                    intent.putExtra("regist", "2");
                    startActivity(intent);
                    break;
                case R.id.loginBtn:
                    // A click while a request is running finds isLogin false and does nothing.
                    if (isLogin) {
                        isLogin = false;
                        startLogin();
                    }
                    break;
            }
        }
    }

    private void startLogin() {
        // The flags are cleared here so a field seen in an earlier response does not carry over to
        // this attempt.
        isHeight = false;
        isProfession = false;
        String userName = loginMobile_et.getText().toString().trim();
        String userPass = loginPass_et.getText().toString().trim();
        // Both inputs are trimmed, so a value of only spaces counts as empty. No request is sent,
        // so setLoginState must reopen the guard here or the button would stay dead.
        if (userName.equals("")) {
            UToast.ShowShort(MyBase.mContext, "请先输入用户名");
            setLoginState();
        } else if (userPass.equals("")) {
            UToast.ShowShort(MyBase.mContext, "请先输入密码");
            setLoginState();
        } else {
            //登陆使用数据类
            Login log = new Login();
            log.setLoginName(userName);
            // Only the MD5 hash from Md5Utils goes into the request. The raw userPass is still
            // kept for saving after success.
            log.setPassword(Md5Utils.md5(userPass));
            ULog.i(TAG, "用户名--------" + userName);
            // Gson turns this map into one JSON object with bizId, funcId and version as strings.
            // The Login object goes under "data" as its loginName and password fields.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("bizId", "01");
            map.put("funcId", "02");
            map.put("version", "15");
            map.put("data", log);
            Gson gson = new Gson();

            // The POST runs off the main thread. Every UI change and preference write made from
            // its result goes through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String data = gson.toJson(map);
                    String result = HttpUtil.sendPost("http://admin.vendor.example/sys/json/dataPost", data, 0);
                    // An empty response string is treated as a network failure. The user sees the
                    // login_net_mang message and the guard is released.
                    if (result.equals("")) {
                        ULog.i(TAG, "登陆请求返回空-------");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.login_net_mang));
                                ULog.i(TAG, "登陆失败-------");
                                setLoginState();
                            }
                        });
                    } else {
                        try {

                            JSONObject object = new JSONObject(result);
                            ULog.i(TAG, object + "-------obj");

                            // This finds optional keys by scanning the raw JSON text, split on
                            // commas and then colons. For example, the token "height" (quotes
                            // included) is 8 characters long, and substring(1,7) of it gives
                            // height, which sets isHeight. Any token of 7 or more characters whose
                            // characters 1 to 6 are "profes" sets isProfession.
                            String[] pairs = object.toString().split(",");
                            for (int i = 0; i < pairs.length; i++) {
                                String[] parts = pairs[i].split(":");
                                for (int j = 0; j < parts.length; j++) {
                                    if (parts[j].length() > 6) {
                                        ULog.i(TAG, "登陆的数据---isHeight----" + parts[j].trim().substring(1, 7));
                                        if (parts[j].trim().substring(1, 7).equals("height")) {
                                            isHeight = true;
                                            ULog.i(TAG, "是否想等----isHeight---" + isHeight);
                                        } else if (parts[j].trim().substring(1, 7).equals("profes")) {
                                            isProfession = true;
                                            ULog.i(TAG, "是否想等----profes---" + isProfession);
                                        }
                                    }
                                }
                            }


                            // A resultCode of "1" counts as success. getString throws
                            // JSONException if the key is missing, which sends control to the
                            // catch block below.
                            String resultCode = object.getString("resultCode");
                            if (resultCode.equals("1")) {
                                // The toast and the credential save are posted first. The profile
                                // parsing below goes on in parallel on the worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.login_sough));
                                        ULog.i(TAG, "登陆成功-------");
                                        // 清除名字 密码
                                        clearEditorData();
                                        //存入数据公用文件存
                                        putDataEditor("name", userName);
                                        putDataEditor("pass", userPass);
                                        MyBase.app.isGetCode = false;
                                    }
                                });

                                // resultMessage holds JSON as a string, so it is parsed a second
                                // time. authkey and telphone are read every time; the other keys
                                // are read only when the scan flags allow.
                                String resultMessage = object.getString("resultMessage");
                                JSONObject objects = new JSONObject(resultMessage);
                                String authkey = objects.getString("authkey");
                                String mobile = objects.getString("telphone");
                                String birthday;
                                String sex;
                                String height;
                                String weight;
                                ModelUserInfo modelUserInfo = new ModelUserInfo();
                                modelUserInfo.setMobile(mobile);
                                modelUserInfo.setAuthkey(authkey);
                                if (isProfession) {
                                    // profession arrives as a string and is parsed to an int to
                                    // give the work type.
                                    modelUserInfo.setWorkType(Integer.parseInt(objects.getString("profession")));
                                }

                                if (isHeight) {
                                    birthday = objects.getString("birthday");
                                    sex = objects.getString("sex");
                                    height = objects.getString("height");
                                    weight = objects.getString("weight");
                                    modelUserInfo.setAuthkey(authkey);
                                    modelUserInfo.setBirthday(birthday);
                                    // Age is the integer value of DateUtils.getDate(100) minus the
                                    // first four characters of birthday parsed as a year. This
                                    // assumes birthday starts with a four-digit year.
                                    modelUserInfo.setAge(Integer.parseInt(DateUtils.getDate(100)) - Integer.parseInt(birthday.substring(0, 4)));
                                    modelUserInfo.setSex(Integer.parseInt(sex));
                                    modelUserInfo.setHeight(Integer.parseInt(height));
                                    modelUserInfo.setWeight(Float.parseFloat(weight));
                                }
                                //存入信息
                                ModelUserInfoHelp.getInstance().setModelUserInfo(modelUserInfo);

                                // The user model is stored in ModelUserInfoHelp before this
                                // runnable is posted. MainActivity.initData reads the mobile
                                // number from it, so it must be in place before MainActivity
                                // starts.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //只有登陆成功才进入
                                        putDataEditor(AppField.IS_EXIT_APP, AppField.IS_LOGIN);
                                        // The IS_LOGIN flag is written first, so a later launch of
                                        // this screen will auto-login. The guard is then released
                                        // and this screen finishes, which leaves MainActivity on
                                        // top.
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                        setLoginState();
                                        //关闭当前Activity
                                        finish();
                                    }
                                });

                            } else {
                                // Any resultCode other than "1" is reported as a wrong username or
                                // password.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.login_name_or_pass_error));
                                        setLoginState();
                                        ULog.i(TAG, "用户名或密码错误-------");
                                    }
                                });
                            }


                        } catch (JSONException e) {
                            // A response that is not valid JSON, or lacks a required key, gets the
                            // same network message as an empty response and releases the guard.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.login_net_mang));
                                    setLoginState();
                                    ULog.i(TAG, "登陆失败-------");
                                }
                            });
                        }


                    }
                }
            }).start();

        }

    }

    /**
     * Holds the request body that Gson serializes under "data". The field names loginName and
     * password become the JSON keys, so renaming them changes the request.
     */
    class Login {
        //用户名
        private String loginName;
        //密码
        private String password;

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }


    /**
     * Reopens the isLogin guard. The empty-input, empty-response, error-code, JSON-failure and
     * success branches all call it.
     */
    private void setLoginState() {
        isLogin = true;
    }

    /**
     * 隐藏软键盘
     */
    private void xiaoShi() {
        // Uses the mobile field's window token to hide the soft keyboard for this window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginMobile_et.getWindowToken(), 0);
    }

    /**
     * Guards against overlapping logins: true means a new attempt may start. startLogin's callers
     * set it false, and setLoginState sets it back.
     */
    private boolean isLogin = true;


    /**
     * Request code passed by getUsb and matched in onRequestPermissionsResult. Other request codes
     * are passed to the superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private void getUsb() {
        // Android 6.0 运行时权限
        if (Build.VERSION.SDK_INT >= 23) {
            int ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // 没有获取 返回权限申请
            if (ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
                // 申请相关权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request (empty grantResults) only shows a toast. Login is not
        // blocked.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // 回调接收权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                ULog.i(TAG,"申请了权限");
            } else {
                //用户拒绝
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
