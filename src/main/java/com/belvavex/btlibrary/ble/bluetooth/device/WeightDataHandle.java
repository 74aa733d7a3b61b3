package com.belvavex.btlibrary.ble.bluetooth.device;

import com.belvavex.btlibrary.ble.bean.CustomBean;
import com.belvavex.btlibrary.ble.bean.FatResultBean;
import com.belvavex.btlibrary.ble.bean.TimeBean;
import com.belvavex.btlibrary.ble.bean.WeightBean;
import com.belvavex.btlibrary.ble.bluetooth.IWeightMessageCallBack;
import com.belvavex.btlibrary.log.ULog;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * The body-fat scale's frame format: decodes the scale's frames into IWeightMessageCallBack events
 * and encodes the app's commands, which leave through writeData.
 * <p>
 * One frame per notification (scale to app) or write (app to scale): byte 0 is the command, the
 * payload follows with a fixed length per command. Numbers of two bytes are big-endian; weight is
 * in 0.1 kg, fat in 0.1 %, impedance in ohm, month 1-12.
 * <pre>
 * Scale to app
 *   01 wake                                                   onScaleWake
 *   02 sleep                                                  onScaleSleep
 *   03 version      scaleVer bleVer                           onGotScaleVersion, onBleVersionGot
 *   04 clock        year(2) month day hour minute second
 *                   weekday (1 Sunday .. 7 Saturday)          onGotScaleClock
 *   05 time set     year(2) month day hour minute second      onTimeSet (answer to 82)
 *   06 unit set     unit (0 kg, 1 lb)                         onUnitSet
 *   07 live weight  weight(2)                                 onWeightMeasureResult
 *   08 result       weight(2) fat(2) impedance(2)
 *                   year(2) month day hour minute second      onFatMeasureResult (fat 0: none measured)
 *   09 history      as 08, one stored record                  onReceiveHistoryRecord (answer 85)
 *   0A history done                                           onHistoryUploadDone
 * App to scale
 *   81 get version
 *   82 sync clock   year(2) month day hour minute second (the phone's clock)
 *   83 user info    sex (0 male, 1 female) age height(cm) weight(2) impedance(2)
 *   84 get records  btId in ASCII (the rest of the frame)
 *   85 record ack
 * </pre>
 * A frame with an unknown command or shorter than its command's payload is logged and dropped.
 */
public class WeightDataHandle {
    private static final String TAG = "WeightDataHandle";

    private static final int CMD_WAKE = 0x01;
    private static final int CMD_SLEEP = 0x02;
    private static final int CMD_VERSION = 0x03;
    private static final int CMD_CLOCK = 0x04;
    private static final int CMD_TIME_SET = 0x05;
    private static final int CMD_UNIT_SET = 0x06;
    private static final int CMD_LIVE_WEIGHT = 0x07;
    private static final int CMD_RESULT = 0x08;
    private static final int CMD_HISTORY_RECORD = 0x09;
    private static final int CMD_HISTORY_DONE = 0x0A;

    private static final byte CMD_GET_VERSION = (byte) 0x81;
    private static final byte CMD_SYNC_CLOCK = (byte) 0x82;
    private static final byte CMD_USER_INFO = (byte) 0x83;
    private static final byte CMD_GET_RECORD = (byte) 0x84;
    private static final byte CMD_RECORD_ACK = (byte) 0x85;

    private final IWeightMessageCallBack callBack;

    public enum WeightUnit {
        KG, LB
    }

    public WeightDataHandle(IWeightMessageCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The callback the scale's events go to; BlueToothMessageListener raises the link events
     * (found, connected, disconnected, Bluetooth on/off) through it.
     */
    public IWeightMessageCallBack getCallBack() {
        return callBack;
    }

    /**
     * One frame from the scale.
     */
    public void onReceiveData(byte[] data) {
        int cmd = data.length > 0 ? data[0] & 0xFF : -1;
        int payload = payloadLength(cmd);
        if (payload < 0 || data.length < 1 + payload) {
            ULog.i(TAG, "无效的秤数据，长度=" + data.length + " 命令=" + cmd);
            return;
        }
        switch (cmd) {
            case CMD_WAKE:
                callBack.onScaleWake();
                break;
            case CMD_SLEEP:
                callBack.onScaleSleep();
                break;
            case CMD_VERSION:
                callBack.onGotScaleVersion(data[1] & 0xFF);
                callBack.onBleVersionGot(data[2] & 0xFF);
                break;
            case CMD_CLOCK:
                callBack.onGotScaleClock(u16(data, 1), data[3], data[4], data[5], data[6], data[7], data[8]);
                break;
            case CMD_TIME_SET:
                callBack.onTimeSet(new TimeBean(u16(data, 1), data[3], data[4], data[5], data[6], data[7]));
                break;
            case CMD_UNIT_SET:
                callBack.onUnitSet(data[1] == 1 ? WeightUnit.LB : WeightUnit.KG);
                break;
            case CMD_LIVE_WEIGHT:
                callBack.onWeightMeasureResult(new WeightBean(u16(data, 1) / 10f));
                break;
            case CMD_RESULT:
                callBack.onFatMeasureResult(fatResult(data));
                break;
            case CMD_HISTORY_RECORD:
                callBack.onReceiveHistoryRecord(fatResult(data));
                break;
            case CMD_HISTORY_DONE:
                callBack.onHistoryUploadDone();
                break;
        }
    }

    public void sendGetVersion() {
        callBack.writeData(new byte[]{CMD_GET_VERSION});
    }

    public void sendSyncSystemClock() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        callBack.writeData(new byte[]{CMD_SYNC_CLOCK, (byte) (year >> 8), (byte) year,
                (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND)});
    }

    public void sendUserInfo(CustomBean bean) {
        int weight = Math.round(bean.getWeight() * 10);
        int impedance = Math.round(bean.getImpedance());
        callBack.writeData(new byte[]{CMD_USER_INFO, (byte) bean.getSex(), (byte) bean.getAge(),
                (byte) bean.getHeight(), (byte) (weight >> 8), (byte) weight, (byte) (impedance >> 8),
                (byte) impedance});
    }

    public void sendGetRecord(String btId) {
        byte[] id = btId.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[1 + id.length];
        frame[0] = CMD_GET_RECORD;
        System.arraycopy(id, 0, frame, 1, id.length);
        callBack.writeData(frame);
    }

    public void sendGetRecordAck() {
        callBack.writeData(new byte[]{CMD_RECORD_ACK});
    }

    private static int payloadLength(int cmd) {
        switch (cmd) {
            case CMD_WAKE:
            case CMD_SLEEP:
            case CMD_HISTORY_DONE:
                return 0;
            case CMD_UNIT_SET:
                return 1;
            case CMD_VERSION:
            case CMD_LIVE_WEIGHT:
                return 2;
            case CMD_TIME_SET:
                return 7;
            case CMD_CLOCK:
                return 8;
            case CMD_RESULT:
            case CMD_HISTORY_RECORD:
                return 13;
            default:
                return -1;
        }
    }

    private static FatResultBean fatResult(byte[] data) {
        return new FatResultBean(u16(data, 1) / 10f, u16(data, 3) / 10f, u16(data, 5), u16(data, 7), data[9],
                data[10], data[11], data[12], data[13]);
    }

    private static int u16(byte[] data, int index) {
        return (data[index] & 0xFF) << 8 | data[index + 1] & 0xFF;
    }
}
