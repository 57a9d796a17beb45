package com.zallalio.utils.connection.beans;

import com.zallalio.vending.billing.StorePurchase;

import java.io.Serializable;

/**
 * Purchase record built from a StorePurchase and carried in requests and responses.
 */
public class Purchase implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The developer payload */
    private String developerPayload;
    /** The item type */
    private String itemType;
    /** The order id */
    private String orderId;
    /** The package name for the purchase */
    private String packageName;
    /** The product id of the purchase */
    private String productId;
    /** The code purchase state */
    private int purchaseState;
    /** The purchase time */
    private long purchaseTime;
    /** The purchase token */
    private String purchaseToken;
    /** The signature of the purchase */
    private String signature;
    /** The signed data returned */
    private String signedData;
    /** the purchase token */
    private String token;

    @Override
    public Object clone() {
    	return copy();
    }
    
    /**
     * @return the developerPayload
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * @return the itemType
     */
    public String getItemType() {
        return itemType;
    }

    /**
     * @param productId the productId to set
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * @return the signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * @param signature the signature to set
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * @return the signedData
     */
    public String getSignedData() {
        return signedData;
    }

    /**
     * @param signedData the signedData to set
     */
    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }
    
	/**
	 * Creates a copy
	 */
	public Purchase copy() {
		// All fields are strings or primitives, so a field-by-field copy is complete.
		Purchase result = new Purchase();
		result.developerPayload = developerPayload;
		result.itemType = itemType;
		result.orderId = orderId;
		result.packageName = packageName;
		result.productId = productId;
		result.purchaseState = purchaseState;
		result.purchaseTime = purchaseTime;
		result.purchaseToken = purchaseToken;
		result.signature = signature;
		result.signedData = signedData;
		result.token = token; 
		return result;
	}

	public static Purchase fromStoreData(StorePurchase storeData) {
		// storeData must not be null; every field is read from it.
		Purchase result = new Purchase();
		result.developerPayload = storeData.getDeveloperPayload();
		result.itemType = storeData.getItemType();
		result.orderId = storeData.getOrderId();
		result.packageName = storeData.getPackageName();
		result.productId = storeData.getProductId();
		result.purchaseState = storeData.getPurchaseState();
		result.purchaseTime = storeData.getPurchaseTime();
		// purchaseToken and token are both filled from getToken(), so they hold the same value.
		result.purchaseToken = storeData.getToken();
		result.signature = storeData.getSignature();
		result.signedData = storeData.getSignedData();
		result.token = storeData.getToken();
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equal only when both signature and signedData are non-null and match exactly; order id,
		// token and the other fields are ignored.
		if (obj instanceof Purchase) {
			Purchase otherPurchase = (Purchase) obj;
			return (otherPurchase.getSignature() != null &&
					otherPurchase.getSignature().equals(getSignature())) &&
					(otherPurchase.getSignedData() != null &&
							otherPurchase.getSignedData().equals(getSignedData()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
