/*
 * An error's code and description, handed to the game's callbacks.
 */
package com.lanlatec.gamejar.bean;

import java.io.Serializable;

/**
 * 错误信息实体类
 */
public final class PBErrorInfo implements Serializable {
	public int code;// 错误码
	public String desc;// 错误描述

	public void setCode(int code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
