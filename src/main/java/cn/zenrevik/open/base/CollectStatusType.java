/*
 * Names the four item kinds whose collect status fetchCollectStatus can query, each with a numeric
 * id and a Chinese label.
 */
package cn.zenrevik.open.base;

import java.io.Serializable;

/**
 * 是否收藏
 */
public enum CollectStatusType implements Serializable {
    Music {
        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return "歌曲";
        }
    },
    SongList {
        @Override
        public int getId() {
            return 2;
        }

        @Override
        public String getName() {
            return "歌单";
        }
    },
    Artist {
        @Override
        public int getId() {
            return 4;
        }

        @Override
        public String getName() {
            return "歌手";
        }
    },
    Album {
        @Override
        public int getId() {
            return 7;
        }

        @Override
        public String getName() {
            return "专辑";
        }
    };

    /**
     * Ids are sparse (1, 2, 4 and 7), so a received id cannot be turned back into a constant by
     * indexing values(); Album has ordinal 3 but id 7.
     */
    public abstract int getId();

    public abstract String getName();


}
