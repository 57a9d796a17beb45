package com.zallalio.utils.connection.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Profile implements Serializable {

    private static final long serialVersionUID = 1L;
    /** A list with registered emails */
    private List<String> emails = Collections.synchronizedList(new ArrayList<String>());
    /** The Android id */
    private String idAndroid;
    /** The application id */
    private String idApplication;
    /** The password to set */
    private String newPassword;
    /** The password */
    private String password;
    /** The user name */
    private String username;


    @Override
    public Object clone() {
    	return copy();
    }
    
    /**
     * @return the emails
     */
    public List<String> getEmails() {
        return emails;
    }

    /**
     * Sets the emails
     * @param emails the emails to set
     */
    public void setEmails(List<String> emails) {
        // Stores the list as given, without copying or wrapping it.
        this.emails = emails;
    }

    /**
     * Sets the android id
     * @param idAndroid The android id to set
     */
    public void setIdAndroid(String idAndroid) {
        this.idAndroid = idAndroid;
    }

    /**
     * Sets the application id
     * @param idApplication The application id to set
     */
    public void setIdApplication(String idApplication) {
        this.idApplication = idApplication;
    }

    /**
     * @return the newPassword
     */
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets a new password
     * @param newPassword the newPassword to set
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * Sets the password
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Makes a deep copy
     * @return The deep copy
     */
    public Profile copy() {
        // The new profile already has its own empty synchronized list, so addAll fills a list
        // independent of the source.
        Profile result = new Profile();
        if (emails != null) {
            // Locks the source so the bulk copy sees one consistent state of the list.
            synchronized (emails) {
                result.emails.addAll(emails);
            }
        }
        result.idAndroid = idAndroid;
        result.idApplication = idApplication;
        result.newPassword = newPassword;
        // Both the current and the new password are carried into the copy.
        result.password = password;
        result.username = username;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is a case-insensitive username match; a null username never equals anything.
        if (obj instanceof Profile) {
            Profile otherPermission = (Profile) obj;
            return getUsername() != null ? getUsername().equalsIgnoreCase(otherPermission.getUsername()) : false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String name = getUsername();
        if (name == null) {
            return super.hashCode();
        }
        int h = 0;
        for (int i = 0; i < name.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return h;
    }

}
