/*
 * Identifies a tournament entrant, or one of the two shared placeholder kinds, BYE (DUMMY) and
 * WAITING, that Match treats as placeholders. Matches and results compare participants through
 * equals, which treats every placeholder of one kind as the same entry. An optional icon supplies
 * the entrant's picture.
 */
package com.zallalio.vbtm.model;

import android.graphics.Bitmap;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.CommonUtils;

import java.io.Serializable;
import java.util.Locale;

public class Participant implements Serializable {
    private static final long serialVersionUID = 1L;
    enum Type {
        NORMAL,
        DUMMY,
        WAITING;
    }

    /**
     * Compared by type rather than identity, so a deserialized copy of either still equals these
     * constants.
     */
    public static final Participant BYE;
    public static final Participant WAITING;

    static {
        BYE = new Participant();
        BYE.type = Type.DUMMY;
        WAITING = new Participant();
        WAITING.type = Type.WAITING;
    }

    private Icon icon;
    private String name;
    /**
     * -1 until set; for normal participants it is compared together with the name.
     */
    private int idParent = -1;
    private int weight;
    private Type type = Type.NORMAL;

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIdParent() {
        return idParent;
    }

    public void setIdParent(int idParent) {
        this.idParent = idParent;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Bitmap loadIconBitmap(int reqWidth, int reqHeight) {
        return icon != null ? icon.loadBitmap(reqWidth, reqHeight) : null;
    }

    /**
     * Falls back to the no-logo bitmap when there is no icon or it yields no bitmap.
     */
    public Bitmap loadIconBitmapOrDefault(int reqWidth, int reqHeight) {
        Bitmap icon = loadIconBitmap(reqWidth, reqHeight);
        if (icon == null) {
            icon = BitmapUtils.getNoLogoBitmap();
        }
        return icon;
    }

    public boolean isNormal() {
        return this.type == Type.NORMAL;
    }

    public boolean isDummy() {
        return this.type == Type.DUMMY;
    }

    public boolean isWaiting() {
        return this.type == Type.WAITING;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof Participant) {
            Participant that = (Participant) o;
            // The types must match first. Any two DUMMY or any two WAITING instances are equal
            // whatever their names. Normal ones need the same idParent and the same trimmed name
            // ignoring case, so "Team A " equals "team a".
            equals = this.type == that.type &&
                    (isDummy() || isWaiting() || (this.idParent == that.idParent &&
                            CommonUtils.equalsIgnoreCaseTrimmed(this.name, that.name)));
        }

        return equals;
    }

    /**
     * Placeholders hash to their ordinal, 1 for DUMMY and 2 for WAITING. A normal participant with
     * idParent 3 and a null name hashes to 93.
     */
    @Override
    public int hashCode() {
        // Consistent with equals: a normal participant hashes its idParent and its trimmed name
        // without regard to case.
        return isNormal() ? 31 * idParent + (name == null ? 0 : name.trim().toLowerCase(Locale.ROOT).hashCode()) : type.ordinal();
    }

    @Override
    public String toString() {
        String str;
        switch (type) {
            case DUMMY:
                str = "BYE";
                break;
            case WAITING:
                str = "WAITING";
                break;
            default:
                // Normal participants print their name, which may be null.
                str = name;
                break;
        }

        return str;
    }
}
