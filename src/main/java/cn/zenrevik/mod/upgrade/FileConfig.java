/*
 * Keeps settings in memory as named groups of key/value items and reads and writes them in an
 * INI-like UTF-8 text format: "[group]" headers, "key = value" lines and "#" comments, with an
 * optional banner carrying the application and vendor names. load fills the groups from a stream,
 * and the write, delete and rename methods change them and set a dirty flag. flush writes through
 * save only when that flag is set and clears it after a successful save. The group map is created
 * on first use, so every accessor treats a null map as an empty store. Item keys are matched
 * without regard to case through SettingSection, while group names are matched exactly.
 */
package cn.zenrevik.mod.upgrade;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.mod.upgrade.SettingSection.SettingItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class FileConfig extends BaseConfig {
    private static final String TAG = "BaseConfig";
    /**
     * Set by changes that actually alter groups or items and cleared only by a successful flush;
     * calling save directly does not clear it.
     */
    private boolean mDirty;
    /**
     * Group name to section; null until the first group is added, then a synchronized HashMap.
     */
    private Map<String, SettingSection> mGroups;

    public FileConfig() {
        // Uses fixed default application and vendor names, which save writes into the banner.
        this("kwplayer for android", "www.zenrevik.cn");
    }

    public FileConfig(String appName, String vendorName) {
        super(appName, vendorName);
        this.mDirty = false;
        this.mGroups = null;
    }

    /**
     * Returns the existing section for groupName or creates and registers one, so a header seen
     * twice during load keeps adding to one group.
     */
    private SettingSection addGroup(String groupName) {
        SettingSection groupSection;
        if (this.mGroups == null) {
            this.mGroups = Collections.synchronizedMap(new HashMap<>());
            groupSection = null;
        } else {
            groupSection = this.mGroups.get(groupName);
        }
        if (groupSection == null) {
            SettingSection group = new SettingSection(this, groupName);
            this.mGroups.put(groupName, group);
            return group;
        }
        return groupSection;
    }

    @Override
    public final boolean deleteAll() {
        if (this.mGroups != null && this.mGroups.size() > 0) {
            this.mGroups.clear();
            this.mDirty = true;
        }
        return true;
    }

    @Override
    public final boolean deleteGroup(String groupName) {
        if (!(this.mGroups == null || this.mGroups.size() <= 0 || this.mGroups.remove(groupName) == null)) {
            this.mDirty = true;
        }
        return true;
    }

    @Override
    public final boolean deleteItem(String groupName, String keyName, boolean delGroupIfEmpty) {
        boolean ret = false;
        if (this.mGroups != null) {
            ret = this.mGroups.size() > 0;
        }
        if (ret) {
            SettingSection sect = this.mGroups.get(groupName);
            if (sect != null) {
                if (sect.remove(keyName) != null) {
                    this.mDirty = true;
                }
                if (sect.isEmpty() && delGroupIfEmpty) {
                    this.mGroups.remove(groupName);
                    this.mDirty = true;
                }
            }
        }
        return true;
    }

    @Override
    public final boolean flush(String filePath) {
        if (!this.mDirty || filePath == null || filePath.length() == 0) {
            return false;
        }
        FileOutputStream out = null;
        boolean ret = false;
        try {
            File file = new File(filePath);
            if (!(file.isFile() && file.exists())) {
                ret = false;
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            } else {
                out = new FileOutputStream(filePath);
                ret = save(out);
                if (ret) {
                    this.mDirty = false;
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e2) {
                    }
                }
            }
        } catch (FileNotFoundException e3) {
            ret = false;
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e4) {
                }
            }
        } catch (Throwable th) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e5) {
                }
            }
            // Unchecked exceptions and errors still close the stream before propagating.
            throw th;
        }
        return ret;
    }

    public int getGroupNum() {
        int num = 0;
        if (this.mGroups != null) {
            num = this.mGroups.size();
        }
        return num;
    }

    @Override
    public final boolean hasGroup(String groupName) {
        if (this.mGroups != null) {
            return this.mGroups.containsKey(groupName);
        }
        return false;
    }

    @Override
    public final boolean hasItem(String groupName, String keyName) {
        if (this.mGroups != null && this.mGroups.size() != 0) {
            SettingSection sect;
            if (groupName != null) {
                sect = this.mGroups.get(groupName);
                if (!(sect == null || sect.get(keyName) == null)) {
                    return true;
                }
            } else {
                for (SettingSection sect2 : this.mGroups.values()) {
                    if (sect2.get(keyName) != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads line by line and returns true only when the end of the stream is reached. An I/O error
     * stops parsing and returns false, but groups and items read so far stay in the store.
     * Existing groups and items are merged into rather than replaced, and the dirty flag is not
     * touched. A null stream makes the reader construction throw, so load returns false. Closing
     * the reader also closes the caller's stream.
     */
    public boolean load(InputStream stream) {
        BufferedReader in;
        try {
            in = new BufferedReader(new InputStreamReader(stream, "utf-8"), 2048);
        } catch (Exception e) {
            return false;
        }
        boolean success = false;
        readLoop:
        while (true) {
            // a malformed group header drops the current group and the pending comment
            SettingSection curGroup = null;
            // Text of "#" lines collected since the last item or header; it becomes the comment of
            // the next item.
            String commentText = null;
            while (true) {
                String line;
                try {
                    line = in.readLine();
                } catch (IOException e) {
                    break readLoop;
                }
                if (line == null) {
                    success = true;
                    break readLoop;
                }
                line = line.trim();
                if (line.startsWith("[")) {
                    if (!line.endsWith("]")) {
                        // Breaking to the outer loop resets curGroup, so later keys go to the
                        // "default" group until another valid header appears.
                        break;
                    }
                    String groupName = line.substring(1, line.length() - 1).trim();
                    if (groupName.length() == 0) {
                        // An empty name such as "[ ]" is handled like an unclosed header.
                        break;
                    }
                    curGroup = addGroup(groupName);
                    // A header discards comment lines above it, so comments attach only to items.
                    commentText = null;
                } else if (line.startsWith("#")) {
                    // Banner lines set the names instead of becoming comments. The text is
                    // searched anywhere in the line, so any comment containing "Application:" sets
                    // the application name.
                    int idx = line.indexOf("Application:");
                    if (idx != -1) {
                        // 12 is the length of "Application:" and the extra 1 skips the character
                        // after the colon; Math.min keeps the start inside the line. Example: "#
                        // Application: kw   #" gives "kw" after trimming and cutting at the
                        // trailing "#".
                        String appName = line.substring(Math.min((idx + 12) + 1, line.length())).trim();
                        int idx2 = appName.indexOf("#");
                        if (idx2 != -1) {
                            appName = appName.substring(0, idx2).trim();
                        }
                        setAppName(appName);
                    } else {
                        idx = line.indexOf("Vendor:");
                        if (idx != -1) {
                            // Same scheme with 7, the length of "Vendor:".
                            String vendorName = line.substring(Math.min((idx + 7) + 1, line.length())).trim();
                            int idx2 = vendorName.indexOf("#");
                            if (idx2 != -1) {
                                vendorName = vendorName.substring(0, idx2).trim();
                            }
                            setVendorName(vendorName);
                        } else {
                            // Strips only the "#", so leading spaces of the comment text are kept.
                            // Lines are joined with "\r\n", which SettingItem.toString splits
                            // again.
                            String rawName = line.substring(1);
                            if (commentText != null) {
                                commentText = commentText + "\r\n" + rawName;
                            } else {
                                commentText = rawName;
                            }
                        }
                    }
                } else if (line.length() > 0) {
                    int idx3 = line.indexOf("=");
                    if (idx3 != -1) {
                        String keyName = line.substring(0, idx3).trim();
                        String strValue = line.substring(idx3 + 1).trim();
                        // Keys must start with a letter and have at least two characters made of
                        // letters, digits, underscores or dots. "ab" and "net.timeout" pass, while
                        // "a", "1x" and "my-key" are skipped silently, and their pending comment
                        // is dropped.
                        if (keyName.matches("^[a-zA-Z]+[\\.\\w]+$")) {
                            if (curGroup == null) {
                                // Items before any header land in a group named "default".
                                curGroup = addGroup("default");
                            }
                            // add lowercases the key and returns the existing item for a repeated
                            // key, so a later non-empty value overwrites the earlier one.
                            SettingItem item = curGroup.add(keyName);
                            if (strValue.length() > 0) {
                                // Everything after the first "#" is an inline comment, so values
                                // cannot contain "#". Example: "port = 80 # http" stores "80" and
                                // appends "http" to the pending comment.
                                int idx = strValue.indexOf("#");
                                if (idx != -1) {
                                    String inLineComment = strValue.substring(idx + 1).trim();
                                    if (commentText != null) {
                                        inLineComment = commentText + "\r\n" + inLineComment;
                                        commentText = inLineComment;
                                    } else {
                                        commentText = inLineComment;
                                    }
                                    strValue = strValue.substring(0, idx).trim();
                                }
                                // An empty value leaves the item's value unchanged (null for a new
                                // item), so readString returns its defValue.
                                item.setValue(strValue);
                            }
                            if (commentText != null) {
                                // A new comment replaces any earlier one on the item; with none
                                // pending, an existing item keeps its old comment.
                                item.setComment(commentText);
                                commentText = null;
                            }
                        }
                    } else {
                        // Non-comment lines without "=" are logged and skipped; the reset below
                        // also drops their pending comment.
                        LogMgr.logVerbose("BaseConfig", "invalid item line: " + line);
                    }
                    commentText = null;
                }
            }
        }
        try {
            in.close();
        } catch (Exception e) {
            LogMgr.logError("BaseConfig", e);
        }
        return success;
    }

    @Override
    public final String readString(String groupName, String keyName, String defValue) {
        if (this.mGroups != null && this.mGroups.size() != 0) {
            SettingSection sect = this.mGroups.get(groupName);
            if (sect != null) {
                SettingItem item = sect.get(keyName);
                if (item != null) {
                    return item.getValue() != null ? item.getValue() : defValue;
                }
            }
        }
        return defValue;
    }

    @Override
    public final boolean renameGroup(String oldName, String newName) {
        if (oldName != null && newName != null && oldName.equalsIgnoreCase(newName)) {
            return true;
        }
        if (this.mGroups == null || this.mGroups.size() == 0) {
            return false;
        }
        SettingSection sect = this.mGroups.remove(oldName);
        if (sect != null) {
            sect.setName(newName);
            // save writes the map key, so the header shows newName exactly as passed.
            this.mGroups.put(newName, sect);
            this.mDirty = true;
        }
        return true;
    }

    @Override
    public boolean renameItem(String groupName, String oldName, String newName) {
        if (groupName != null && oldName != null && oldName.equalsIgnoreCase(newName)) {
            return true;
        }
        if (this.mGroups == null || this.mGroups.size() == 0) {
            return false;
        }
        SettingSection sect = this.mGroups.get(groupName);
        if (sect != null) {
            SettingItem item = sect.get(oldName);
            if (item != null) {
                item.setName(newName);
                this.mDirty = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public final synchronized boolean save(OutputStream stream) {
        if (this.mGroups == null) {
            return false;
        }
        OutputStreamWriter writer;
        try {
            writer = new OutputStreamWriter(stream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        PrintWriter out = new PrintWriter(writer);
        try {
            if (getAppName() != null || getVendorName() != null) {
                // The banner is 45 characters wide: a full "#" row, a row of "#" then 43 spaces
                // then "#", the two name rows, then the same two rows mirrored.
                out.println("#############################################");
                out.print("#");
                out.print("#############################################".substring(1, 44).replace("#", " "));
                out.println("#");
                StringBuilder sb = new StringBuilder();
                sb.append("Application: ");
                if (getAppName() != null) {
                    sb.append(getAppName());
                }
                // Length of the label plus name, used to size the padding below.
                int pos = sb.length();
                out.print("#");
                out.print("#######".replace("#", " "));
                out.print(sb.toString());
                // Pads the row to 45 characters when the text fits: "#", 7 spaces, the text,
                // 44 - 8 - pos spaces (none for longer text), then "#". "Application: kw" is 15
                // characters and gets 21 spaces.
                out.print("#############################################".substring(Math.min(8 + pos, 44), 44).replace("#", " "));
                out.println("#");
                sb.delete(0, sb.length());
                sb.append("Vendor: ");
                if (getVendorName() != null) {
                    sb.append(getVendorName());
                }
                pos = sb.length();
                out.print("#");
                out.print("#######".replace("#", " "));
                out.print(sb.toString());
                out.print("#############################################".substring(Math.min(8 + pos, 44), 44).replace("#", " "));
                out.println("#");
                out.print("#");
                out.print("#############################################".substring(1, 44).replace("#", " "));
                out.println("#");
                out.println("#############################################");
            }
            for (Entry<String, SettingSection> group : this.mGroups.entrySet()) {
                out.print("[");
                out.print(group.getKey());
                out.println("]");
                SettingSection secGroup = group.getValue();
                // Empty groups still get a header, so they survive a save and reload.
                if (!secGroup.isEmpty()) {
                    for (Entry<String, SettingItem> item : secGroup.items().entrySet()) {
                        // Each item prints its comment lines and "key  =  value", which load
                        // parses back after trimming.
                        out.println(item.getValue().toString());
                    }
                }
                // A blank line separates groups; flushing per group pushes the text to the stream
                // as it goes.
                out.println();
                out.flush();
            }
        } catch (Exception e3) {
            // Any failure while writing is logged and reported as false; the finally block still
            // closes both writers.
            LogMgr.logError("BaseConfig", e3);
            return false;
        } finally {
            try {
                out.close();
            } catch (Exception e4) {
                LogMgr.logError("BaseConfig", e4);
            }
            try {
                writer.close();
            } catch (Exception e5) {
                LogMgr.logError("BaseConfig", e5);
            }
        }
        return true;
    }

    @Override
    public boolean writeString(String groupName, String keyName, String value, String commentText) {
        SettingSection groupSection;
        if (this.mGroups == null) {
            this.mGroups = Collections.synchronizedMap(new HashMap<>());
            groupSection = null;
        } else {
            groupSection = this.mGroups.get(groupName);
        }
        if (groupSection == null) {
            groupSection = new SettingSection(this, groupName);
            this.mGroups.put(groupName, groupSection);
        }
        SettingItem item = groupSection.add(keyName);
        item.setValue(value);
        item.setComment(commentText);
        this.mDirty = true;
        return true;
    }
}
