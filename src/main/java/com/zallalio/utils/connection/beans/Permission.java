/*
 * Holds one user's editor-or-reader grant, keyed by username. copy gives a separate object with
 * the same two fields. equals and hashCode both ignore the case of the username, so "Ann" and
 * "ANN" count as the same permission in lists and hash-based sets.
 */
package com.zallalio.utils.connection.beans;

import java.io.Serializable;

public class Permission implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Editor or reader permission */
    private boolean editor;
    /** The profile name */
    private String username;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * @return the editor
     */
    public boolean isEditor() {
        return editor;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param editor the editor to set
     */
    public void setEditor(boolean editor) {
        this.editor = editor;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Creates a deep copy
     * @return The deep copy
     */
    public Permission copy() {
        Permission result = new Permission();
        result.editor = editor;
        result.username = username;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Permission) {
            Permission otherPermission = (Permission) obj;
            // A null username never equals anything, not even another permission whose name is
            // also null.
            return getUsername() != null ? getUsername().equalsIgnoreCase(otherPermission.getUsername()) : false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        String name = getUsername();
        if (name != null) {
            for (int i = 0; i < name.length(); ) {
                int cp = name.codePointAt(i);
                // Folding each code point to upper and then lower case makes case variants hash
                // alike, as equals requires, for example "Ab" and "AB" both give 31*97+98 = 3105,
                // while a null name gives 0.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(cp));
                i += Character.charCount(cp);
            }
        }
        return hash;
    }

    @Override
    public String toString() {
        return username;
    }

}
