/*
 * The update server's addresses. The server is a setting: the system property "dmw.api.host",
 * such as http://127.0.0.1:8080, which the game sets before init.
 */
package com.lanlatec.gamejar.net;

public class DmwSdkApi {
	// 请求成功时的 status
	public static final String RESPONSE_SUCCESS = "200";
	private static String platform;

	public static void setPlatform(String platform) {
		DmwSdkApi.platform = platform;
	}

	// 获取平台最新插件版本
	public static String getGetLastedSdkVersion() {
		return System.getProperty("dmw.api.host") + "/sdk/getLastedSdkVersion?platform=" + platform;
	}
}
