/*
 * Immutable local FM entry made of a title, an integer index and a category, all set once in the
 * constructor and exposed through getters.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import java.io.Serializable;

public class LocalFmBean implements Serializable {
    private String title;
    private int index;
    private LocalFmType fmType;


    public LocalFmBean(String title, int index, LocalFmType type) {
        this.title = title;
        this.index = index;
        this.fmType = type;
    }

    public LocalFmType getFmType() {
        return fmType;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The four categories an entry can belong to; the constants carry no data of their own.
     */
    public enum LocalFmType {
        FM_COLLECT(),
        FM_CATEGORY(),
        FM_NATIONAL(),
        FM_CITY()
    }
}
