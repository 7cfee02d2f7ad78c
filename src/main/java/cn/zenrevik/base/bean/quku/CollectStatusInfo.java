package cn.zenrevik.base.bean.quku;

/**
 * Collect state of a music, song list, artist or album. The server's message "未收藏" means not
 * collected; any other message means collected.
 */
public class CollectStatusInfo {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
