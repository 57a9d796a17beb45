package com.zallalio.utils.connection.beans;

import com.zallalio.utils.connection.beans.enums.Methods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Base request for android
 *
 */
public class BaseRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Google cloud message registration id */
    private String gcm = null;
    /** Method to execute */
    private Methods method = null;
    /** Profile object */
    private Profile profile = null;
    /** The public tournament */
    private PublicTournament publicTournament = null;
    /** The purchases details */
    private List<Purchase> purchases = null;

    /**
     * Never calls super.clone(), so no CloneNotSupportedException arises even though Cloneable is
     * not implemented.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Empty constructor
     */
    public BaseRequest() {

    }

    /**
     * Default constructor
     * @param method The method to execute
     * @param registrationId The gcm registration id
     */
    public BaseRequest(Methods method, String registrationId) {
        // Neither argument is checked; either may be null.
        this.method = method;
        this.gcm = registrationId;
    }

    /**
     * Gets the method to run
     * @return The method to run
     */
    public Methods getMethod() {
        return method;
    }

    /**
     * Sets the data to transfer
     * @param profile The data to transfer
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Sets the data to transfer
     * @param publicTournament The data to transfer
     */
    public void setPublicTournament(PublicTournament publicTournament) {
        this.publicTournament = publicTournament;
    }
    
    /**
     * @return the purchases
     */
    public List<Purchase> getPurchases() {
        return purchases;
    }
    
    /**
     * Sets the purchase details
     * @param purchases The purchase details to set
     */
    public void setPurchases(List<Purchase> purchases) {
        this.purchases = purchases;
    }
    
    /**
     * Creates a deep copy
     * @return The deep copy
     */
    public BaseRequest copy() {
        // The string and enum fields are shared, while the profile, the tournament and each
        // purchase get their own copies.
        BaseRequest result = new BaseRequest();
        result.gcm = gcm;
        result.method = method;
        if (profile != null) {
            result.profile = profile.copy();
        }
        if (publicTournament != null) {
            result.publicTournament = publicTournament.copy();
        }
        if (purchases != null) {
            // The list is rebuilt in the same order, and null entries stay null instead of
            // failing.
            result.purchases = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // An empty source list yields a new empty list, while a null one leaves the copy's
                // list null.
                result.purchases.add(purchase != null ? purchase.copy() : null);
            }
        }
        return result;
    }


}
