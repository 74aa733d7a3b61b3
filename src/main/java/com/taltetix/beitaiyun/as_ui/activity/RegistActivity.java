/*
 * Lets the user set a password for a mobile number supplied by the launching intent, either
 * registering a new account (type "1") or resetting a password (type "2"). initData reads the
 * intent extras and picks the title, initView looks up the widgets, and bindEvent wires the
 * confirm button and the back control. Both controls act only when TextUtils.hideInput returns
 * false. commit validates the input, builds a Gson request whose password is hashed with Md5Utils,
 * and posts it on a new thread. Each outcome is shown as a toast marshalled back to the UI thread
 * with runOnUiThread.
 */
package com.taltetix.beitaiyun.as_ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_net.HttpUtil;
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
 * 注册界面
 *
 */
public class RegistActivity extends BaseFragmentActivity {
    private final static String TAG = "RegistActivity";
    /**
     * The first field holds the new password and the second its confirmation; commit requires them
     * to match after trimming.
     */
    private EditText resetPass_et_one, resetPass_et_two;
    private Button resetCompleteBtn;
    /**
     * type selects the request built in commit; mobile comes only from the intent and is never
     * typed on this screen.
     */
    private String type, mobile="";

    @Override
    protected int initLayout() {
        return R.layout.activity_reset_pass;
    }

    @Override
    protected void initData() {
        // The launching intent must carry a "type" extra, since it is compared without a null
        // check; any value other than "1" gets the find-password title.
        Intent intent = getIntent();
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
        type = intent.getStringExtra("type");
        mobile = intent.getStringExtra("mobile");
        if (type.equals("1")) {
            setTitleTextView(R.string.regist_title_regist);
        } else {
            setTitleTextView(R.string.regist_title_find_pass);
        }
    }

    @Override
    protected void initView() {
        resetCompleteBtn = (Button) findViewById(R.id.resetCompleteBtn);
        resetPass_et_one = (EditText) findViewById(R.id.resetPass_et_one);
        resetPass_et_two = (EditText) findViewById(R.id.resetPass_et_two);
    }

