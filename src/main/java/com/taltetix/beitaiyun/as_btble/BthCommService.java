package com.taltetix.beitaiyun.as_btble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 蓝牙通讯服务: builds the communication thread for the intent's BizCode / Models and hands it out
 * through MyBinder.
 */
public class BthCommService extends Service {
    private IBleCommThread thread;

    public class MyBinder extends Binder {
        public IBleCommThread getThread() {
            return thread;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        thread = BleCommFactory.getClassForBluetoothComm(this, intent.getIntExtra("BizCode", 0),
                intent.getIntExtra("Models", 0));
        return new MyBinder();
    }
}
