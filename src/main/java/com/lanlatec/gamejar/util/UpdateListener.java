/*
 * Callbacks for an update's start, byte progress, error, completion and stop.
 */
package com.lanlatec.gamejar.util;

public interface UpdateListener {

	void onStart();

	void onProgress(long current, long total);
	
	void onError();

	void onComplete();

	void onStop();

}
