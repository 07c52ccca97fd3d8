/*
 * Gives the player GIFT lives at most once per calendar day, using the date saved under lovedate
 * in RuiyouPre. It returns the count to the caller as result code 88 with a giftcount extra and
 * closes at once, showing only a toast.
 */
package com.brisazo.mysticjewelstour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalnobex.ad.util.ManagetUtil;
import com.dalnobex.ad.util.RuiyouPre;

/**
 * 爱心: 每天一次送玩家生命, 以答复 88 与 giftcount 交给游戏
 */
public class BeGenerousActivity extends Activity {
	/** 每天送的生命 */
	private static final int GIFT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RuiyouPre pre = RuiyouPre.getInstance(this);
		// A stored date equal to today's yyyyMMdd number means the gift was already given. A
		// missing key reads as 0, which never equals a date, so the first visit pays out.
		int gift = pre.getInt("lovedate", 0) == ManagetUtil.getDate() ? 0 : GIFT;
		// Saved on every visit, so a repeat visit on the same day keeps returning 0.
		pre.saveInt("lovedate", ManagetUtil.getDate());
		Toast.makeText(this, gift > 0 ? "Here are " + gift + " lives for you!" : "Come back tomorrow for more lives.",
				Toast.LENGTH_LONG).show();
		setResult(88, new Intent().putExtra("giftcount", gift));
		finish();
	}
}
