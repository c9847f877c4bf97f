/*
 * A pair of callbacks that report whether initialization succeeded or failed.
 */
package com.lanlatec.gamejar.infterf;

public interface OnInitCallback {

    void onInitSuccess();
    void onInitFail();
}
