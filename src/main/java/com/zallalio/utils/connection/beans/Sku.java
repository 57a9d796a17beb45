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
    /** The description */
    private String description;
    /** The item type */
    private String itemType;
    /** The price */
    private String price;
    /** The sku code */
    private String sku;
    /** The title */
    private String title;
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
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the itemType
     */
    public String getItemType() {
        return itemType;
    }

    /**
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * Gets the sku code
     * @return the sku
     */
    public String getSku() {
        return sku;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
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
		result.description = description;
		result.itemType = itemType;
		result.price = price;
		result.sku = sku;
		result.title = title;
		result.weight = weight;
		return result;
	}

}
