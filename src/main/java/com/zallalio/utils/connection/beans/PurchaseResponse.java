package com.zallalio.utils.connection.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PurchaseResponse extends CodeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The array of the purchases */
    private List<Purchase> purchases;
    /** The array with the skus */
    private List<Sku> skus;

	@Override
    public Object clone() {
    	return deepCopy();
    }
    
    @Override
    public CodeResponse copy() {
        return deepCopy();
    }


    /**
     * Gets the purchases
     * @return the purchases
     */
    public List<Purchase> getPurchases() {
        return purchases;
    }

    /**
     * Sets the purchases
     * @param purchases the purchases to set
     */
    public void setPurchases(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    /**
     * Gets the skus
     * @return the skus
     */
    public List<Sku> getSkus() {
        return skus;
    }
    
    public PurchaseResponse deepCopy() {
        PurchaseResponse result = super.copyAs(getClass());
        // Null lists stay null; otherwise each becomes a new plain ArrayList of copied elements in
        // the same order.
        if (purchases != null) {
            result.purchases = new ArrayList<>();
            // Holding the source list's lock during iteration keeps a synchronized list stable
            // while it is read.
            synchronized (purchases) {
            	for (Purchase purchase : purchases) {
            		result.getPurchases().add(purchase.copy());
            	}
            }
        }
        if (skus != null) {
            result.skus = new ArrayList<>();
            synchronized (skus) {
            	for (Sku sku : skus) {
            		result.getSkus().add(sku.copy());
            	}
            }
        }
        return result;
    }
}
