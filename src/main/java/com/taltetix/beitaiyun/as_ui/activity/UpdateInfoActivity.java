/*
 * Lets the signed-in user view and edit their profile (sex, birthday, height, weight and work
 * type) and check for an app update. initData sizes a horizontal scroll strip and parks it at a
 * fixed offset, then getUserInfo fills the form from the shared ModelUserInfoHelp record and seeds
 * the date, sex and work-type fields that the pickers and dialogs later change. On "done", commit
 * validates the input, posts it on a background thread and, only after the server answers with
 * resultCode "1", replaces the shared record on the UI thread and closes the screen. The update
 * check runs through UtilsCheckApp, whose replies arrive on mHandler, with isCheckApp allowing
 * only one check at a time.
 */
package com.taltetix.beitaiyun.as_ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_common.AppField;
import com.taltetix.beitaiyun.as_base.BaseStateAttribute;
import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_model.ModelUpdateAppInfo;
import com.taltetix.beitaiyun.as_model.ModelUpdateUserInfo;
import com.taltetix.beitaiyun.as_model.ModelUserInfo;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.NetUtils;
import com.taltetix.beitaiyun.as_net.app.UtilsCheckApp;
import com.taltetix.beitaiyun.as_util.DateUtils;
import com.taltetix.beitaiyun.as_util.PackageUtils;
import com.taltetix.beitaiyun.as_util.TextUtils;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>类描述：我的设置界面<br>
 */
public class UpdateInfoActivity extends BaseFragmentActivity {

    private final static String TAG = "UpdateInfoActivity";
    private RelativeLayout update_name_rl, update_sex_rl, update_birthday_rl, update_worktype_rl, update_check_rl;
    private RadioButton update_nan_btn, update_nv_btn;//选择性别的View

    private TextView updateName, update_birthday_tv, update_workType_tv, update_version_tv;

    private EditText et_update_weight, et_update_height;

    private RelativeLayout mUserInfoScrollViewRelativeLayout;//用来展示页面的
    private TextView mUserInfoScrollViewRight;//页面右边
    private TextView mUserInfoScrollViewLeft;//页面左边
    private HorizontalScrollView mUserInfoScrollView;
    private ImageView updateIcon;

    /**
     * Birthday being edited; mMonth is zero-based as DatePicker expects, so 0 means January, and
     * getUserInfo overwrites all three from the stored birthday.
     */
    private int mYear = 1990;
    private int mMonth = 0;
    private int mDay = 1;

    private int selectorSex = 0;//0:性别：男，1：性别：女

    /**
     * Index into R.array.select_workType, kept so the work-type dialog reopens with the current
     * choice checked.
     */
    private int selectorWorkType = 0;
    private int selectorWenduUnit;

    /**
     * True while no update check is pending; it goes false when a check starts and back to true on
     * every reply, on dismissing the update dialog, or when there is no network.
     */
    private boolean isCheckApp = true;

    @Override
    protected int initLayout() {
        return R.layout.activity_update;
    }

    @Override
    protected void initView() {
        updateName = (TextView) findViewById(R.id.updateName);

        update_nan_btn = (RadioButton) findViewById(R.id.update_nan_btn);
        update_nv_btn = (RadioButton) findViewById(R.id.update_nv_btn);
        update_name_rl = (RelativeLayout) findViewById(R.id.update_name_rl);
        update_sex_rl = (RelativeLayout) findViewById(R.id.update_sex_rl);
        update_birthday_rl = (RelativeLayout) findViewById(R.id.update_birthday_rl);
        update_birthday_tv = (TextView) findViewById(R.id.update_birthday_tv);
        update_worktype_rl = (RelativeLayout) findViewById(R.id.update_worktype_rl);
        update_check_rl = (RelativeLayout) findViewById(R.id.update_check_rl);
        update_workType_tv = (TextView) findViewById(R.id.update_workType_tv);
        update_version_tv = (TextView) findViewById(R.id.update_version_tv);

        et_update_weight = (EditText) findViewById(R.id.et_update_weight);
        et_update_height = (EditText) findViewById(R.id.et_update_height);

        mUserInfoScrollViewRelativeLayout = (RelativeLayout) findViewById(R.id.updateScrollViewRelativeLayout);
        mUserInfoScrollViewRight = (TextView) findViewById(R.id.updateScrollViewRight);
        mUserInfoScrollViewLeft = (TextView) findViewById(R.id.updateScrollViewLeft);
        mUserInfoScrollView = (HorizontalScrollView) findViewById(R.id.updateScrollView);
    }

