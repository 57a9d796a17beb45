package com.zallalio.utils.connection.beans;

import java.io.Serializable;

/**
 * Product entry listed in a PurchaseResponse.
 */
public class Sku implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The code for identification */
    private String code;
    /** Marks the code as consumable */
    private boolean consumable;
    /** The item type */
    private String itemType;
    /** The sku code */
    private String sku;
    /** The weight */
    private int weight;

    @Override
    public Object clone() {
    	// Delegates to copy(); super.clone() is never called, so Cloneable is not needed.
    	return copy();
    }
    
    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return the consumable
     */
    public boolean isConsumable() {
        return consumable;
    }

    /**
     * @return the itemType
     */
    public String getItemType() {
        return itemType;
    }

    /**
     * Gets the sku code
     * @return the sku
     */
    public String getSku() {
        return sku;
    }

    /**
     * @return the weight
     */
    public int getWeight() {
        return weight;
    }
    
	/**
	 * Creates a copy
	 */
	public Sku copy() {
		// Every field is a string or primitive, so copying fields gives an independent copy.
		Sku result = new Sku();
		result.code = code;
		result.consumable = consumable;
		result.itemType = itemType;
		result.sku = sku;
		result.weight = weight;
		return result;
	}

}
