/*
 * The signed-in user that the plug-in hands to the game and HostObjectManager keeps.
 */
package com.lanlatec.gamejar.bean;

import java.io.Serializable;

/**
 * 充值用户信息实体类
 */
public final class PBPayUserInfo implements Serializable {
	public String uid;// 用户id
	public String token;// 登录凭证
}
