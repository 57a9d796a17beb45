package com.zallalio.utils.connection.beans;

import java.io.Serializable;

/**
 * 
 * Version response holder
 *
 */
public class Version implements Serializable {
    /**
     * Every flag starts false until its setter is called; this class has no copy or clone.
     */
    private static final long serialVersionUID = 1L;
    /** Manual update request */
    private boolean manualRequest;
    /** The message */
    private StringBuilder message = new StringBuilder();
    /** Reachable request */
    private boolean reachable;
    /** Update notification */
    private boolean update;
    /** Update needed to proceed */
    private boolean updateNeeded;

    /**
     * Gets the manual request
     * @return The manual request
     */
    public boolean isManualRequest() {
        return manualRequest;
    }

    /**
     * Sets the manual request
     * @param manualRequest The manual to set
     */
    public void setManualRequest(boolean manualRequest) {
        this.manualRequest = manualRequest;
    }

    /**
     * Gets the message holder to append messages
     * @return the message
     */
    public StringBuilder getMessage() {
        // Returns the live builder, so appends made by callers change this object directly.
        return message;
    }

    /**
     * Gets whether the request was reachable
     * @return The reachable flag
     */
    public boolean isReachable() {
        return reachable;
    }

    /**
     * Sets whether the request was reachable
     * @param reachable The reachable flag
     */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /**
     * @return the update
     */
    public boolean isUpdate() {
        return update;
    }

    /**
     * @param update the update to set
     */
    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * Verifies if an update is needed to proceed
     * @return The update needed to proceed
     */
    public boolean isUpdateNeeded() {
        return updateNeeded;
    }

    /**
     * Sets the status for update request to proceed
     * @param updateNeeded The updateNeeded to set
     */
    public void setUpdateNeeded(boolean updateNeeded) {
        this.updateNeeded = updateNeeded;
    }


}
