/*
 * Selects the recommended song-list feed for fetchRecommendSongList: getType gives the string sent
 * in the request, and getName gives a label saying whether uncopyrighted entries are filtered.
 */
package cn.zenrevik.open.base;

import java.io.Serializable;

/**
 * 获取推荐歌单接口类型
 */
public enum FetchSongListType implements Serializable {
    New {
        @Override
        public String getName() {
            return "过滤无版权";
        }

        @Override
        public String getType() {
            return "new";
        }
    },
    Hot {
        @Override
        public String getName() {
            return "不滤无版权";
        }

        @Override
        public String getType() {
            return "hot";
        }
    };

    public abstract String getName();

    public abstract String getType();

}
