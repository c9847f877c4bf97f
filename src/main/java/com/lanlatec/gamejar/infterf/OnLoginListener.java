package com.lanlatec.gamejar.infterf;

import com.lanlatec.gamejar.bean.PBCertificationInfo;
import com.lanlatec.gamejar.bean.PBErrorInfo;
import com.lanlatec.gamejar.bean.PBPayUserInfo;

/**
 * 登录回调
 * 
 * 
 */
public interface OnLoginListener {
	/**
	 * 登录成功
	 * 
	 * @param userInfo
	 *            用户信息
	 */
	void onLoginSuccess(PBPayUserInfo userInfo);

	/**
	 * 登录失败
	 * 
	 * @param errorInfo
	 *            错误信息
	 */
	void onLoginFailed(PBErrorInfo errorInfo);

	/**
	 * 取消登录
	 * 
	 * @param errorInfo
	 *            错误信息
	 */
	void onLoginCancel(PBErrorInfo errorInfo);

	/**
	 * 注销
	 * 
	 * @param errorInfo
	 *            错误信息
	 */
	void onLogOut(PBErrorInfo errorInfo);
    /**
     * 认证信息回调
     */

	void onCertification(PBCertificationInfo info);
}
