package com.zallalio.utils.connection.beans;

import com.zallalio.utils.connection.beans.enums.Methods;

import java.io.Serializable;

/**
 * Response envelope: a status in codeResponse plus optional payloads, each left null when not set.
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    /** The code response from the call */
    private CodeResponse codeResponse;
    /** The executed method */
    private Methods method = null;
    /** The response for the server */
    private ProfileResponse profileResponse;
    /** The response for the server */
    private PublicTournamentResponse publicTournamentResponse;
    /** The response for the returned purchase details */
    private PurchaseResponse purchaseResponse; 
	
    /**
     * Delegates to copy(); super.clone() is never called, so Cloneable is not needed.
     */
    @Override
    public Object clone() {
    	return copy();
    }
    
    /**
     * Gets the code response
     * @return The code response
     */
    public CodeResponse getCodeResponse() {
        return codeResponse;
    }

    /**
	 * Sets the code response
	 * @param codeResponse The code response to set
	 */
	public void setCodeResponse(CodeResponse codeResponse) {
		this.codeResponse = codeResponse;
	}
    
    /**
     * @return the method
     */
    public Methods getMethod() {
        return method;
    }

    /**
     * @param method the method to set
     */
    public void setMethod(Methods method) {
        this.method = method;
    }

    /**
     * @return the profileResponse
     */
    public ProfileResponse getProfileResponse() {
        return profileResponse;
    }

    /**
     * @return the publicTournamentResponse
     */
    public PublicTournamentResponse getPublicTournamentResponse() {
        return publicTournamentResponse;
    }

    public PurchaseResponse getPurchaseResponse() {
        return purchaseResponse;
    }
    
    public BaseResponse copy() {
        // Payloads use deepCopy so the copy keeps each payload's concrete type and list contents,
        // while the method enum is shared.
        BaseResponse result = new BaseResponse();
        if (codeResponse != null) {
            // copy() builds an instance of the runtime class, so a subclass stored here is copied
            // as that subclass.
            result.codeResponse = codeResponse.copy();
        }
        result.method = method;
        if (profileResponse != null) {
            result.profileResponse = profileResponse.deepCopy();
        }
        if (publicTournamentResponse != null) {
            result.publicTournamentResponse = publicTournamentResponse.deepCopy();
        }
        if (purchaseResponse != null) {
            result.purchaseResponse = purchaseResponse.deepCopy();
        }
        return result;
    }
}
