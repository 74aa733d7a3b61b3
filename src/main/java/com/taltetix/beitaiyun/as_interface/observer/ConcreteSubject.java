/*
 * Provides a single shared subject whose public methods each post one notification code to
 * notifyObs. The posting goes through UtilsThreadPool instead of running on the caller's thread.
 * Callers reach it through getInstance. They register observers through the inherited addObs, then
 * trigger events with these methods, which return before the observers run.
 */
package com.taltetix.beitaiyun.as_interface.observer;

import com.belvavex.btlibrary.utils.UtilsThreadPool;

/**
 * 线程池处理
 */

public class ConcreteSubject extends CharSubject {
    /**
     * Created lazily by getInstance and never reset, so all callers share one observer list.
     */
    private static ConcreteSubject concreteSubject;

    private ConcreteSubject() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops a thread that waited on the lock from building a second instance.
     */
    public static ConcreteSubject getInstance() {
        if (concreteSubject == null) {
            synchronized (ConcreteSubject.class) {
                if (concreteSubject == null) {
                    concreteSubject = new ConcreteSubject();
                }
            }
        }
        return concreteSubject;
    }

    //数据库数据改变刷新人体列表
    public void dataChangeUpdateSqlite() {

        // Hands the notification to the pool instead of calling notifyObs directly, so observers
        // run on a pool thread, not the caller's. Two calls made in a row reach observers in
        // whatever order the pool runs their tasks.
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                notifyObs(CharSubject.DATA_CHANGE_UPDATE_SQLITE);
            }
        });
    }

    //体脂称唤醒
    public void scaleWake() {
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                notifyObs(CharSubject.SCALE_WAKE);
            }
        });
    }

    //体脂称休眠
    public void scaleSleep() {
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                notifyObs(CharSubject.SCALE_SLEEP);
            }
        });
    }

    //体脂称超时断开连接
    public void scaleDisConnect() {
        // Keeps its own spelling scaleDisConnect, while the observer callback it triggers is
        // scaleDisconnect.
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                notifyObs(CharSubject.SCALE_DIS_CONNECT);
            }
        });
    }

    //关机
    public void scaleCloseBluetooth() {
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                notifyObs(CharSubject.SCALE_CLOSE_BLUETOOTH);
            }
        });
    }
}
