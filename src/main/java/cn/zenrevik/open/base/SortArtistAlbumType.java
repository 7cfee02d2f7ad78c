/*
 * Sort order passed to fetchArtistAlbum and fetchArtistMusic: Hot (id 0) for most popular and New
 * (id 1) for latest, each with a Chinese label.
 */
package cn.zenrevik.open.base;

import java.io.Serializable;

/**
 * 歌手专辑的排序类型
 */
public enum SortArtistAlbumType implements Serializable{
    Hot{
        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getName() {
            return "最热";
        }
    },
    New{
        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return "最新";
        }
    }
    ;
    public abstract int getId();
    public abstract String getName();
}