    @Override
    protected void initData() {

        // Swaps the header's right button for a text "done" label, which bindEvent wires to
        // commit.
        mRightTextView.setVisibility(View.GONE);
        mRightTextViewSize.setVisibility(View.VISIBLE);
        mRightTextViewSize.setTextSize(16);
        setTitleTextView(R.string.gerenzhiliao);// 设置标题
        mRightTextViewSize.setText(R.string.update_wancheng);
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);

        // Delayed so the scroll runs after the widened views have been laid out; before layout the
        // scroll view has no range to move through.
        mHandler.postDelayed(viewRunn, 200);

        // Weight takes a decimal point because commit parses it with Float.parseFloat, while
        // height is parsed as an int; both cursors stay hidden until the field is tapped.
        et_update_weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_update_height.setCursorVisible(false);
        et_update_weight.setCursorVisible(false);
        // The label shows the numeric version code from PackageUtils, not a version name.
        update_version_tv.setText(PackageUtils.getVersionCode(getApplicationContext()) + "");
        //初始化view
        updateIcon = new ImageView(UpdateInfoActivity.this);
        updateIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon));

        // Each of these three views is set to one window width, which makes an offset of exactly
        // one window width a valid resting scroll position.
        ViewGroup.LayoutParams params = mUserInfoScrollViewRelativeLayout.getLayoutParams();
        params.width = BaseStateAttribute.getInstance().getWindowWidth();
        ViewGroup.LayoutParams leftParams = mUserInfoScrollViewLeft.getLayoutParams();
        leftParams.width = BaseStateAttribute.getInstance().getWindowWidth();
        ViewGroup.LayoutParams rightParams = mUserInfoScrollViewRight.getLayoutParams();
        rightParams.width = BaseStateAttribute.getInstance().getWindowWidth();

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        mUserInfoScrollViewRelativeLayout.addView(updateIcon, lp1);

        // When the finger lifts, the strip glides back to the one-window-width offset and the up
        // event is consumed, so any drag springs back instead of staying where it was released.
        mUserInfoScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mUserInfoScrollView.smoothScrollTo(BaseStateAttribute.getInstance().getWindowWidth(), 0);
                        result = true;
                        break;
                }
                return result;
            }
        });

        // A save writes the stored temperature unit back unchanged.
        selectorWenduUnit = Integer.parseInt(getDataEditor(AppField.WEN_DU));
        getUserInfo();
    }

    @Override
    protected void bindEvent() {
        // Back finishes only when TextUtils.hideInput returns false; when it returns true, the tap
        // does nothing more.
        leftTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.hideInput(MyBase.mContext, et_update_height)) {
                    finish();
                }
            }
        });
        // Same guard as back, but the tap goes on to commit, which may still stop on invalid
        // height or weight.
        rightTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.hideInput(MyBase.mContext, et_update_height)) {
                    commit();
                }
            }
        });

        // Each number field shows its cursor only after its first tap, undoing the
        // setCursorVisible(false) in initData.
        et_update_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_update_height.setCursorVisible(true);
            }
        });
        et_update_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_update_weight.setCursorVisible(true);
            }
        });

        // These rows and the two radio buttons route to this activity's onClick, which picks the
        // action by view id.
        update_name_rl.setOnClickListener(this);
        update_sex_rl.setOnClickListener(this);
        update_birthday_rl.setOnClickListener(this);
        update_worktype_rl.setOnClickListener(this);
        update_check_rl.setOnClickListener(this);

        update_nan_btn.setOnClickListener(this);
        update_nv_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the header state each time the screen comes to the front, matching what
        // initData set up.
        mRightTextView.setVisibility(View.GONE);
        mRightTextViewSize.setVisibility(View.VISIBLE);
        mShowNetworkTextView.setVisibility(View.GONE);
        mActionbarRelativeLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the ids below get extra handling here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_nan_btn://性别：男
                selectorSex = 0;
                break;
            case R.id.update_nv_btn://性别：女
                selectorSex = 1;
                break;
            case R.id.update_birthday_rl://出生日期
                selectorBirthDay();
                break;
            case R.id.update_worktype_rl://职业类型
                showWorkTypeDialog(selectorWorkType);
                break;
            case R.id.update_check_rl://检查app更新
                checkUpdate();
                break;
        }
    }

    private void selectorBirthDay() {
        // The picker opens on the current mYear, mMonth and mDay, so it shows the last accepted or
        // stored birthday.
        DatePickerDialog myDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        myDialog.setTitle(R.string.update_please_select_chosrMonth);
        myDialog.show();
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            //获取现在时间
            String now = DateUtils.getDate(50);
            // The string from DateUtils.getDate(50) is read as "year-month-day" before the first
            // space, giving today's year, month (1-based) and day.
            String date[] = now.split(" ");
            String time[] = date[0].split("-");
            int nowYear = Integer.parseInt(time[0]);
            int nowMonth = Integer.parseInt(time[1]);
            int nowDay = Integer.parseInt(time[2]);

            ULog.i(TAG, "mDateSetListener   monthOfYear=" + monthOfYear + " dayOfMonth="
                    + dayOfMonth + " nowMonth=" + nowMonth + " nowDay=" + nowDay);

            // A date after today is refused; monthOfYear is zero-based, so 1 is added before
            // comparing. For example, if today is in month 5, picking month index 5 gives 6 > 5
            // and is refused.
            if (year > nowYear) {
                UToast.ShowShort(UpdateInfoActivity.this, getResources().getString(R.string.update_userinfo_birthday_value));
            } else if (year == nowYear && monthOfYear + 1 > nowMonth) {
                UToast.ShowShort(UpdateInfoActivity.this, getResources().getString(R.string.update_userinfo_birthday_value));
            } else if (year == nowYear && monthOfYear + 1 == nowMonth && dayOfMonth > nowDay) {
                UToast.ShowShort(UpdateInfoActivity.this, getResources().getString(R.string.update_userinfo_birthday_value));
            } else if ((nowYear - year) > 120) {
                UToast.ShowShort(UpdateInfoActivity.this, getResources().getString(R.string.update_userinfo_birthday_value));
            } else {
                // Only an accepted date replaces the fields; a refused one leaves the previous
                // date in place.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
            // This also runs after a refusal, redrawing the label from the unchanged fields so it
            // keeps showing the last accepted date.
            updateDisplay();
        }
    };

    /**
     * 将时间显示到textview上
     */
    private void updateDisplay() {
        // Pads month and day to two digits, e.g. mMonth 2 and mDay 7 become "-03-07"; commit later
        // reads this label back as the birthday, taking the first four characters as the year.
        update_birthday_tv.setText(new StringBuilder()
                .append("")
                // Month is 0 based so add 1
                .append(mYear + "-")
                .append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay)
                .toString().trim());
    }

    /**
     * 选择职业类型对话框
     *
     * @param i 默认选中的职业类型
     */
    protected void showWorkTypeDialog(int i) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_selector_worktype);
        // Passing i pre-checks the row at that index; a value outside the array leaves no row
        // checked.
        builder.setSingleChoiceItems(R.array.select_workType, i,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String workType = getResources().getStringArray(R.array.select_workType)[which];
                        update_workType_tv.setText(workType);
                        // The label text set above is what commit matches against the four
                        // work-type strings, so array entries must equal those strings for a
                        // profession code to be sent.
                        selectorWorkType = which;
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 获取用户的基本信息
     */
    private void getUserInfo() {
        // The record is read from the shared helper; fields are filled from it and the picker
        // state is seeded to match.
        ModelUserInfo info = ModelUserInfoHelp.getInstance().getModelUserInfo();
        ULog.i(TAG, "查询到的用户信息 info = " + info.toString());
        updateName.setText(info.getMobile());

        et_update_height.setText(info.getHeight() + "");
        et_update_weight.setText(info.getWeight() + "");


        String birthday = info.getBirthday();
        update_birthday_tv.setText(birthday);

        // The stored birthday is expected as "year-month-day"; the month is shifted to zero-based,
        // and any parse failure, such as a missing part, falls back to fixed defaults.
        String[] strBirthday = birthday.split("-");
        try {
            mYear = Integer.parseInt(strBirthday[0]);
            mMonth = Integer.parseInt(strBirthday[1]) - 1;
            mDay = Integer.parseInt(strBirthday[2]);
        } catch (Exception e) {
            ULog.i(TAG, "获取用户信息生日解析时抛了异常 e = " + e.getMessage());
            mYear = 1987;
            mMonth = 0;
            mDay = 1;
        }

        // Sex 0 checks the male button; any other value checks the female button and is treated as
        // 1.
        if (info.getSex() == 0) {
            update_nan_btn.setChecked(true);
            selectorSex = 0;
        } else {
            update_nv_btn.setChecked(true);
            selectorSex = 1;
        }

        int profession = info.getWorkType();

        // Codes 0 to 3 map to the four work-type labels; any other code leaves the label and
        // selectorWorkType unchanged.
        if (profession == 0) {
            update_workType_tv.setText(getResources().getString(R.string.update_worktype_one));
            selectorWorkType = 0;
        } else if (profession == 1) {
            update_workType_tv.setText(getResources().getString(R.string.update_worktype_two));
            selectorWorkType = 1;
        } else if (profession == 2) {
            update_workType_tv.setText(getResources().getString(R.string.update_worktype_three));
            selectorWorkType = 2;
        } else if (profession == 3) {
            update_workType_tv.setText(getResources().getString(R.string.update_worktype_four));
            selectorWorkType = 3;
        }

    }

    /**
     * 提交用户信息
     */
    private void commit() {
        // A copy: the shared user info is replaced only once the server has taken the change.
        ModelUserInfo info = new Gson().fromJson(new Gson().toJson(ModelUserInfoHelp.getInstance().getModelUserInfo()), ModelUserInfo.class);

        // Height is checked before weight; the first bad value shows a toast, restores that field
        // from the stored record and returns before any request is built.
        String name = updateName.getText().toString().trim();
        info.setName(name);
        String birthday = update_birthday_tv.getText().toString().trim();
        info.setBirthday(birthday);
        int height;
        try {
            height = Integer.parseInt(et_update_height.getText().toString().trim());
        } catch (NumberFormatException e) {
            // 非法输入按超出范围处理
            height = -1;
        }
        // Accepts whole numbers 20 through 250: "175" passes, while "175.5", "abc" or an empty
        // field fail to parse, become -1 and are refused.
        if (height < 20 || height > 250) {
            UToast.ShowShort(UpdateInfoActivity.this, getResources().getString(R.string.update_userinfo_height_value));
            et_update_height.setText(info.getHeight() + "");
            return;
        }
        info.setHeight(height);
        float weight;
        try {
            weight = Float.parseFloat(et_update_weight.getText().toString().trim());
        } catch (NumberFormatException e) {
            // 非法输入按超出范围处理
            weight = -1f;
        }
        // Accepts 10 through 150 as a float: "62.5" passes, "151" or an empty field is refused.
        if (weight < 10 || (weight > 150)) {
            UToast.ShowShort(UpdateInfoActivity.this, getResources().getString(R.string.update_userinfo_weight_value));
            et_update_weight.setText(info.getWeight() + "");
            return;
        }
        info.setWeight(weight);
        info.setSex(selectorSex);

        // The profession code is recovered from the label text; if the label matches none of the
        // four strings, no profession is sent and the copy keeps its old work type.
        String worktype = update_workType_tv.getText().toString().trim();

        ModelUpdateUserInfo modelUpdateUserInfo = new ModelUpdateUserInfo();
        modelUpdateUserInfo.setSex(selectorSex + "");
        modelUpdateUserInfo.setBirthday(birthday);
        modelUpdateUserInfo.setHeight(height + "");
        modelUpdateUserInfo.setWeight(weight + "");
        if (worktype.equals(getResources().getString(R.string.update_worktype_one))) {
            modelUpdateUserInfo.setProfession("0");
            info.setWorkType(0);
            ULog.i(TAG, "职业类型为" + "------one---");
        } else if (worktype.equals(getResources().getString(R.string.update_worktype_two))) {
            modelUpdateUserInfo.setProfession("1");
            info.setWorkType(1);
            ULog.i(TAG, "职业类型为" + "------two---");
        } else if (worktype.equals(getResources().getString(R.string.update_worktype_three))) {
            modelUpdateUserInfo.setProfession("2");
            info.setWorkType(2);
            ULog.i(TAG, "职业类型为" + "------three---");
        } else if (worktype.equals(getResources().getString(R.string.update_worktype_four))) {
            modelUpdateUserInfo.setProfession("3");
            info.setWorkType(3);
            ULog.i(TAG, "职业类型为" + "------four---");
        }
        // The request always carries a step size of "1"; nothing on this screen edits it.
        modelUpdateUserInfo.setStepSize("1");

        // 根据生日获取年龄
        int age = Integer.parseInt(DateUtils.getDate(100)) - Integer.parseInt(birthday.substring(0, 4));
        // The age is the number that DateUtils.getDate(100) yields, read here as the current year,
        // minus the four-digit year at the front of the birthday label, so month and day are
        // ignored.
        modelUpdateUserInfo.setAge(age + "");
        info.setAge(age);

        //提交用户修改的信息到服务器出
        Map<String, Object> mapOne = new HashMap<String, Object>();
        // The request wraps the update model in a fixed envelope with the auth key of the shared
        // record; Gson serializes the whole map, nested model included.
        mapOne.put("bizId", "15");
        mapOne.put("funcId", "06");
        mapOne.put("version", "01");
        mapOne.put("authKey", ModelUserInfoHelp.getInstance().getModelUserInfo().getAuthkey());
        mapOne.put("data", modelUpdateUserInfo);
        Gson gson = new Gson();
        final String params = gson.toJson(mapOne);
        ULog.i(TAG, "提交用户信息为 = " + params);

        // The POST runs off the main thread because Android refuses network calls on it; every UI
        // change after the reply is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String result = HttpUtil.sendPost("https://admin.healthcloud.example/sys/json/dataPost", params, 0);

                ULog.i(TAG, "提交用户信息返回的结果 = " + result);
                // An empty reply from HttpUtil.sendPost is treated as a network failure and
                // nothing is saved.
                if (result.equals("")) {
                    ULog.i(TAG, "提交用户信息请求返回空");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.login_net_mang));
                        }
                    });
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String returnValue = jsonObject.getString("resultCode");
                        // Only resultCode "1" counts as success; then the stored temperature unit
                        // and the edited copy become current, and the screen closes.
                        if (returnValue.equals("1")) {
                            ULog.i(TAG, "提交用户信息成功");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    putDataEditor(AppField.WEN_DU, String.valueOf(selectorWenduUnit));
                                    ModelUserInfoHelp.getInstance().setModelUserInfo(info);
                                    UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.update_userinfo_souced));
                                    finish();
                                }
                            });
                        } else {
                            // Any other result code shows the same network toast, and the shared
                            // record stays as it was.
                            ULog.i(TAG, "提交用户信息失败");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.login_net_mang));
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or has no resultCode, ends here with the
                        // network toast.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.login_net_mang));
                            }
                        });
                    }
                }
            }
        }).start();

    }

    /**
     * 检测app升级
     */
    private void checkUpdate() {
        // With no network, the flag is reset and a toast is shown; with a network, a second tap
        // while a check is pending does nothing.
        if (NetUtils.isNetworkConnected(this.getApplicationContext())) {
            ULog.i(TAG, "点了检测升级按钮 isCheckApp=" + isCheckApp);
            if (isCheckApp) {
                isCheckApp = false;
                // The result comes back later as a message to mHandler, which resets isCheckApp.
                UtilsCheckApp.isUpdate(mHandler);
            }

        } else {
            isCheckApp = true;
            UToast.ShowShort(getApplicationContext(), getResources().getString(R.string.un_work));
        }

    }

    /**
     * Scrolls the strip to the one-window-width offset, the same position the touch listener
     * returns to.
     */
    private Runnable viewRunn = new Runnable() {

        @Override
        public void run() {
            mUserInfoScrollView.smoothScrollTo(BaseStateAttribute.getInstance().getWindowWidth(), 0);

        }
    };

    /**
     * 处理
     * 检查升级请求状态信息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 10000 are handled, and within those only arg1 101, 102 and
            // 103; any other message is ignored and leaves isCheckApp as it was.
            switch (msg.what) {
                case 10000:
                    switch (msg.arg1) {
                        case 101://请求返回空

                            ULog.i(TAG, "UPDATE_INFO_NULL");
                            isCheckApp = true;
                            UToast.ShowShort(UpdateInfoActivity.this, getResources().getString(R.string.login_net_mang));
                            break;
                        case 102://请求失败
                            ULog.i(TAG, "UPDATE_INFO_FAILURE");
                            isCheckApp = true;
                            UToast.ShowShort(UpdateInfoActivity.this, getResources().getString(R.string.login_net_mang));
                            break;
                        case 103://请求成功

                            ULog.i(TAG, "UPDATE_INFO_SUCCESSFUL");
                            // On success, msg.obj must carry a ModelUpdateAppInfo, which
                            // UtilsCheckApp compares against the installed app.
                            ModelUpdateAppInfo appInfo = (ModelUpdateAppInfo) msg.obj;
                            if (UtilsCheckApp.isNeedUpdate(UpdateInfoActivity.this, appInfo)) {
                                ULog.i(TAG, "需要升级 开始弹框");
                                // While the update dialog is open, isCheckApp stays false, so new
                                // checks are blocked until diaDis runs.
                                UtilsCheckApp.dialog(UpdateInfoActivity.this, appInfo, new UtilsCheckApp.DialogDis() {
                                    @Override
                                    public void diaDis() {
                                        isCheckApp = true;
                                    }
                                });
                            } else {
                                isCheckApp = true;
                                ULog.i(TAG, "已是最新版本");
                                UToast.ShowShort(getApplicationContext(), getResources().getString(R.string.no_update));
                            }
                            break;
                    }
                    break;
            }
        }
    };
}
