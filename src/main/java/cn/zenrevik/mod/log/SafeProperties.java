/*
 * java.util.Properties subclass whose setProperty swaps a null value for the text "null", because
 * the underlying Hashtable throws on null values.
 */
package cn.zenrevik.mod.log;

import java.util.Properties;

/**
 * 值为 null 时以字符串 "null" 保存的 Properties
 */
public class SafeProperties extends java.util.Properties {

    public SafeProperties() {
        // Passing null means there is no defaults table behind this one.
        super(null);
    }

    public SafeProperties(Properties defaults) {
        super(defaults);
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        return super.setProperty(key, (value == null ? "null" : value));
    }
}
