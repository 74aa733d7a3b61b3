/*
 * Talks to the server over HttpURLConnection. request() does each exchange: a POST when a body is
 * given, otherwise a GET. It returns the reply text, or "" when the status is not 200. sendPost
 * and getPostInfo wrap it for JSON and form bodies. getUpdateAppInfo runs on the calling thread,
 * while the two history calls run on the thread pool and share historyRequest. Every result
 * reaches the caller's handler through sendMessage.
 */
package com.taltetix.beitaiyun.as_net;

import android.os.Handler;

import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_common.Conn;
import com.taltetix.beitaiyun.as_model.ModelCharResult;
import com.taltetix.beitaiyun.as_model.ModelUpdateAppInfo;
import com.taltetix.beitaiyun.as_util.scale_device.UtilsLeve;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求. The blocking calls run off the UI thread; the history calls post their result to the
 * caller's handler (what 10000).
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * JVM system property: when set (e.g. http://127.0.0.1:8080), every request goes to this origin
     * with its path kept; unset, to the address as written.
     */
    public static final String SERVER_ORIGIN_PROPERTY = "beitaiyun.server";
    /**
     * Indexed by the period codes of getHistoryList (0 week, 1 month, 2 year); getHistory maps its
     * own codes onto the same names.
     */
    private static final String[] PERIODS = {"week", "month", "year"};

    /**
     * Swaps only the scheme, host and port: URL.getFile keeps the path and query, so the
     * configured origin receives the same path and parameters. When the property is set, a
     * malformed address throws MalformedURLException, which is an IOException.
     */
    private static String resolve(String address) throws IOException {
        String origin = System.getProperty(SERVER_ORIGIN_PROPERTY);
        return origin == null ? address : origin + new URL(address).getFile();
    }

    private static String request(String address, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(address)).openConnection();
        // Connecting and each read give up after 10 s with a SocketTimeoutException, which is an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // A null body leaves the default GET. Only a body turns the request into a POST with
            // the given content type, so contentType is ignored on a GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status but 200, other 2xx codes included, yields "" without reading the body,
            // the same value the callers treat as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream is = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // read returns -1 at end of stream, which ends the loop. The reply is decoded as
                // UTF-8 only after all bytes are in, so multi-byte characters split across buffers
                // stay whole.
                while ((len = is.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, exceptions included, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * POST a JSON body.
     *
     * @return the reply, "" on any failure
     */
    public static String sendPost(String url, String json, int flag) {
        // IOException is turned into "", so a caller cannot tell a network error from a non-200
        // status.
        try {
            return request(url, "application/json;charset=utf-8", json);
        } catch (IOException e) {
            ULog.i(TAG, "sendPost " + url + " 失败 e = " + e.getMessage());
            return "";
        }
    }

    /**
     * POST form parameters (a=1&b=2).
     *
     * @return the reply, "" when the server does not answer 200
     */
    public static String getPostInfo(String url, String params) throws IOException {
        // Unlike sendPost, this lets IOException through; params are sent as-is, so they must
        // already be URL-encoded.
        return request(url, "application/x-www-form-urlencoded;charset=utf-8", params);
    }

    /**
     * Reads the version JSON {version, dowmUrl}: arg1 101 empty, 102 failure, 103 success with a
     * ModelUpdateAppInfo.
     */
    public static void getUpdateAppInfo(String url, Handler handler) {
        String result;
        try {
            // Blocks the calling thread, since no pool is used here.
            result = request(url, null, null);
        } catch (IOException e) {
            sendMessage(handler, 102, null);
            return;
        }
        // A non-200 reply arrives here as "" and is reported as 101, while thrown errors and bad
        // or incomplete JSON give 102.
        if (result.equals("")) {
            sendMessage(handler, 101, null);
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            ModelUpdateAppInfo info = new ModelUpdateAppInfo();
            info.setVersion(object.getInt("version"));
            info.setDownloadUrl(object.getString("dowmUrl"));
            sendMessage(handler, 103, info);
        } catch (JSONException e) {
            sendMessage(handler, 102, null);
        }
    }

    /**
     * The user's records of one kind for the measuring screens' lists.
     *
     * @param period 0 week, 1 month, 2 year
     *               arg1 20001 refused, 20002 no data, 20003 no answer, 20004 with the JSONArray
     */
    public static void getHistoryList(final Handler handler, final int period, final String bizId,
                                      final String funcId, final String version) {
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                // period must be 0, 1 or 2 to index PERIODS.
                String result = sendPost(Conn.BASE_URL, historyRequest(PERIODS[period], bizId, funcId, version), 0);
                if (result.equals("")) {
                    sendMessage(handler, 20003, null);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // resultCode must be the string "1". A missing resultCode or resultMessage, or
                    // text that does not parse, also ends as 20001.
                    if (!object.getString("resultCode").equals("1")) {
                        sendMessage(handler, 20001, null);
                        return;
                    }
                    JSONArray array = object.getJSONArray("resultMessage");
                    // The array is sent even when it is empty, with code 20002.
                    sendMessage(handler, array.length() == 0 ? 20002 : 20004, array);
                } catch (JSONException e) {
                    sendMessage(handler, 20001, null);
                }
            }
        });
    }

    /**
     * The values of one record field and their times for the chart screens.
     *
     * @param period -1 week, 2 month, 3 year
     *               arg1 10001 no answer, 10002 no data, 10003 refused, 10004 with a ModelCharResult
     */
    public static void getHistory(final Handler handler, final int period, final String jsonField, final String bizId,
                                  final String funcId, final String version) {
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                // 3 gives year and 2 gives month; -1 and every other value fall to week.
                String periodName = period == 3 ? PERIODS[2] : period == 2 ? PERIODS[1] : PERIODS[0];
                String result = sendPost(Conn.BASE_URL, historyRequest(periodName, bizId, funcId, version), 0);
                if (result.equals("")) {
                    sendMessage(handler, 10001, null);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (!object.getString("resultCode").equals("1")) {
                        sendMessage(handler, 10003, null);
                        return;
                    }
                    JSONArray array = object.getJSONArray("resultMessage");
                    List<String> measureData = new ArrayList<>();
                    List<String[]> measureTime = new ArrayList<>();
                    // Every record must hold jsonField and time. One record without them raises
                    // JSONException, and the whole reply is then reported as 10003.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject record = array.getJSONObject(i);
                        measureData.add(record.getString(jsonField));
                        // time is split on spaces, so a value made of a date part and a clock part
                        // gives a two-element array.
                        measureTime.add(record.getString("time").split(" "));
                    }
                    ModelCharResult charResult = new ModelCharResult();
                    charResult.setMeasureData(measureData);
                    charResult.setMeasureTime(measureTime);
                    // An empty list still sends the ModelCharResult, with code 10002.
                    sendMessage(handler, measureData.isEmpty() ? 10002 : 10004, charResult);
                } catch (JSONException e) {
                    sendMessage(handler, 10003, null);
                }
            }
        });
    }

    /**
     * Builds the JSON shared by both history calls: bizId, funcId, version and the current user's
     * authKey at top level, and the period name under data. The authKey is read from
     * ModelUserInfoHelp at each call.
     */
    private static String historyRequest(String period, String bizId, String funcId, String version) {
        try {
            JSONObject request = new JSONObject();
            request.put("bizId", bizId);
            request.put("funcId", funcId);
            request.put("version", version);
            request.put("authKey", ModelUserInfoHelp.getInstance().getModelUserInfo().getAuthkey());
            request.put("data", new JSONObject().put("period", period));
            return request.toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to keep the method usable
            // inside the Runnable bodies.
            throw new IllegalStateException(e);
        }
    }

    /**
     * All results use what 10000 and differ only in arg1 and obj, so a handler shared by several
     * requests must tell them apart by arg1.
     */
    private static void sendMessage(Handler handler, int arg1, Object obj) {
        UtilsLeve.goToHandler(handler, 10000, arg1, obj);
    }
}
