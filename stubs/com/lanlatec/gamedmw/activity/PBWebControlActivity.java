/*
 * Billing stand-in for the plug-in's pay screen: reads the order from the extra "orderinfo" and
 * always answers unpaid: onPayFail with the order's number and item.
 */
package com.lanlatec.gamedmw.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanlatec.gamejar.HostInterfaceManager;
import com.lanlatec.gamejar.bean.PBPayOrderInfo;
import com.lanlatec.gamejar.infterf.OnPayListener;

public class PBWebControlActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBPayOrderInfo orderInfo = (PBPayOrderInfo) getIntent().getSerializableExtra("orderinfo");
        OnPayListener payListener = HostInterfaceManager.getInstance().getOnPayListener();
        payListener.onPayFail(orderInfo.gameOrderNumber + " " + orderInfo.itemName);
        finish();
    }
}
