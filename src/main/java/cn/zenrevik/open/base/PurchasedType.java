/*
 * Distinguishes songs from albums for paid-purchase ranking, each carrying an int id and a
 * lowercase English name rather than a display label.
 */
package cn.zenrevik.open.base;

import java.io.Serializable;

/**
 * 付费点播排行
 */
public enum  PurchasedType implements Serializable{
    SONG {
        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getName() {
            return "song";
        }
    },
    ALBUM {
        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return "album";
        }
    };

        /**
         * Ids 0 and 1 match the ordinals.
         */
        public abstract int getId();
        public abstract String getName();
}
