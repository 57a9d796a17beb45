// Stands in for the vending library's BillingHelper: a store that answers unpaid (setup succeeds, nothing owned, purchase flows end without a purchase) unless its lists are filled.
package com.zallalio.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection to the store. The store's state is the two lists below, which start empty:
 * nothing is owned and nothing is listed. Results reach the listeners on the main thread.
 */
public class BillingHelper {

	/** The purchases the store holds for this user. */
	public static final List<BillingPurchase> ownedPurchases = new ArrayList<BillingPurchase>();

	/** The products the store lists. */
	public static final List<SkuDetails> listedSkus = new ArrayList<SkuDetails>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean setupDone;

	/**
	 * @param delegate the app's server side; the store's own lists answer every query, so it is
	 *            not asked
	 */
	public BillingHelper(Activity activity, BillingDelegate delegate) {
	}

	/**
	 * Connects to the store; the listener hears of success.
	 */
	public void startSetup(final SetupFinishedListener listener) {
		setupDone = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSetupFinished(new BillingResult(BillingResult.OK));
			}
		});
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	/**
	 * Takes the result of a store screen. No store screen is ever started, so no result is the
	 * helper's.
	 *
	 * @return whether the result belonged to a purchase flow
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Reads the store's state and hands it to the listener before returning.
	 *
	 * @param querySkuDetails whether the inventory also lists the products
	 */
	public void queryInventory(boolean querySkuDetails, QueryInventoryListener listener) {
		listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK), new Inventory(
				new ArrayList<BillingPurchase>(ownedPurchases),
				querySkuDetails ? new ArrayList<SkuDetails>(listedSkus) : new ArrayList<SkuDetails>()));
	}

	/**
	 * Like queryInventory, but the listener hears later, on the main thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final QueryInventoryListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				queryInventory(querySkuDetails, listener);
			}
		});
	}

	/**
	 * Starts buying a product. The flow ends with the purchase of that product the store holds,
	 * or, when it holds none, as cancelled without a purchase.
	 *
	 * @return whether the flow started
	 */
	public boolean launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final PurchaseFinishedListener listener) {
		BillingPurchase found = null;
		for (final BillingPurchase purchase : ownedPurchases) {
			if (sku.equals(purchase.getProductId())) {
				found = purchase;
			}
		}
		final BillingPurchase purchase = found;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(new BillingResult(purchase != null ? BillingResult.OK
						: BillingResult.USER_CANCELED), purchase);
			}
		});
		return true;
	}

	/**
	 * Consumes the given purchases and tells the listener, before returning, which of them the
	 * store held.
	 */
	public void consume(List<PurchaseWrapper> purchases, ConsumeFinishedListener listener) {
		listener.onConsumeFinished(removeOwned(purchases));
	}

	/**
	 * Consumes one purchase; the listener hears later, on the main thread.
	 */
	public void consumeAsync(BillingPurchase purchase, ConsumeFinishedListener listener) {
		final List<BillingPurchase> purchases = new ArrayList<BillingPurchase>();
		purchases.add(purchase);
		consumeAsync(purchases, listener);
	}

	/**
	 * Consumes the given purchases; the listener hears later, on the main thread.
	 */
	public void consumeAsync(final List<BillingPurchase> purchases, final ConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(removeOwned(purchases));
			}
		});
	}

	/**
	 * Ends the connection; results not yet delivered are dropped.
	 */
	public void dispose() {
		setupDone = false;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Removes from the store each purchase with the same signed data as one given.
	 *
	 * @return the purchases removed
	 */
	private static List<BillingPurchase> removeOwned(List<? extends BillingPurchase> purchases) {
		final List<BillingPurchase> consumed = new ArrayList<BillingPurchase>();
		for (final BillingPurchase purchase : purchases) {
			for (int i = ownedPurchases.size() - 1; i >= 0; i--) {
				if (ownedPurchases.get(i).getSignedData().equals(purchase.getSignedData())) {
					consumed.add(ownedPurchases.remove(i));
				}
			}
		}
		return consumed;
	}
}
