package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play's in-app billing (a billing service that cannot be had here): every
 * purchase answers unpaid, unless a test has called pay for its sku.
 */
public class InAppBillingService {
	private static final Set<String> paid = new HashSet<String>();

	/** For tests only: the next purchase of sku is paid. */
	public static void pay(String sku) {
		paid.add(sku);
	}

	public static boolean purchase(String sku) {
		return paid.remove(sku);
	}
}
