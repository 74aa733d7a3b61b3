/*
 * Defines the notification codes and the observer registry for scale and data events. Callers
 * register CharInterface observers with addObs and drop them with removeObs, then call notifyObs
 * with one of the int codes. notifyObs calls the matching callback on every observer registered at
 * that moment. The observer list is the only state, and it is shared by every caller of a given
 * subject instance.
 */
package com.taltetix.beitaiyun.as_interface.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a copy-on-write list of observers, which may be added or removed while a notification
 * runs, and passes each notification code to the matching CharInterface callback, on the thread
 * that calls notifyObs.
 */
public abstract class CharSubject {

    /**
     * Starts empty per subject instance, and duplicates are allowed: an observer added twice is
     * called twice per notification, and one removeObs removes only one copy.
     */
    private List<CharInterface> list = new CopyOnWriteArrayList<>();
    /**
     * Codes passed to notifyObs. Only DATA_CHANGE_UPDATE_SQLITE through SCALE_CLOSE_BLUETOOTH lead
     * to an observer call.
     */
    public final static int CLEAR_ALL_DATA = 0x01;
    public final static int UPDATE_ALL_USER = 0x02;
    public final static int FIND_LOGIN_USER = 0x03;
    public final static int DATA_CHANGE_UPDATE_SQLITE = 0x04;
    public final static int SCALE_WAKE = 0x05;
    public final static int SCALE_SLEEP = 0x06;

    public final static int SCALE_DIS_CONNECT = 0x07;
    public final static int SCALE_CLOSE_BLUETOOTH = 0x08;


    /**
     * 添加通知
     *
     * @param observer
     */
    public void addObs(CharInterface observer) {
        list.add(observer);
    }

    /**
     * 移除通知
     */
    public void removeObs(CharInterface observer) {
        list.remove(observer);
    }


    /**
     * Loops over the list once per call, in insertion order. For a code with no case here (for
     * example FIND_LOGIN_USER or 9) it returns without calling anyone. An exception thrown by one
     * observer stops the loop, so later observers miss that notification.
     */
    public void notifyObs(int notifyType) {
        switch (notifyType) {
            case CLEAR_ALL_DATA:

                break;
            case UPDATE_ALL_USER:

                break;

            case DATA_CHANGE_UPDATE_SQLITE:
                for (CharInterface observer : list) {
                    observer.dataChangeUpdateSqlite();
                }
                break;

            case SCALE_WAKE:
                for (CharInterface observer : list) {
                    observer.scaleWake();
                }
                break;

            case SCALE_SLEEP:
                for (CharInterface observer : list) {
                    observer.scaleSleep();
                }
                break;

            case SCALE_DIS_CONNECT:
                for (CharInterface observer : list) {
                    observer.scaleDisconnect();
                }
                break;

            case SCALE_CLOSE_BLUETOOTH:
                for (CharInterface observer : list) {
                    observer.scaleCloseBluetooth();
                }
                break;
        }
    }
}
