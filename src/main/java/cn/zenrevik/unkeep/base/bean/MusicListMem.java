/*
 * Holds an in-memory music list on top of MusicList, adding items to and removing items from
 * musicArray. Removal marks matches as null and then compacts the survivors forward in one pass,
 * which keeps their order. The setters skip assignments that would not change the value, and
 * setName ignores null.
 */
package cn.zenrevik.unkeep.base.bean;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;

import java.util.Collection;
import java.util.HashSet;

public class MusicListMem extends MusicList {
    private static String logTag = "MusicListMem";

    public MusicListMem(ListType listType) {
        super(listType);
    }

    /**
     * Null is rejected with a log and a false return. Duplicates are not checked, so the same
     * Music can be added twice.
     */
    public boolean addMusic(Music info) {
        if (info == null) {
            LogMgr.logDebug(logTag, "add:null");
            return false;
        } else {
            this.musicArray.add(info);
            return true;
        }
    }

    @Override
    public void MusicInfoBeModify(Music info) {
    }

    @Override
    public MusicListMem clone() {
        return (MusicListMem)super.clone();
    }

    /**
     * Membership uses Music's equals and hashCode through a HashSet. Every duplicate copy of a
     * matched item is removed. The method returns true even when nothing matched, and false only
     * for a null or empty argument.
     */
    public boolean removeMusics(Collection<Music> musicsToRemove) {
        if (musicsToRemove != null && !musicsToRemove.isEmpty()) {
            HashSet<Music> toRemoveSet = new HashSet<>(musicsToRemove);
            int i = 0;

            // First pass: each matching slot is overwritten with null. Any null already present
            // would also be dropped by the next pass.
            while(i < this.musicArray.size()) {
                if (toRemoveSet.contains(this.musicArray.get(i))) {
                    this.musicArray.set(i, null);
                }

                ++i;
            }

            i = 0;

            // compact the remaining entries to the front of the list
            int writeIndex = 0;
            // Second pass slides non-null entries down. For [A,B,C,D] with {B,D} removed, the
            // first pass gives [A,null,C,null]. This pass then gives [A,C,C,null] with writeIndex
            // 2.
            for(; i < this.musicArray.size(); ++i) {
                Music info = this.musicArray.get(i);
                if (info != null) {
                    this.musicArray.set(writeIndex, info);
                    ++writeIndex;
                }
            }

            // Slots from writeIndex to the old size hold stale copies or nulls left over from
            // compaction.
            this.musicArray.removeRangeEx(writeIndex, this.musicArray.size());
            return true;
        } else {
            LogMgr.logDebug(logTag, "remove:check error");
            return false;
        }
    }

    public void setName(String name) {
        if (name == null) {
            LogMgr.logDebug(logTag, "setName:null");
        } else {
            // An equal name returns early, so the field is only written when the value actually
            // changes.
            if (this.name != null && this.name.equals(name)) {
                return;
            }

            this.name = name;
        }

    }

    public void setShowName(String showName) {
        // A null argument is compared as "". If the current value is "", passing null keeps "". If
        // the current value is "abc", passing null stores null. If the current value is null, the
        // argument is always assigned.
        if (this.showName == null || !this.showName.equals(showName == null ? "" : showName)) {
            this.showName = showName;
        }

    }

    @Override
    public void setListPath(String listPath) {
        // Same rule as setShowName: null compares as "", and a null current value always accepts
        // the argument.
        if (this.listPath == null || !this.listPath.equals(listPath == null ? "" : listPath)) {
            this.listPath = listPath;
        }

    }

    @Override
    public void setPicturePath(String picPath) {
        // Same null-as-empty comparison as the other path setters.
        if (this.picturePath == null || !this.picturePath.equals(picPath == null ? "" : picPath)) {
            this.picturePath = picPath;
        }

    }

    @Override
    public void setRadioId(int id) {
        this.radioId = id;
    }
}
