/*
 * Defines a settings store addressed by group name and key name, where every value is kept as
 * text. Subclasses supply the string read and write, deletion, renaming, lookup and persistence
 * primitives. The typed readers and writers here only convert to and from text and delegate to
 * readString and the four-argument writeString. It also carries an application name and vendor
 * name that a subclass may write into or read from its storage header.
 */
package cn.zenrevik.mod.upgrade;

import java.io.OutputStream;

public abstract class BaseConfig {

    private String mAppName;
    private String mVendorName;

    public BaseConfig(String appName, String vendorName) {
        this.mAppName = appName;
        this.mVendorName = vendorName;
    }

    public abstract boolean deleteAll();

    public abstract boolean deleteGroup(String groupName);

    public abstract boolean deleteItem(String groupName, String keyName, boolean delGroupIfEmpty);

    public abstract boolean flush(String filePath);

    public String getAppName() {
        return this.mAppName;
    }

    public String getVendorName() {
        return this.mVendorName;
    }

    public abstract boolean hasGroup(String groupName);

    public abstract boolean hasItem(String groupName, String keyName);

    /**
     * Reads the raw text with a null default so a missing key can be told apart from a stored
     * value, then trims and parses it. Boolean.parseBoolean accepts "true" in any case and returns
     * false for every other non-null text. defValue is therefore used only when the key is absent
     * or its value is null.
     */
    public boolean readBoolean(String groupName, String keyName, boolean defValue) {
        String str = null;
        String readString = readString(groupName, keyName, null);
        if (readString != null) {
            str = readString.trim();
        }
        if (str == null) {
            return defValue;
        }
        try {
            return Boolean.parseBoolean(str);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * A missing key and unparsable text both give defValue. Surrounding whitespace is trimmed
     * first, so " 1.5 " reads as 1.5 while "1,5" gives defValue.
     */
    public float readFloat(String groupName, String keyName, float defValue) {
        String readString = readString(groupName, keyName, null);
        if (readString == null) {
            return defValue;
        }
        String strValue = readString.trim();
        try {
            return Float.parseFloat(strValue);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Same scheme as readFloat: " 42 " yields 42, while "42.0" or a value beyond the int range
     * throws NumberFormatException and yields defValue.
     */
    public int readInt(String groupName, String keyName, int defValue) {
        String readString = readString(groupName, keyName, null);
        if (readString == null) {
            return defValue;
        }
        String strValue = readString.trim();
        try {
            return Integer.parseInt(strValue);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public long readLong(String groupName, String keyName, long defValue) {
        String readString = readString(groupName, keyName, null);
        if (readString == null) {
            return defValue;
        }
        String strValue = readString.trim();
        try {
            return Long.parseLong(strValue);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Contract for subclasses: return defValue when the group, the key or the value is absent; the
     * typed readers pass null here to detect that case.
     */
    public abstract String readString(String groupName, String keyName, String defValue);

    public abstract boolean renameGroup(String oldName, String newName);

    public abstract boolean renameItem(String groupName, String oldName, String newName);

    public abstract boolean save(OutputStream outputStream);

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public void setVendorName(String vendorName) {
        this.mVendorName = vendorName;
    }

    /**
     * Stores the value as "true" or "false", which readBoolean parses back.
     */
    public boolean writeBoolean(String groupName, String keyName, boolean value, String commentText) {
        return writeString(groupName, keyName, String.valueOf(value), commentText);
    }

    public boolean writeBoolean(String groupName, String keyName, boolean value) {
        return writeBoolean(groupName, keyName, value, null);
    }

    public boolean writeFloat(String groupName, String keyName, float value, String commentText) {
        return writeString(groupName, keyName, String.valueOf(value), commentText);
    }

    public boolean writeFloat(String groupName, String keyName, float value) {
        return writeFloat(groupName, keyName, value, null);
    }

    public boolean writeLong(String groupName, String keyName, long value, String commentText) {
        return writeString(groupName, keyName, String.valueOf(value), commentText);
    }

    public boolean writeLong(String groupName, String keyName, long value) {
        return writeLong(groupName, keyName, value, null);
    }

    /**
     * Writes without a comment by passing null as commentText, leaving it to the subclass whether
     * an existing comment is kept or cleared.
     */
    public boolean writeString(String groupName, String keyName, String value) {
        return writeString(groupName, keyName, value, null);
    }

    public abstract boolean writeString(String groupName, String keyName, String value, String commentText);
}
