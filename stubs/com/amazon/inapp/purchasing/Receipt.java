/*
 * Stand-in for the Amazon In-App Purchasing v1 SDK (not served by any registry): only the
 * members the plug-ins call. See PurchasingManager.
 */
package com.amazon.inapp.purchasing;

public class Receipt {
    private final String sku, purchaseToken;
    private final Item.ItemType itemType;

    public Receipt(String sku, Item.ItemType itemType, String purchaseToken) {
        this.sku = sku;
        this.itemType = itemType;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() { return sku; }
    public Item.ItemType getItemType() { return itemType; }
    public String getPurchaseToken() { return purchaseToken; }

    @Override
    public String toString() { return "Receipt(" + sku + ", " + itemType + ", " + purchaseToken + ")"; }
}
