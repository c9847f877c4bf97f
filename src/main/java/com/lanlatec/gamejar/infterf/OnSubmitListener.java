package com.lanlatec.gamejar.infterf;

import com.lanlatec.gamejar.bean.PBErrorInfo;

/**
 * 角色信息提交后的回调
 * 
 */
public interface OnSubmitListener {
	/**
	 * 成功
	 * 
	 */
	void onSubmitSuccess();

	/**
	 * 失败
	 * 
	 * @param info
	 *            失败时返回的错误信息
	 */
	void onSubmitFail(PBErrorInfo info);
}
