/*
 * Pairs a code response with one Profile. clone and copy both route to deepCopy, so every copy of
 * this type also gets its own profile copy.
 */
package com.zallalio.utils.connection.beans;

import java.io.Serializable;

public class ProfileResponse extends CodeResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    /** The profile */
    private Profile profile;
    
    @Override
    public Object clone() {
    	return deepCopy();
    }

	@Override
    public CodeResponse copy() {
    	return deepCopy();
    }
        
    /**
     * @return the profile
     */
    public Profile getProfile() {
        return profile;
    }

	public ProfileResponse deepCopy() {
        // copyAs builds an instance of the runtime class and fills in the inherited code,
        // messages, text, details and sub-responses.
        ProfileResponse result = super.copyAs(getClass());
        if (profile != null) {
            result.profile = profile.copy();
        }
        return result;
	}

}
