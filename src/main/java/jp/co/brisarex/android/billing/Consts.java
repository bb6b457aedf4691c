package jp.co.brisarex.android.billing;

/**
 * Billing constants. The ordinal of a PurchaseState is the purchaseState number that the
 * store reports (0 purchased, 1 canceled, 2 refunded).
 */
public class Consts {
	/**
	 * Keep this order: the ordinal is the store's purchaseState number, so never reorder or insert
	 * values.
	 */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED
	}
}
