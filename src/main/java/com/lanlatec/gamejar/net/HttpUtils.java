/*
 * Runs a GET off the main thread and hands the body to the callback on the main thread. An
 * answer that cannot be read is only logged, and the callback is not called.
 */
package com.lanlatec.gamejar.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanlatec.gamejar.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private final String url;
	private final IHttpCallback callback;

	private HttpUtils(String url, IHttpCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public static HttpUtils getHttpUtil(String url, String params, Context context, IHttpCallback callback) {
		if (!TextUtils.isEmpty(params)) {
			url += (url.contains("?") ? "&" : "?") + params;
		}
		return new HttpUtils(url, callback);
	}

	public void httpGet() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream inputStream = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] bytes = new byte[1024];
					int c;
					while ((c = inputStream.read(bytes)) != -1) {
						out.write(bytes, 0, c);
					}
					inputStream.close();
					final String result = out.toString("UTF-8");
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					LogUtil.i("httpGet " + url + " " + e);
				}
			}
		}).start();
	}
}
