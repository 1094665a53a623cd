/*
 * Broadcast receiver whose onReceive takes no action on any intent it gets.
 */
package com.garlenex.dcy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 电话状态广播，首页用它的结果码判断是否弹出评论框
 */
public class MyPhoneBroadcastListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
