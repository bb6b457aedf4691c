/*
 * Stand-in for the Amazon In-App Purchasing v1 SDK (not served by any registry): only the
 * members the plug-ins call. See PurchasingManager.
 */
package com.amazon.inapp.purchasing;

/** Where a purchase updates request starts: BEGINNING, or after the receipts already seen. */
public final class Offset {
    public static final Offset BEGINNING = new Offset("BEGINNING");
    private final String value;

    private Offset(String value) {
        this.value = value;
    }

    public static Offset fromString(String value) {
        return BEGINNING.value.equals(value) ? BEGINNING : new Offset(value);
    }

    int position() {
        return this == BEGINNING ? 0 : Integer.parseInt(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
