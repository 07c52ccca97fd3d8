/*
 * Grants GOLD once per calendar day when constructed, keeping the last paid day as yyyyMMdd text
 * in the loginreward preferences. The amount for this login goes into the static
 * Config.receive_gold.
 */
package com.ruiyou.loginreward;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 每日登录奖励: 每天第一次登录得到 GOLD 金币, 放进 Config.receive_gold
 */
public class RuiyouReward {
	public static final int GOLD = 200;

	public RuiyouReward(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("loginreward", Activity.MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Set on every construction, so a second construction on the same day resets it to 0.
		Config.receive_gold = today.equals(sp.getString("day", "")) ? 0 : GOLD;
		if (Config.receive_gold > 0) {
			sp.edit().putString("day", today).commit();
			Toast.makeText(activity, "Daily login reward: " + GOLD + " gold", Toast.LENGTH_LONG).show();
		}
	}
}
