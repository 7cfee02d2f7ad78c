package cn.zenrevik.base.bean;

/**
 * One lyric line: its start time in milliseconds and its text.
 */
public class LyricLineInfo {
    private long time;
    private String text;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
