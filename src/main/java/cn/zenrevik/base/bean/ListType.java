/*
 * Enumerates the kinds of music list, each constant overriding getTypeName for its key,
 * getTypeShowName for its display label and getMusicLimit for the most songs it may hold. Local,
 * download, MV and LIST_TEMP lists are unlimited, LIST_ERROR_TYPE allows none, and the rest share
 * LIST_MUSIC_LIMIT. Static ArrayLists at the end group constants for callers that need a set of
 * types, such as local, user, login and insertable lists.
 */
package cn.zenrevik.base.bean;

import java.util.ArrayList;
import java.util.Arrays;

public enum ListType {
    /**
     * Limit 0, the only constant with no room for songs.
     */
    LIST_ERROR_TYPE {
        @Override
        public int getMusicLimit() {
            return 0;
        }

        @Override
        public String getTypeName() {
            return "error_type";
        }

        @Override
        public String getTypeShowName() {
            return "错误类型";
        }

    },
    LIST_LOCAL_ALL {
        @Override
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_LOCAL_ALL;
        }

        @Override
        public String getTypeShowName() {
            return "本地歌曲";
        }
    },
    LIST_LOCAL_ARTIST {
        @Override
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_LOCAL_ARTIST;
        }

        @Override
        public String getTypeShowName() {
            return "歌手";
        }
    },
    LIST_LOCAL_DISK {
        @Override
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_LOCAL_DISK;
        }

        @Override
        public String getTypeShowName() {
            // The label comes from SYSTEM_DISK rather than a LIST_NAME constant, so changing that
            // field changes this type's show name too.
            return SYSTEM_DISK;
        }
    },
    LIST_LOCAL_PATH {
        @Override
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_LOCAL_PATH;
        }

        @Override
        public String getTypeShowName() {
            return "来源";
        }
    },
    LIST_DOWNLOAD_UNFINISHED {
        @Override
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_DOWNLOAD_UNFINIST;
        }

        @Override
        public String getTypeShowName() {
            return "正在下载";
        }
    },
    LIST_DOWNLOAD_FINISHED {
        @Override
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_DOWNLOAD_FINIST;
        }

        @Override
        public String getTypeShowName() {
            return "已下载";
        }
    },
    /**
     * Like LIST_RADIO, the key and the label return the same text, one through the constant and
     * one as a literal, so both have to be edited together to stay equal.
     */
    LIST_MY_FAVORITE {
        @Override
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_MY_FAVORITE;
        }

        @Override
        public String getTypeShowName() {
            return "我喜欢听";
        }
    },
    /**
     * For this type and the next two, the label is the same constant as the key, so renaming the
     * label also changes the key.
     */
    LIST_DEFAULT {
        @Override
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_DEFAULT;
        }

        @Override
        public String getTypeShowName() {
            return LIST_NAME_DEFAULT;
        }
    },
    LIST_PC_DEFAULT {
        @Override
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_PC_DEFAULT;
        }

        @Override
        public String getTypeShowName() {
            return LIST_NAME_PC_DEFAULT;
        }
    },
    LIST_RECENTLY_PLAY {
        @Override
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_RECENTLY_PLAY;
        }

        @Override
        public String getTypeShowName() {
            return LIST_NAME_RECENTLY_PLAY;
        }
    },
    /**
     * Every list of this kind returns this one fixed key, so the type name alone does not tell
     * such lists apart.
     */
    LIST_USER_CREATE {
        @Override
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        @Override
        public String getTypeName() {
            return "LIST_USER_CREATE";
        }

        @Override
        public String getTypeShowName() {
            return "";
        }
    },
    LIST_TEMPORARY {
        @Override
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_TEMPORARY;
        }

        @Override
        public String getTypeShowName() {
            return "播放列表";
        }
    },
    LIST_RADIO {
        @Override
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        @Override
        public String getTypeName() {
            return LIST_NAME_RADIO;
        }

        @Override
        public String getTypeShowName() {
            return "电台";
        }
    },
    LIST_ORDER {
        @Override
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        @Override
        public String getTypeName() {
            return "LIST_NAME_ORDER";
        }

        @Override
        public String getTypeShowName() {
            return "LIST_NAME_ORDER";
        }
    },
    /**
     * The two delete-cache types differ only in key; both have empty show names and both sit in
     * userType.
     */
    LIST_DELETE_CACHE1 {
        @Override
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        @Override
        public String getTypeName() {
            return "DeleteCache1";
        }

        @Override
        public String getTypeShowName() {
            return "";
        }
    },
    LIST_DELETE_CACHE2 {
        @Override
        public int getMusicLimit() {
            return LIST_MUSIC_LIMIT;
        }

        @Override
        public String getTypeName() {
            return "DeleteCache2";
        }

        @Override
        public String getTypeShowName() {
            return "";
        }
    },
    /**
     * Unlimited, with an empty key and label, and absent from every static grouping below.
     */
    LIST_TEMP {
        @Override
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getTypeName() {
            return "";
        }

        @Override
        public String getTypeShowName() {
            return "";
        }
    },
    LIST_DOWNLOAD_MV {
        @Override
        public int getMusicLimit() {
            return Integer.MAX_VALUE;
        }

        @Override
        public String getTypeName() {
            return "downloadmv";
        }

        @Override
        public String getTypeShowName() {
            return "我的MV";
        }
    },;

    public static final String LIST_NAME_LOCAL_ALL = "local.all";
    public static final String LIST_NAME_LOCAL_ARTIST = "local.artist";
    public static final String LIST_NAME_LOCAL_DISK = "local.disk";
    public static final String LIST_NAME_LOCAL_PATH = "local.path";
    public static final String LIST_NAME_DOWNLOAD_UNFINIST = "download.unfinish";
    public static final String LIST_NAME_DOWNLOAD_FINIST = "download.finish";
    public static final String LIST_NAME_MY_FAVORITE = "我喜欢听";
    public static final String LIST_NAME_DEFAULT = "默认列表";
    public static final String LIST_NAME_PC_DEFAULT = "PC默认列表";
    public static final String LIST_NAME_RECENTLY_PLAY = "最近播放";
    public static final String LIST_NAME_TEMPORARY = "list.temporary";
    public static final String LIST_NAME_RADIO = "电台";
    public static final String LIST_NAME_ORDER = "列表顺序";

    public static final String SYSTEM_DISK = "本地音乐";

    /**
     * Not final and package-visible, so it is read on every getMusicLimit call; changing it from
     * this package changes the limit of every type that returns it, 20000 by default.
     */
    static int LIST_MUSIC_LIMIT = 20000;

    /**
     * Internal key text, kept apart from the label from getTypeShowName even though several
     * constants return the same text for both.
     */
    public abstract String getTypeName();

    public abstract int getMusicLimit();

    public abstract String getTypeShowName();

    /**
     * These are shared mutable lists, so adding to or removing from any of them changes the
     * grouping for every caller. This one holds seven types: all local songs, temporary, both
     * download states, recent, radio and MV.
     */
    public static final ArrayList<ListType> localType = new ArrayList<ListType>(Arrays.asList(LIST_LOCAL_ALL
            , LIST_TEMPORARY, LIST_DOWNLOAD_UNFINISHED, LIST_DOWNLOAD_FINISHED, LIST_RECENTLY_PLAY
            , LIST_RADIO, LIST_DOWNLOAD_MV));

    /**
     * Six types: favorite, both defaults, user-created and the two delete caches.
     */
    public static final ArrayList<ListType> userType = new ArrayList<ListType>(Arrays.asList(LIST_MY_FAVORITE,
            LIST_DEFAULT, LIST_PC_DEFAULT, LIST_USER_CREATE, LIST_DELETE_CACHE1, LIST_DELETE_CACHE2));

    /**
     * Nine types; noLoginListType below is this same set without LIST_DEFAULT.
     */
    public static final ArrayList<ListType> loginListType = new ArrayList<ListType>(Arrays.asList(LIST_LOCAL_ALL
            , LIST_TEMPORARY, LIST_DOWNLOAD_UNFINISHED, LIST_DOWNLOAD_FINISHED, LIST_MY_FAVORITE,
            LIST_DEFAULT, LIST_RECENTLY_PLAY, LIST_RADIO, LIST_DOWNLOAD_MV));
    public static final ArrayList<ListType> noLoginListType = new ArrayList<ListType>(Arrays.asList(LIST_LOCAL_ALL
            , LIST_TEMPORARY, LIST_DOWNLOAD_UNFINISHED, LIST_DOWNLOAD_FINISHED, LIST_MY_FAVORITE,
            LIST_RECENTLY_PLAY, LIST_RADIO, LIST_DOWNLOAD_MV));

    /**
     * Ten types: every loginListType member plus LIST_PC_DEFAULT, with LIST_TEMPORARY moved to the
     * end; LIST_USER_CREATE and the delete caches are left out.
     */
    public static final ArrayList<ListType> uniqueListType = new ArrayList<ListType>(Arrays.asList(LIST_LOCAL_ALL
            , LIST_DOWNLOAD_UNFINISHED, LIST_DOWNLOAD_FINISHED, LIST_MY_FAVORITE,
            LIST_DEFAULT, LIST_PC_DEFAULT, LIST_RECENTLY_PLAY, LIST_RADIO, LIST_DOWNLOAD_MV, LIST_TEMPORARY));

    /**
     * Of these four types, only LIST_TEMPORARY also appears in localType.
     */
    public static final ArrayList<ListType> userInsertableType = new ArrayList<ListType>(Arrays.asList(LIST_DEFAULT
            , LIST_TEMPORARY, LIST_PC_DEFAULT, LIST_USER_CREATE));

}
