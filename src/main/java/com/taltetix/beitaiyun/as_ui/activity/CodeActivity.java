/*
 * This screen handles the phone-verification step used by both registration and password recovery;
 * the "regist" extra chooses which. Tapping the get-code button does several things in order. It
 * validates the number, starts a 120-second countdown that blocks the button, creates a six-digit
 * code on the device, and posts the code with the number to an SMS endpoint from a pool thread.
 * When the reply's message is 成功, the code is stored in MyBase.app.code. The next button compares
 * the typed code with that stored value. On a match with a valid number, it opens RegistActivity
 * and closes this screen. MyBase.app.isGetCode makes a reopened screen restart the countdown.
 */
package com.taltetix.beitaiyun.as_ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.NetUtils;
import com.taltetix.beitaiyun.as_util.TextUtils;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import java.io.IOException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeActivity extends BaseFragmentActivity {

    private static final String TAG = "CodeActivity";


    /**
     * 下一步
     */
    private Button registNextBtn;


    /**
     * 验证码
     */
    private Button registGetCode;


    /**
     * 电话号码
     */
    private EditText registMobile_et;

    /**
     * 输入验证码
     */
    private EditText registHintCode;

    //倒计时
    private TimeCount time = new TimeCount(120000, 1000);

    //注册是1  找回密码是其他值

    private int type;

    @Override
    protected int initLayout() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initView() {
        //注册下一步
        registNextBtn = (Button) findViewById(R.id.registNextBtn);

        //电话号码
        registMobile_et = (EditText) findViewById(R.id.registMobile_et);

        registHintCode = (EditText) findViewById(R.id.registHintCode);

        //获取验证码
        registGetCode = (Button) findViewById(R.id.registGetCode);
    }

    @Override
    protected void bindEvent() {
        // Both buttons route to this activity's onClick below.
        registGetCode.setOnClickListener(this);
        registNextBtn.setOnClickListener(this);

        //左边按钮
        leftTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen closes only when hideInput returns false; a true result consumes the
                // tap. The button handler below uses the same guard.
                if (!TextUtils.hideInput(MyBase.mContext, registMobile_et)) {
                    finish();
                }
            }
        });

    }

    @Override
    protected void initData() {
        //左边按钮
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);

        // The "regist" extra must be present and numeric. A null or non-numeric value makes
        // parseInt throw, and the screen fails to start.
        type = Integer.parseInt(getIntent().getStringExtra("regist"));

        // 1 selects the registration title; every other value selects password recovery.
        if (type == 1) {
            //标题设置：
            setTitleTextView(R.string.regist_title_regist);
        } else {
            //标题设置：
            setTitleTextView(R.string.regist_title_find_pass);
        }

        // isGetCode stays true until a countdown's onFinish runs. Reopening within the window
        // therefore restarts the full 120 seconds, not the time that was left.
        if (MyBase.app.isGetCode) {
            time.start();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!TextUtils.hideInput(MyBase.mContext, registMobile_et)) {
            switch (v.getId()) {
                case R.id.registGetCode:
                    // The network is checked before getCode, so an offline tap shows a toast and
                    // does not start the countdown.
                    if (NetUtils.isNetworkConnected(MyBase.mContext)) {
                        getCode();
                    } else {
                        UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.un_work));
                    }
                    break;
                case R.id.registNextBtn:
                    next();
                    break;
                default:
                    break;
            }
        }
    }

    private void getCode() {

        String mobile = registMobile_et.getText().toString().trim();

        if (!TextUtils.isMobileNO(mobile)) {
            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.regist_mobile_no));
        } else {
            // The flag and the countdown are set before the request. A failed send still locks the
            // button for the full 120 seconds.
            MyBase.app.isGetCode = true;
            //开启计时器
            time.start();
            //创建随机数
            final int code = new SecureRandom().nextInt(900000) + 100000;

            //内容
            String content = "健康有方提醒您,你本次手机绑定验证码为";

            // The code comes from nextInt(900000) + 100000, giving 100000 to 999999 and so always
            // six digits; a draw of 0 gives 100000 and 899999 gives 999999. It is appended
            // directly after the message text in the content parameter.
            final String params = "&telephone=" + mobile
                    + "&content=" + content + code;

            // Only the telephone part is logged, not the content that carries the code.
            ULog.i(TAG, "发送的验证码参数 = " + "&telephone=" + mobile);

            // The post runs off the UI thread. Every toast and every write to MyBase.app.code goes
            // back through runOnUiThread.
            UtilsThreadPool.addFixedThreadPool(new Runnable() {

                @Override
                public void run() {

                    // post请求
                    String jsonStr = "";
                    // If an IOException occurs, jsonStr stays empty and the branch below shows the
                    // network toast.
                    try {
                        jsonStr = HttpUtil.getPostInfo("http://sms-api.example/api/stb/sendMsgCode", params);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (jsonStr.equals("")) {
                        ULog.i(TAG, "验证码请求返回空-------");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                UToast.ShowShort(MyBase.mContext,
                                        getResources().getString(R.string.login_net_mang));
                            }
                        });
                    } else {
                        JSONObject obj;
                        try {
                            // A reply that is not JSON, or that has no "message" key, throws
                            // JSONException and ends in the same toast as a failed send.
                            obj = new JSONObject(jsonStr);
                            ULog.i(TAG, obj + "-------obj");
                            // Only an exact "成功" message counts as success. Any other message
                            // shows the login_net_mang toast.
                            if (obj.getString("message").equals("成功")) {
                                ULog.i(TAG, "请求验证码成功-------");
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The code is stored only after the server confirms, so
                                        // next sees an empty value until a send succeeds. A later
                                        // failed send leaves the previous code in place.
                                        MyBase.app.code = String.valueOf(code);
                                        UToast.ShowShort(MyBase.mContext,
                                                getResources().getString(R.string.regist_get_code_socued));
                                    }
                                });
                            } else {
                                ULog.i(TAG, "请求验证码失败-------");
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        UToast.ShowShort(
                                                MyBase.mContext,
                                                getResources().getString
                                                        (R.string.login_net_mang));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    UToast.ShowShort(MyBase.mContext,
                                            getResources().getString(R.string.login_net_mang));
                                }
                            });
                        }

                    }

                }
            });

        }
    }

    private void next() {

        // MyBase.app.code must not be null. An empty string means no code has been confirmed yet.
        if (MyBase.app.code.equals("")) {
            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.regist_please_get_code));
        } else if (registHintCode.getText().toString().trim().equals("")) {
            UToast.ShowShort(MyBase.mContext,
                    getResources().getString(R.string.regist_please_hint_code));
        } else if (!registHintCode
                .getText().toString().trim()
                .equals(MyBase.app.code.trim())) {
            // Both sides are trimmed before comparing, so surrounding spaces do not cause a
            // mismatch.
            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.regist_code_buxiangdeng));
        } else {
            //手机号码
            String mobile = registMobile_et.getText().toString().trim();
            // The number is validated again because the field can be edited after the code was
            // sent.
            if (!TextUtils.isMobileNO(mobile)) {
                UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.regist_mobile_no));
            } else {
                Intent intent = new Intent(CodeActivity.this,
                        RegistActivity.class);
                intent.putExtra("mobile", mobile);
                // The type goes on as a String, matching the form in which it arrived.
                intent.putExtra("type", String.valueOf(type));
                startActivity(intent);
                // Finishing here means Back from RegistActivity does not return to this screen.
                finish();
            }
        }
    }

    private void xiaoShi() {
        // Hides the soft keyboard attached to the mobile field's window.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(registMobile_et.getWindowToken(), 0);
    }


    //计时器
    class TimeCount extends CountDownTimer {

        /**
         * The field creates it as (120000, 1000): 120 seconds, with a tick about every second.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's label, colour and clickability, then clears isGetCode so a
            // reopened screen does not restart the countdown.
            registGetCode.setText(getResources().getString(R.string.regist_get_code));
            registGetCode.setTextColor(getResources().getColor(R.color.white));
            registGetCode.setClickable(true);
            MyBase.app.isGetCode = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            registGetCode.setClickable(false);
            // Integer division truncates the value, so 119,400 ms remaining shows as 119.
            registGetCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.regist_weit_get_code));
            registGetCode.setTextColor(getResources().getColor(R.color.si_yuan_admin_huiti));
        }
    }

}
