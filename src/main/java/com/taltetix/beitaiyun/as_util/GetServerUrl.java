/*
 * Returns one fixed, package-visible URL string through a static getter.
 */
package com.taltetix.beitaiyun.as_util;

/**
 * @Description 获取服务器地址
 **/

public class GetServerUrl {
	static String url="http://www.appserver.example/app/version.xml";
	public static String getServerUrl(){
		return  url;
	}
}
