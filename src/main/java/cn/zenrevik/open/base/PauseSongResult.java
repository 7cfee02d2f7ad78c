package cn.zenrevik.open.base;

import cn.zenrevik.base.bean.Music;

/**
 * The music to play while paused, or a failure with its message.
 */
public class PauseSongResult {
    private boolean success;
    private String msg;
    private Music music;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Music getMusic() {
        return music;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMusic(Music music) {
        this.music = music;
    }
}
