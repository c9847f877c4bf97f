/*
 * Receives the body of an HTTP answer on the main thread.
 */
package com.lanlatec.gamejar.net;

public interface IHttpCallback {

	void onResponse(String result);
}
