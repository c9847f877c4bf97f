/*
 * Holds the details of one payment order in public fields, and the whole object can be serialized.
 */
package com.lanlatec.gamejar.bean;

import com.lanlatec.gamejar.infterf.OnPayListener;

import java.io.Serializable;

/**
 * 支付订单消息实体类
 * 
 */
public final class PBPayOrderInfo implements Serializable {
	public String gameOrderNumber;// 游戏订单号
	public String itemName;// 物品名称
	public String itemMoney;// 充值金额
	public String itemDescription;// 道具描述
	public int itemNum;// 购买道具数量
	/**
	 * Because this is static, every instance shares one listener, and serializing an order does
	 * not write it.
	 */
	public static OnPayListener onPayListener;// 支付回调
	public String time;// 时间
	public String serverId;
	public String gameName;
	public String platformName;
	
	public OnPayListener getOnPayListener() {
		return onPayListener;
	}

	public void setOnPayListener(OnPayListener onPayListener) {
		PBPayOrderInfo.onPayListener = onPayListener;
	}
}
