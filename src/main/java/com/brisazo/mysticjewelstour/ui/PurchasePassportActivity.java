/*
 * Starts a Play purchase of the static sku with no screen of its own and finishes at once. It
 * answers the caller's buytype extra on success and 77 otherwise.
 */
package com.brisazo.mysticjewelstour.ui;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

/**
 * 向 Google Play 购买 sku; 付了款答复 buytype, 否则答复 77
 */
public class PurchasePassportActivity extends Activity {
	/** 要买的商品 */
	public static String sku;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int buytype = getIntent().getIntExtra("buytype", 0);
		// sku must be set before this starts. With no buytype extra, a paid purchase answers 0,
		// the same code as RESULT_CANCELED.
		setResult(InAppBillingService.purchase(sku) ? buytype : 77);
		finish();
	}
}
