package com.google.pay;

/**
 * Stand-in for the billing library's purchase: product, type, the purchase's JSON (which carries
 * the developer payload) and its signature.
 */
public class Purchase {
    private final String sku;
    private final String itemType;
    private final String developerPayload;
    private final String originalJson;
    private final String signature;

    Purchase(String sku, String itemType, String developerPayload, String originalJson) {
        this.sku = sku;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
        this.originalJson = originalJson;
        this.signature = Integer.toHexString(originalJson.hashCode());
    }

    public String getSku() {
        return sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
