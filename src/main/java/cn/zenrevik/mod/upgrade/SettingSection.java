/*
 * Holds one named group of settings for a config: a lazily created map from lowercase key name to
 * SettingItem, where each item keeps its key, text value and optional comment. add, get and remove
 * lowercase the key they are given, so lookups ignore case. SettingItem.toString renders an item
 * in the "#comment" and "key  =  value" form that FileConfig.load reads back.
 */
package cn.zenrevik.mod.upgrade;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Suppresses the lint warning for toLowerCase calls made without a Locale; they use the device's
 * default locale.
 */
@SuppressLint({"DefaultLocale"})
public class SettingSection {
    // Owning config, set once and exposed only through getConfig.
    private final BaseConfig mConfig;
    // Null until the first add; get, remove and isEmpty treat null as empty.
    private Map<String, SettingItem> mItems;
    private String mName;

    static final class SettingItem {
        private final SettingSection mGroup;
        private String mKeyName;
        private String mStrValue;
        private String mComment;

        /**
         * Private, so items are created only through SettingSection.add, which lowercases the key.
         */
        private SettingItem(SettingSection group, String keyName) {
            this.mGroup = group;
            this.mKeyName = keyName;
            this.mStrValue = null;
            this.mComment = null;
        }

        public String getComment() {
            return this.mComment;
        }

        public SettingSection getGroup() {
            return this.mGroup;
        }

        public String getName() {
            return this.mKeyName;
        }

        public String getValue() {
            return this.mStrValue;
        }

        public void setComment(String comment) {
            this.mComment = comment;
        }

        /**
         * Lowercases non-empty names; a null or empty name is stored as given.
         */
        public void setName(String name) {
            if (!TextUtils.isEmpty(name)) {
                name = name.toLowerCase();
            }
            this.mKeyName = name;
        }

        public void setValue(String value) {
            this.mStrValue = value;
        }

        @Override
        public String toString() {
            // The comment is split on "\n" or "\r\n", and each line is prefixed with "#" and ended
            // with "\r\n". Example: comment "a\r\nb", key "port", value "80" gives
            // "#a\r\n#b\r\nport  =  80". A null or empty value prints nothing after "=".
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(this.mComment)) {
                String[] lines = this.mComment.split("\\n|\\r\\n");
                for (int i = 0; i < lines.length; i++) {
                    sb.append("#");
                    sb.append(lines[i]);
                    sb.append("\r\n");
                }
            }
            sb.append(this.mKeyName);
            sb.append("  =  ");
            if (!TextUtils.isEmpty(this.mStrValue)) {
                sb.append(this.mStrValue);
            }
            return sb.toString();
        }
    }

    public SettingSection(BaseConfig config, String name) {
        this.mItems = null;
        this.mConfig = config;
        this.mName = name;
    }

    // Returns the existing item when the lowercase key is already present, so callers overwrite
    // rather than duplicate. A null keyName throws NullPointerException from toLowerCase.
    public SettingItem add(String keyName) {
        SettingItem item;
        if (this.mItems != null) {
            item = this.mItems.get(keyName.toLowerCase());
        } else {
            this.mItems = new HashMap<>();
            item = null;
        }
        if (item == null) {
            item = new SettingItem(this, keyName.toLowerCase());
            this.mItems.put(keyName.toLowerCase(), item);
        }
        return item;
    }

    public SettingItem get(String keyName) {
        if (this.mItems == null || this.mItems.size() <= 0) {
            return null;
        }
        return this.mItems.get(keyName.toLowerCase());
    }

    public BaseConfig getConfig() {
        return this.mConfig;
    }

    public String getName() {
        return this.mName;
    }

    public boolean isEmpty() {
        if (this.mItems != null) {
            return this.mItems.isEmpty();
        }
        return true;
    }

    // Returns the live map itself, or null when nothing was ever added; callers check isEmpty
    // first.
    public Map<String, SettingItem> items() {
        return this.mItems;
    }

    public SettingItem remove(String keyName) {
        if (this.mItems == null || this.mItems.size() <= 0) {
            return null;
        }
        return this.mItems.remove(keyName.toLowerCase());
    }

    // Same lowercasing rule as SettingItem.setName.
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            name = name.toLowerCase();
        }
        this.mName = name;
    }
}
