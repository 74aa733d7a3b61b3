/*
 * Checks whether a newer app version exists and, if so, offers it in a dialog. startCheckUpdate
 * starts a request only when the network is connected, and passes the handler to a pool thread, so
 * any result must come back through that handler. isNeedUpdate compares the server's version with
 * the installed version code. dialog shows the prompt, which either opens UpdateAppActivity with
 * the download URL or simply closes. The caller's DialogDis callback is reached from both buttons
 * and from the builder's own dismiss hook.
 */
package com.taltetix.beitaiyun.as_net.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_model.ModelUpdateAppInfo;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.NetUtils;
import com.taltetix.beitaiyun.as_ui.activity.UpdateAppActivity;
import com.taltetix.beitaiyun.as_ui.widget.UpdateAppDialog;
import com.taltetix.beitaiyun.as_util.PackageUtils;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

public class UtilsCheckApp {

    private static final String TAG = "CheckAppUtils";

    /**
     * APP更新，下载URL
     */

    public static final String DOWNLOAD_URL = "dowm_url";


    /**
     * 开始检查更新
     *
     * @param context
     * @param mHandler
     */
    public static void startCheckUpdate(Context context,
                                        final Handler mHandler) {
        // With no connection nothing is requested, so the handler receives nothing from this path.
        if (NetUtils.isNetworkConnected(context)) {
            isUpdate(mHandler);
        }
    }

    /**
     * 判断当前版本是否需要更新
     *
     * @param mHandler
     */
    public static void isUpdate(final Handler mHandler) {

        // The request runs on the shared fixed thread pool and the method returns at once.
        UtilsThreadPool.addFixedThreadPool(new Runnable() {

            @Override
            public void run() {
                // Only the handler is passed on, so the update info can reach the caller only
                // through it.
                HttpUtil.getUpdateAppInfo("http://app-update.example/app/version.json", mHandler);
            }
        });
    }

    /**
     * 判断是否要更新
     *
     * @param appinfo
     * @return
     */
    public static boolean isNeedUpdate(Activity activity,
                                       ModelUpdateAppInfo appinfo) {
        // A null activity or null info reports "no update" instead of throwing.
        if (activity == null || appinfo == null) {
            return false;
        }
        // The test is strictly greater, so server version 12 against installed 11 gives true,
        // while 11 against 11 gives false. The activity serves only as a null check; the installed
        // code is read through MyBase.mContext.
        if (appinfo.getVersion() > PackageUtils.getVersionCode(MyBase.mContext)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 对话框
     */
    public static void dialog(final Activity activity,
                              final ModelUpdateAppInfo info, final DialogDis dialogDis) {
        // A dialog still held in the static reference is dismissed and cleared first, so a new
        // prompt does not open over an old one.
        if (UpdateAppDialog.myUpdateAppDialog != null) {
            UpdateAppDialog.myUpdateAppDialog.dismiss();
            UpdateAppDialog.myUpdateAppDialog = null;
        }

        UpdateAppDialog.Builder builder = new UpdateAppDialog.Builder(activity);
        // 设置下载按钮
        builder.setPositiveButton(activity.getResources().getString(R.string.update_app_shengji),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The caller is told the dialog closed before the update screen starts.
                        dialogDis.diaDis();
                        Intent intent = new Intent(activity,
                                UpdateAppActivity.class);
                        // The URL travels under the DOWNLOAD_URL key, so the receiving activity
                        // must read that same key.
                        intent.putExtra(DOWNLOAD_URL, info.getDownloadUrl());
                        activity.startActivity(intent);
                    }
                });
        // 设置取消按钮
        builder.setNegativeButton(activity.getResources().getString(R.string.update_app_cancl),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogDis.diaDis();
                    }
                });
        // Forwards the builder's own dismiss event, which covers closes that go through neither
        // button.
        builder.setDialogDis(new UpdateAppDialog.Builder.DialogDis() {
            @Override
            public void disDis() {
                dialogDis.diaDis();
            }
        });
        builder.create().show();
    }

    /**
     * The caller implements this to learn that the update dialog has gone.
     */
    public interface DialogDis {
        void diaDis();
    }
}
