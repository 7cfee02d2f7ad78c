package cn.zenrevik.kwmusiccar.ui.adapter;

/**
 * One sound quality offered for a song: its MusicQuality ordinal, the name shown, and whether it
 * is the quality now chosen.
 */
public class QualityCheckItem {
    public int quality;
    public String name;
    public boolean checked;

    public QualityCheckItem(int quality, String name, boolean checked) {
        this.quality = quality;
        this.name = name;
        this.checked = checked;
    }
}
