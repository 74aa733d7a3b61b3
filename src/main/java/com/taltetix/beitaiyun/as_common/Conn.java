/*
 * Holds the three fixed HTTP endpoints used for the version check, sending verification codes and
 * uploading data.
 */
package com.taltetix.beitaiyun.as_common;

public class Conn {
    /** 请求版本更新地址 */
    public static final String GET_APP_URL = "http://www.app-updates.example/app/client/app_version.json";
    /** 发送验证码请求地址 ***/
    public static final String BASE_CODE = "http://client.sms-service.example/client-api/stb/sendMsgCode";
    /** 上传信息请求地址 */
    public static final String BASE_URL = "http://admin.health-portal.example/sys/json/dataPost";
}
