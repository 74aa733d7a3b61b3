/*
 * Downloads an updated APK from a URL passed in the intent to external storage, shows the
 * percentage as it goes, and then launches the system package installer. initData starts
 * downloadUpdateFile on the shared thread pool, or reports an error right away if the URL is
 * missing. Failures go through mHandler, which shows a dialog that broadcasts
 * AppField.UPDATE_APP_NET_ERROR and closes the screen. On success, down posts to the same handler
 * to close the app's screens and start the installer. The back key is consumed so the download
 * cannot be left early.
 */
package com.taltetix.beitaiyun.as_ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_common.AppField;
import com.taltetix.beitaiyun.as_net.app.UtilsCheckApp;
import com.taltetix.beitaiyun.as_ui.widget.ErrorDialog;
import com.taltetix.beitaiyun.as_util.UtilsNumber;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级app页面
 *
 */
public class UpdateAppActivity extends BaseFragmentActivity {

    private  static final String TAG = "UpdateActivity";
    /**
     * Message code that makes mHandler show the download-error dialog.
     */
    private static final int DOWNLOAD_ERROR = 101;
    private String downloadUrl;
    private ProgressBar pb_updateApp_progressSize;
    private TextView tv_updateApp_progressSize;

    @Override
    protected int initLayout() {
        return R.layout.activity_update_app_layout;
    }
    @Override
    protected void initView() {
        pb_updateApp_progressSize = (ProgressBar) findViewById(R.id.pb_updateApp_progressSize);
        tv_updateApp_progressSize = (TextView) findViewById(R.id.tv_updateApp_progressSize);
    }
    @Override
    protected void initData() {
        setTitleTextView(getResources().getString(R.string.update_app_dowm));
        downloadUrl = getIntent().getStringExtra(UtilsCheckApp.DOWNLOAD_URL);
        if(downloadUrl != null){
            UtilsThreadPool.addFixedThreadPool(new UpdateRunnable());//启动另一个子线程下载数据。
        }else{
            sendDownloadError();
        }
    }
    private class UpdateRunnable implements Runnable{
        @Override
        public void run() {
            downloadUpdateFile(downloadUrl);
        }
    }
    @Override
    protected void bindEvent() {
    }
    /**
     * Shared between the download steps; either catch block sets it to false, and it is checked
     * after the finally block to decide whether to install.
     */
    private boolean isOkApp = true;
    private void sendDownloadError(){
        Message msg=Message.obtain();
        msg.what = DOWNLOAD_ERROR;
        mHandler.sendMessage(msg);
    }
    /**
     * Created as a field, so it is bound to the main thread's looper, which lets the worker thread
     * post dialogs and the install step to the UI through it.
     */
    private Handler mHandler=new Handler(){
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what) {
                case DOWNLOAD_ERROR:
                    ErrorDialog.Builder builder = new ErrorDialog.Builder(UpdateAppActivity.this);
                    builder.setMessage(getResources().getString(R.string.update_app_dowm_error));
                    builder.setPositiveButton(getResources().getString(R.string.update_app_ok),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The broadcast is sent before finish so receivers learn the
                                    // update failed while the screen closes.
                                    sendBroadcast(new Intent(AppField.UPDATE_APP_NET_ERROR));
                                    finish();
                                }
                            });
                    builder.create().show();
                    break;
                default:
                    break;
            }  
        }  
    };  
    /**
     * 下载的app
     */
    public void downloadUpdateFile(String downloadUrl) {
        int currentSize = 0;
        int totalSize = 0;
        float updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes="
                        + currentSize + "-");
            }
            // Connecting and reading each time out after 10 seconds, and a timeout surfaces as an
            // exception handled by the catch below.
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(10000);
            if (httpConnection.getResponseCode() == 404) {
            }
            is = httpConnection.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), "Konka.apk");
             fos = new FileOutputStream(file);
            // The server-reported length is the denominator for the percentage.
            updateTotalSize = httpConnection.getContentLength(); //得到下载文件大小

            byte[] buffer = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                ULog.i(TAG, "下载进度 = " + totalSize);
                ULog.i(TAG, "App的大小 = " + updateTotalSize);
                // totalSize is an int divided by a float, so the division is in floating point:
                // 2,048,000 of 4,096,000 bytes gives 50.0 before UtilsNumber.saveOneNum.
                final float progress = UtilsNumber.saveOneNum(totalSize/updateTotalSize*100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_updateApp_progressSize.setText(getResources().getString(R.string.update_app_progress)+progress+"%");
                        // The int cast truncates, so 49.9 sets the bar to 49 while the text shows
                        // 49.9%.
                        pb_updateApp_progressSize.setProgress((int) progress);
                    }
                });
            }
        } catch (Exception ex) {
            ULog.i(TAG, "捕获到下载出错异常 ");
            ex.printStackTrace();
            isOkApp = false;
            sendDownloadError();
        }finally{
            try {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
                if (is!=null) {
                    is.close();
                }
                if (fos!=null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                isOkApp = false;
                sendDownloadError();
            }
        }
        // Installation starts only when neither catch block cleared the flag.
        if(isOkApp){
            down();
        }
    }
    /**
     * Runs on the download thread, so the screen teardown and installer launch are posted to the
     * main-thread handler.
     */
    void down() {
        mHandler.post(new Runnable() { 
            @Override
            public void run() {
                stopApp();//关闭app全部界面
                clearTask();
                update();
            }
        }); 
    }
    /**
     * Opens the downloaded file with the APK MIME type so the system installer handles it, in a
     * new task.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Konka.apk")), "application/vnd.android.package-archive");
        startActivity(intent);
    }
    /**
     * Every key-down event is consumed by returning true; the back key also shows a please-wait
     * toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
           UToast.ShowShort(UpdateAppActivity.this,getResources().getString(R.string.update_app_wait));
        }
        return true;
    }
}
