package com.lanlatec.gamejar.infterf;

import java.io.Serializable;

/*
 * 充值回调
 */
public interface OnPayListener extends Serializable {
	/**
	 * 充值成功
	 * 
	 */
	void onPaySuccess(String info);

	/**
	 * 充值失败
	 * 
	 */
	void onPayFail(String info);
}
