/*
 * Abstract ordered list of Music tied to one ListType and backed by an ArrayList subclass whose
 * range removal ignores bad bounds. Lookups scan forward by rid, equals, equalsEx or equalsPath
 * and return the first index or -1. Searches build new lists by predicate, by exact lowercase
 * name, or by a substring of name, album or artist. subList and toList return copies, and clone
 * also clones each Music; subclasses provide the list path, the radio id and the handling of
 * modified songs.
 */
package cn.zenrevik.base.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class MusicList implements Cloneable, Iterable<Music>,
        Serializable {

    protected final ListType type;
    protected MyArrayList musicArray;
    protected String name;
    protected String picturePath;
    protected String showName;
    protected String listPath;
    protected int radioId;
    protected String radiodDigest;

    public MusicList(ListType type) {
        this.type = type;
        musicArray = new MyArrayList();
    }

    /**
     * The display name starts equal to name; no setter here changes either one, so only subclasses
     * can make them differ.
     */
    public MusicList(ListType type, String name) {
        this(type);
        this.name = name;
        this.showName = name;
    }

    public abstract void MusicInfoBeModify(Music oldMusic);

    public abstract void setListPath(String path);

    public abstract void setRadioId(int radioId);

    public boolean contains(Music object) {
        return musicArray.contains(object);
    }

    /**
     * search for the first appearance of the source Music rid; Equivalent to
     * findRid(rid, 0).
     *
     * @param rid
     * @return index of the first appearance;-1 if the source Music is not
     * containned by this list,
     */
    public int findRid(long rid) {
        return findRid(rid, 0);
    }

    /**
     * search forward for the first appearance of the source Music rid, starting
     * from fromIndex, inclusive. The search will be end at the end of the list.
     *
     * @param rid
     * @param fromIndex
     * @return index of the first appearance;-1 if the source Music is not
     * containned by this list,
     */
    public int findRid(long rid, int fromIndex) {
        // There is no lower bound check: a negative fromIndex makes get throw, while one at or
        // past the end returns -1.
        for (int i = fromIndex; i < musicArray.size(); i++) {
            if (musicArray.get(i).rid == rid) {
                return i;
            }
        }
        return -1;
    }

    public Music get(int location) {
        return musicArray.get(location);
    }

    public String getListPath() {
        return listPath;
    }

    public String getName() {
        // Null is reported as an empty string; getShowName does the same, but toString does not.
        return name == null ? "" : name;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public int getRadioId() {
        return radioId;
    }

    public String getRadiodDigest() {
        return radiodDigest;
    }

    public String getShowName() {
        return showName == null ? "" : showName;
    }

    /**
     * get ListType of this list
     *
     * @return
     */
    public ListType getType() {
        return type;
    }

    public int indexOf(Music object) {
        return musicArray.indexOf(object);
    }

    // search forward for the first music equal to object, starting from fromIndex, inclusive
    public int indexOf(Music object, int fromIndex) {
        for (int i = fromIndex; i < musicArray.size(); i++) {
            if (musicArray.get(i).equals(object)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * search for the first appearance of the source Music; Equivalent to
     * IndexOfEx(source, 0).
     *
     * @param source
     */
    public int indexOfEx(Music source) {
        return indexOfEx(source, 0);
    }

    public int indexOfPath(Music object) {
        return indexOfPath(object, 0);
    }

    /**
     * search forward for the first appearance of the source Music, starting
     * from beginIndex, inclusive. The search will be end at the end of the list.
     *
     * @param source
     * @param beginIndex
     * @return index of the first appearance;-1 if the source Music is not
     * containned by this list,
     */
    public int indexOfEx(Music source, int beginIndex) {
        // A beginIndex equal to size passes this check, and the loop then finds nothing.
        if (source == null || beginIndex < 0 || beginIndex > musicArray.size()) {
            return -1;
        }

        for (int i = beginIndex; i < musicArray.size(); i++) {
            // An exception from equalsEx on one element is swallowed and that element counts as no
            // match, so the scan goes on.
            try {
                if (musicArray.get(i).equalsEx(source)) {
                    return i;
                }
            } catch (Exception e) {
            }
        }
        return -1;
    }

    public int indexOfPath(Music source, int fromIndex) {
        // Same bounds rules as indexOfEx, but exceptions from equalsPath are not caught.
        if (source == null || fromIndex < 0 || fromIndex > musicArray.size()) {
            return -1;
        }

        for (int i = fromIndex; i < musicArray.size(); i++) {
            if ((musicArray.get(i)).equalsPath(source)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return musicArray.isEmpty();
    }

    public Iterator<Music> iterator() {
        return musicArray.iterator();
    }

    public List<Music> preciseSearch(String input) {
        List<Music> results = new ArrayList<Music>();
        for (Music music : musicArray) {
            // Only the song name is lowercased, not input, and the loop stops at the first hit, so
            // the result holds at most one song; input abc matches a song named ABC, while input
            // ABC never matches anything.
            if (music.name.toLowerCase().equals(input)) {
                results.add(music);
                break;
            }
        }
        return results;
    }

    public List<Music> search(MusicSearcher searcher) {
        ArrayList<Music> results = new ArrayList<Music>();
        for (Music music : musicArray) {
            if (searcher.hit(music)) {
                results.add(music);
            }
        }

        return results;
    }

    @SuppressLint("DefaultLocale")
    public List<Music> search(String input) {
        // Null input becomes empty, and a blank left after trimming and lowercasing returns a copy
        // of every song; otherwise input such as " Jay " becomes jay.
        if (input == null) {
            input = "";
        }
        input = input.toLowerCase();
        input = input.trim();
        if (TextUtils.isEmpty(input)) {
            return new ArrayList<Music>(musicArray);
        }

        ArrayList<Music> results = new ArrayList<Music>();
        for (Music music : musicArray) {
            // The else-if chain adds a song once even when its name, album and artist all contain
            // the text; a null name, album or artist throws when it is reached.
            if (music.name.toLowerCase().contains(input)) {
                results.add(music);
            } else if (music.album.toLowerCase().contains(input)) {
                results.add(music);
            } else if (music.artist.toLowerCase().contains(input)) {
                results.add(music);
            }
        }

        return results;
    }

    public void setPicturePath(String path) {
        // Assignment is skipped only when the current path is non-null and equals the new one,
        // with null compared as empty; so passing null over an empty current path leaves it empty
        // rather than null.
        if (picturePath != null && picturePath.equals(path == null ? "" : path)) {
            return;
        }
        picturePath = path;
    }

    public void setRadiodDigest(String radiodDigest) {
        this.radiodDigest = radiodDigest;
    }

    public int size() {
        return musicArray.size();
    }

    public void sortedMusicArray4Name() {
        final Collator chCollator = Collator.getInstance(Locale.CHINA);
        Comparator<Music> comparator = new Comparator<Music>() {
            public int compare(Music m1, Music m2) {
                return chCollator.compare(m1.name, m2.name);
            }
        };
        Collections.sort(musicArray, comparator);
    }

    public List<Music> subList(int startIndex, int endIndex) {
        // Out-of-range or inverted bounds yield an empty list instead of an exception, and the
        // copy keeps later changes to this list out of the result.
        try {
            List<Music> list = musicArray.subList(startIndex, endIndex);
            return new ArrayList<Music>(list);
        } catch (Exception e) {
            return new ArrayList<Music>();
        }
    }

    public Music[] toArray() {
        Music[] tmpArray = new Music[musicArray.size()];
        musicArray.toArray(tmpArray);
        return tmpArray;
    }

    public List<Music> toList() {
        try {
            List<Music> list = musicArray.subList(0, musicArray.size());
            return new ArrayList<Music>(list);
        } catch (Exception e) {
            return new ArrayList<Music>();
        }
    }

    @Override
    public String toString() {
        // Returns showName as stored, so it can be null where getShowName gives an empty string.
        return showName;
    }

    public void trimToSize() {
        musicArray.trimToSize();
    }

    @Override
    public MusicList clone() {
        try {
            // super.clone copies every field shallowly, so musicArray is replaced with a new list
            // of cloned songs to keep edits to the clone's songs off the original; on failure the
            // stack trace is printed and null is returned.
            MusicList newList = (MusicList) super.clone();

            newList.musicArray = new MyArrayList();

            for (Music m : musicArray) {
                newList.musicArray.add(m.clone());
            }

            return newList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public class MyArrayList extends ArrayList<Music> {
        private static final long serialVersionUID = 1L;

        protected MyArrayList() {
            super();
        }

        /**
         * Exposes ArrayList's protected removeRange and does nothing for bad bounds: with size 5,
         * (2, 5) removes three songs, while (2, 6) or (3, 2) removes none.
         */
        public void removeRangeEx(int fromIndex, int toIndex) {
            int size = size();
            if (fromIndex >= 0 && fromIndex < size && toIndex <= size && toIndex >= fromIndex) {
                super.removeRange(fromIndex, toIndex);
            }
        }
    }

    /**
     * Predicate used by search(MusicSearcher); songs for which hit returns true are kept in list
     * order.
     */
    public interface MusicSearcher {
        boolean hit(Music music);
    }
}
