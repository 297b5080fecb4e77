/*
 * Receives the notification button broadcasts, opens BlankActivity in a new task with the same
 * action and the trip passed on under DATA, then broadcasts CLOSE_SYSTEM_DIALOGS so the
 * notification shade closes.
 */
package com.gardania.merucab.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardania.merucab.BlankActivity;

public class FlashLight extends BroadcastReceiver {
	@Override
	public void onReceive(Context mContext, Intent intent) {
		String action = intent.getAction();
		// Only CALL is tested; any other or null action is handled as TRACK. getExtras() must not
		// be null, which holds for the intents CabNotifier builds since each carries DATA.
		if ((action != null) && action.equalsIgnoreCase("CALL")) {
			Intent intent2 = new Intent(mContext, BlankActivity.class);
			intent2.setAction("CALL");
			intent2.putExtra("ACTION", "CALL");
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("DATA", intent.getExtras().getSerializable("DATA"));
			mContext.startActivity(intent2);
			mContext.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
			return;
		} else {
			Intent intent2 = new Intent(mContext, BlankActivity.class);
			intent2.setAction("TRACK");
			intent2.putExtra("ACTION", "TRACK");
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.putExtra("DATA", intent.getExtras().getSerializable("DATA"));
			mContext.startActivity(intent2);
			mContext.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
			return;
		}

	}

}
