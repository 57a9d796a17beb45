package com.zallalio.utils.connection.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublicTournament implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The binary data */
    private byte[] data;
    /** The icon */
    private String icon;
    /** The last editor */
    private String lastEditor;
    /** The last time */
    private long lastTime;

    /** The modification date */
    private long modifyDate;
    /** The name of the tournament */
    private String name;
    /** The owner */
    private String owner;
    /** The permissions assigned */
    private List<Permission> permissions = Collections.synchronizedList(new ArrayList<Permission>());
    /** If it is publicRead to all users */
    private boolean publicRead;

    
    @Override
    public Object clone() {
    	return copy();
    }
    
    /**
     * @return the data
     */
    public byte[] getData() {
        // Returns the internal array, so changes through it show in this object and in any copy.
        return data;
    }

    /**
     * @return the icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return the lastEditor
     */
    public String getLastEditor() {
        return lastEditor;
    }

    /**
     * @return the lastTime
     */
    public long getLastTime() {
        return lastTime;
    }

    /**
     * @return the modifyDate
     */
    public long getModifyDate() {
        return modifyDate;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * @return the permissions
     */
    public List<Permission> getPermissions() {
        return permissions;
    }

    /**
     * @return the publicRead
     */
    public boolean isPublicRead() {
        return publicRead;
    }

    /**
     * @param data the data to set
     */
    public void setData(byte[] data) {
        // Stores the array as given, without copying.
        this.data = data;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @param lastEditor the lastEditor to set
     */
    public void setLastEditor(String lastEditor) {
        this.lastEditor = lastEditor;
    }

    /**
     * @param lastTime the lastTime to set
     */
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * @param modifyDate the modifyDate to set
     */
    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param owner the owner to set
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * @param permissions the permissions to set
     */
    public void setPermissions(List<Permission> permissions) {
        // Stores the list as given, so a plain list set here replaces the synchronized wrapper.
        this.permissions = permissions;
    }

    /**
     * @param publicRead the publicRead to set
     */
    public void setPublicRead(boolean publicRead) {
        this.publicRead = publicRead;
    }

    /**
     * Creates a deep copy of this
     * @return The deep copy
     */
    public PublicTournament copy() {
        PublicTournament result = new PublicTournament();
        // The byte array is shared with the copy, not duplicated.
        result.data = data;
        result.icon = icon;
        result.lastEditor = lastEditor;
        result.lastTime = lastTime;
        result.modifyDate = modifyDate;
        result.name = name;
        result.owner = owner;
        if (permissions != null) {
            // The copy gets a plain ArrayList, not a synchronized one.
            result.permissions = new ArrayList<>();
            synchronized (permissions) {
                for (Permission permission : permissions) {
                    // Each permission is copied, so edits to the copy's permissions leave the
                    // source untouched.
                    result.getPermissions().add(permission.copy());
                }
            }
        }
        result.publicRead = publicRead;
        return result;
    }

    @Override
    public String toString() {
        // Returns the name alone, which is null when no name is set.
        return name;
    }

}
