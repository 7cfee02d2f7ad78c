package cn.zenrevik.open.inner.param;

/**
 * Full info of one song list.
 */
public class MoreSongListInfoParam extends BaseParam {
    private long pid;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }
}
