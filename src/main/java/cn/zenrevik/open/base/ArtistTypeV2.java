/*
 * Enumerates the artist categories that fetchArtistByType accepts, pairing each constant with a
 * numeric id for requests and a Chinese display label. Every constant overrides both abstract
 * getters, so each is its own anonymous subclass; compare types with getDeclaringClass rather than
 * getClass. Enum serialization writes only the constant name, so renaming a constant breaks stored
 * values while changing an id does not.
 */
package cn.zenrevik.open.base;

import java.io.Serializable;

/**
 * 歌手类型
 */
public enum ArtistTypeV2 implements Serializable {
    /**
     * Id 0 covers every region and gender; per-gender ids 1 to 9 and the regional totals 11 to 13
     * come after it.
     */
    All {
        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getName() {
            return "全部歌手";
        }
    },
    ChineseMale {
        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return "华语男";
        }
    },
    ChineseFemale {
        @Override
        public int getId() {
            return 2;
        }

        @Override
        public String getName() {
            return "华语女";
        }
    },
    ChineseGroup {
        @Override
        public int getId() {
            return 3;
        }

        @Override
        public String getName() {
            return "华语组合";
        }
    },
    /**
     * Declaration order differs from id order: ChineseAll has ordinal 4 but id 11, and AsianMale
     * has ordinal 6 but id 4, so ordinal() and values()[id] cannot stand in for getId().
     */
    ChineseAll {
        @Override
        public int getId() {
            return 11;
        }

        @Override
        public String getName() {
            return "华语全部";
        }
    },
    AsianAll {
        @Override
        public int getId() {
            return 12;
        }

        @Override
        public String getName() {
            return "日韩全部";
        }
    },
    AsianMale {
        @Override
        public int getId() {
            return 4;
        }

        @Override
        public String getName() {
            return "日韩男";
        }
    },
    AsianFemale {
        @Override
        public int getId() {
            return 5;
        }

        @Override
        public String getName() {
            return "日韩女";
        }
    },
    AsianGroup {
        @Override
        public int getId() {
            return 6;
        }

        @Override
        public String getName() {
            return "日韩组合";
        }
    },
    WesternAll {
        @Override
        public int getId() {
            return 13;
        }

        @Override
        public String getName() {
            return "欧美全部";
        }
    },
    WesternMale {
        @Override
        public int getId() {
            return 7;
        }

        @Override
        public String getName() {
            return "欧美男";
        }
    },
    WesternFemale {
        @Override
        public int getId() {
            return 8;
        }

        @Override
        public String getName() {
            return "欧美女";
        }
    },
    WesternGroup {
        @Override
        public int getId() {
            return 9;
        }

        @Override
        public String getName() {
            return "欧美组合";
        }
    };

    /**
     * Ids are unique across all thirteen constants but not contiguous, since 10 is unused.
     */
    public abstract int getId();

    public abstract String getName();


}
