package cn.zenrevik.open.base;

import java.io.Serializable;

public enum  FetchSongLitMusicType implements Serializable{
        Filter {
        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return "过滤无版权";
        }
    },
        NotFilter {
        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getName() {
            return "不滤无版权";
        }
    };
        /**
         * The flag is 1 for Filter and 0 for NotFilter, the reverse of their ordinals.
         */
        public abstract int getId();

        public abstract String getName();

}
