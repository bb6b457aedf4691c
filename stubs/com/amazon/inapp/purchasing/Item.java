/*
 * Stand-in for the Amazon In-App Purchasing v1 SDK (not served by any registry): only the
 * members the plug-ins call. See PurchasingManager.
 */
package com.amazon.inapp.purchasing;

public class Item {
    public enum ItemType { CONSUMABLE, ENTITLED, SUBSCRIPTION }

    private final String sku, price, title, description;
    private final ItemType itemType;

    public Item(String sku, ItemType itemType, String price, String title, String description) {
        this.sku = sku;
        this.itemType = itemType;
        this.price = price;
        this.title = title;
        this.description = description;
    }

    public String getSku() { return sku; }
    public ItemType getItemType() { return itemType; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
}
