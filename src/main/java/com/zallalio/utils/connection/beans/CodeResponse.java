package com.zallalio.utils.connection.beans;

import com.zallalio.utils.connection.beans.enums.Codes;
import com.zallalio.utils.connection.beans.enums.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * The code response holder
 *
 */
public class CodeResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The return code */
    protected Codes codes;
    /** The returned messages */
    protected Messages messages;
    /** Other text messages returned */
    protected String text;
    /** The subresponses */
    protected List<CodeResponse> subResponses = Collections.synchronizedList(new ArrayList<>());
    /** The details */
    protected List<String> details = Collections.synchronizedList(new ArrayList<>());

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Gets the return code
     * @return The return code
     */
    public Codes getCodes() {
        return codes;
    }

    /**
     * @param codes the codes to set
     */
    public void setCodes(Codes codes) {
        this.codes = codes;
    }

    /**
     * Gets the returned messages
     * @return The returned messages
     */
    public Messages getMessages() {
        return messages;
    }

    /**
     * Gets the text
     * @return The text
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text message
     * @param text The text message to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the details
     */
    public List<String> getDetails() {
        return details;
    }

    public CodeResponse copy() {
    	// getClass() makes the copy the same runtime type as this object, so subclasses reach
    	// copyAs with their own class.
    	return copyAs(getClass());
    }
    
	public <T extends CodeResponse> T copyAs(Class<T> clazz) {
    	T result = null;
    	try {
    		// The class needs an accessible no-argument constructor; if instantiation throws, null
    		// is returned with nothing copied.
    		result = clazz.newInstance();
    	} catch (Exception e) {
    		return result;
    	}
    	result.codes = codes;
        if (subResponses != null) {
            // A synchronized list must be locked by hand while iterating, otherwise a concurrent
            // add can throw ConcurrentModificationException.
            synchronized (subResponses) {
                for (CodeResponse subResponse : subResponses) {
                    // Each sub-response copies through its own copy(), so subclass payloads are
                    // kept.
                    result.subResponses.add(subResponse.copy());
                }
            }
        }
        result.messages = messages;
        result.text = text;
        if (details != null) {
            synchronized (details) {
                for (String detail : details) {
                    // Strings are immutable, so adding the same references gives a full copy.
                    result.details.add(detail);
                }
            }
        }
        return result;
    }
}