    @Override
    protected void bindEvent() {
        resetCompleteBtn.setOnClickListener(this);
        // The back control closes the screen only when hideInput returns false, the same gate the
        // confirm button uses.
        leftTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.hideInput(MyBase.mContext, resetPass_et_one)) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.resetCompleteBtn:
                // commit runs only when hideInput returns false, so the submit waits on the same
                // condition as the back control.
                if (!TextUtils.hideInput(MyBase.mContext, resetPass_et_one)) {
                    commit();
                }
                break;
        }
    }

    /***
     * 提交
     */
    private void commit() {

        // Both entries are trimmed, so surrounding spaces neither count toward the length rule nor
        // break the equality check.
        String one = resetPass_et_one.getText().toString().trim();
        String two = resetPass_et_two.getText().toString().trim();

        // The number is validated here even though it came from the intent, so a bad extra is
        // reported before any request is built.
        if (!TextUtils.isMobileNO(mobile)) {
            UToast.ShowShort(MyBase.mContext, getResources()
                    .getString(R.string.regist_mobile_no));
            return;
        }
        // The length is counted after trimming: "12345" is rejected and "123456" passes.
        if (one.length() < 6) {
            UToast.ShowShort(MyBase.mContext, getResources()
                    .getString(R.string.regist_pass_no_six));
            return;
        }
        // On a match the chain picks the request by type; a type other than "1" or "2" passes
        // validation but sends nothing.
        if (!one.equals(two)) {
            UToast.ShowShort(MyBase.mContext, getResources()
                    .getString(R.string.regist_pass_no));
            return;
        } else if (type.equals("1")) {
            RegistOne registOne = new RegistOne();
            registOne.setLoginName(mobile);
            // The password is hashed before sending; two is used here, and it equals one at this
            // point.
            registOne.setPassword(Md5Utils.md5(two));

            // The request envelope carries bizId, funcId, version and a data object; Gson
            // serializes the nested object from its fields.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("bizId", "01");
            map.put("funcId", "01");
            map.put("version", "15");
            map.put("data", registOne);

            Gson gson = new Gson();
            final String jsonParams = gson.toJson(map);
            // The POST runs on a new thread so the network call stays off the main thread; every
            // widget and toast update goes back through runOnUiThread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String result = HttpUtil
                            .sendPost(
                                    "http://server.example/sys/json/dataPost",
                                    jsonParams, 0);
                    // An empty response shows the network message and closes the screen.
                    if (result.equals("")) {
                        ULog.i(TAG, "注册请求返回空-------");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                UToast.ShowShort(MyBase.mContext,
                                        getResources().getString(
                                                R.string.login_net_mang));
                                finish();
                            }
                        });
                    } else {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result);
                            ULog.i(TAG, obj + "-------obj");
                            // getString throws JSONException when "resultCode" is absent, which
                            // lands in the catch below and shows the network message.
                            String resultCode = obj.getString("resultCode");
                            // 101 用户注册过
                            if (resultCode.equals("1")) {
                                ULog.i(TAG, "注册成功-------");
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        UToast.ShowShort(MyBase.mContext,
                                                getResources().getString(
                                                        R.string.regist_socued));
                                        finish();
                                    }
                                });
                            } else if (resultCode.equals("101")) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        UToast.ShowShort(
                                                MyBase.mContext,
                                                getResources().getString(
                                                        R.string.regist_user_is_regist));
                                    }
                                });
                            } else {
                                // Any code other than "1" or "101" shows the generic network
                                // message.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        UToast.ShowShort(MyBase.mContext,
                                                getResources().getString(
                                                        R.string.login_net_mang));
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that is not valid JSON is reported the same way as a
                            // network failure.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    UToast.ShowShort(MyBase.mContext,
                                            getResources().getString(
                                                    R.string.login_net_mang));
                                }
                            });
                        }
                    }
                }
            }).start();

        } else if (type.equals("2")) {
            // The password-reset request uses the same envelope as registration, with a different
            // funcId and a data object whose field is named loginName.
            RegistTwo registTwo = new RegistTwo();
            registTwo.setLoginName(mobile);
            registTwo.setPassword(Md5Utils.md5(two));
            ULog.i(TAG, "密码--修改---");

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("bizId", "01");
            map.put("funcId", "05");
            map.put("version", "15");
            map.put("data", registTwo);

            Gson gson = new Gson();
            final String jsonParams = gson.toJson(map);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String result = HttpUtil
                            .sendPost(
                                    "http://server.example/sys/json/dataPost",
                                    jsonParams, 0);
                    // Unlike registration, an empty response here shows the message but leaves the
                    // screen open.
                    if (result.equals("")) {
                        ULog.i(TAG, "注册请求返回空-------");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                UToast.ShowShort(MyBase.mContext,
                                        getResources().getString(
                                                R.string.login_net_mang));
                            }
                        });
                    } else {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result);
                            ULog.i(TAG, obj + "-------obj");
                            String resultCode = obj.getString("resultCode");
                            if (resultCode.equals("1")) {
                                ULog.i(TAG, "修改密码成功-------");
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        UToast.ShowShort(MyBase.mContext,
                                                getResources().getString(
                                                        R.string.regist_update_pass_socued));
                                        finish();
                                    }
                                });
                            } else {
                                // Any result code other than "1" shows a fixed reset-failure text
                                // instead of a string resource.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        UToast.ShowShort(MyBase.mContext, "密码重置失败");
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    UToast.ShowShort(MyBase.mContext,
                                            getResources().getString(
                                                    R.string.login_net_mang));
                                }
                            });
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * Gson writes the field name, so this object serializes the number under the key "mobile" even
     * though its accessors are named LoginName.
     */
    class RegistOne {
        private String mobile;// 用户名
        private String password;

        public String getLoginName() {
            return mobile;
        }

        public void setLoginName(String loginName) {
            this.mobile = loginName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

    }

    /**
     * This object serializes the number under the key "loginName", unlike RegistOne.
     */
    class RegistTwo {
        private String loginName;// 用户名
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
     * Hides the soft keyboard using the window token of the confirmation field.
     */
    private void xiaoShi() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(resetPass_et_two.getWindowToken(), 0);
    }

}
