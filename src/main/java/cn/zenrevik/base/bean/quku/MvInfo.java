/*
 * A MusicInfo with type "mv" whose hasMv flag is set to true at construction.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 音乐MV信息
 *
 */
public class MvInfo extends MusicInfo {
    public MvInfo() {
        super("mv");
        setHasMv("1");
    }

    private static final long serialVersionUID = -5682609436617050839L;
}
