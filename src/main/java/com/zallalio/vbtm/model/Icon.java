/*
 * Describes an icon as a display label, a file name normalized from it, and a relative folder
 * path. It locates the icon's PNG either through the expansion file or in a cache directory
 * resolved by BitmapUtils. fromFile builds an icon from a cached file, renaming the file first
 * when its name differs from the normalized label. equals and hashCode compare path and name
 * without regard to case or surrounding blanks.
 */
package com.zallalio.vbtm.model;

import android.graphics.Bitmap;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.activities.XAPKDownloaderActivity;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

public class Icon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String label;
    /**
     * Empty only when set from null; any other value ends in File.separator, so path + name forms
     * a relative file path.
     */
    private String path;

    private Icon(String path, String name) {
        setPath(path);
        setLabel(name);
    }

    public Icon() {

    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String name) {
        // A null name becomes empty and the label is trimmed before normalizing, so name follows
        // the latest label.
        this.label = (name == null ? "" : name).trim();
        this.name = normalizeName(this.label);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // An empty string still gets a separator appended; for example "flags" becomes "flags/"
        // where the separator is "/".
        if (path == null) path = "";
        else if (!path.endsWith(File.separator)) path = path + File.separator;

        this.path = path;
    }

    public boolean deleteFile() {
        File file = getFile();
        return file.exists() && file.delete();
    }

    /**
     * icon file name when stored in file system (without '.png').
     */
    public String getName() {
        return this.name;
    }

    /**
     * returns image file
     */
    public File getFile() {
        // Requires path + name to be non-empty. Otherwise getFilePath returns null, which the File
        // constructor rejects with a NullPointerException.
        return new File(getFilePath());
    }

    public String getFilePath() {
        String filePath = null;
        if (!CommonUtils.isEmptyString(path + name)) {
            filePath = BitmapUtils.resolveCachePath(path + name + ".png");
        }

        return filePath;
    }

    public String getPngPath() {
        String dataPath = null;
        if (!CommonUtils.isEmptyString(path + name)) {
            dataPath = path + name + ".png";
        }

        return dataPath;
    }

    // loads the icon bitmap from the expansion file, or from the cached file
    public Bitmap loadBitmap(int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        // The expansion file is tried first with the relative PNG path. The cached copy is read
        // only when no stream comes back, and the method returns null when neither source is
        // available.
        InputStream in = XAPKDownloaderActivity.openExpansionFile(getPngPath());
        if (in != null) {
            bitmap = BitmapUtils.decodeSampledStream(in, reqWidth, reqHeight);
        } else {
            // also if xapk is available, but image png image does not exists,
            // we could use cached image if exists
            if (getFile().exists()) {
                bitmap = BitmapUtils.decodeSampledFile(getFilePath(), reqWidth, reqHeight);
            }
        }
        return bitmap;
    }

    //
    // static methods
    public static Icon fromFile(File file) {
        // Only an existing regular file is accepted. The cache directory prefix is cut from the
        // parent path, and every ".png" is removed for the label, so "logo.png" gives the label
        // "logo".
        if (file != null && file.exists() && file.isFile()) {
            String path;
            String label;
            String name;
            if (file.getParent() == null) {
                path = File.separator;
            } else {
                path = file.getParent();
            }

            // cut off path to cache directory
            path = path.replace(BitmapUtils.getCachePath(), "");

            label = file.getName().replace(".png", "");
            name = normalizeName(label) + ".png";

            // When the name on disk differs from the normalized name other than in case, the file
            // is renamed inside the cache folder. If that rename fails, null is returned.
            boolean nameUpdated = file.getName().equalsIgnoreCase(name);
            if (!nameUpdated) {
                // icon name displayed to the user is updated, therefore we
                // need to update icon file name accordingly
                File fileNew = new File(BitmapUtils.resolveCachePath(path), name);
                nameUpdated = file.renameTo(fileNew);
            }

            if (nameUpdated) {
                Icon icon = new Icon(path, label);
                return icon;
            }
        }

        return null;
    }

    /**
     * fromFile may rename the file as a side effect, and a missing file gives null.
     */
    public static Bitmap loadBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        // A tournament shared without an icon has no path.
        Icon icon = filePath != null ? Icon.fromFile(new File(filePath)) : null;
        if (icon != null) {
            return icon.loadBitmap(reqWidth, reqHeight);
        }
        return null;
    }

    /**
     * The second argument becomes the label, and the file name is derived from it.
     */
    public static Icon create(String path, String name) {
        return new Icon(path, name);
    }

    public static String normalizeName(String name) {
        return CommonUtils.stripReservedChars(name);
    }

    //
    // override methods
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof Icon) {
            Icon icon = (Icon) o;
            equals = CommonUtils.equalsIgnoreCaseTrimmed(path, icon.path)
                    && CommonUtils.equalsIgnoreCaseTrimmed(name, icon.name);
        }

        return equals;
    }

    @Override
    public int hashCode() {
        return 31 * caseInsensitiveHash(path) + caseInsensitiveHash(name);
    }

    /**
     * Trims the string, then folds each character through upper and then lower case, so strings
     * equal ignoring case and blanks hash alike. "Ab" and " aB" both give 31*97 + 98 = 3105, and
     * null gives 0.
     */
    private static int caseInsensitiveHash(String s) {
        if (s == null) return 0;
        s = s.trim();
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        return getPngPath();
    }

    //
    // static helper methods
    public static boolean areEqual(Icon old, Icon now) {
        // Two nulls are equal; exactly one null is not.
        if (old == now) {
            return true;
        } else if (old == null || now == null) {
            return false;
        } else {
            return old.equals(now);
        }
    }
}
