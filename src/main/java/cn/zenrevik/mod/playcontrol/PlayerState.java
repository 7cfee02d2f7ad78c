/*
 * Holds the mutable state of one player screen: the play type, a three-value Status, title and
 * subtitle text, integer positions and duration with their preformatted strings, cover image
 * fields, the current PlayContent, and readiness and favorite flags. Each setter stores its
 * argument as given, with no range check and no link between fields, so callers must keep related
 * values consistent themselves, such as playPos with formatPlayPos or duration with
 * formatDuration. A new instance starts with play type 1, NOT_PLAY, and fixed placeholder title
 * and subtitle.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.bean.PlayContent;

public class PlayerState {

    private int playType = 1;
    /**
     * Starts as NOT_PLAY, so a fresh state reports neither buffering nor playing until a setter
     * changes it.
     */
    private Status playStatus = Status.NOT_PLAY;
    /**
     * Placeholder text that stays until setTitle and setSubtitle replace it.
     */
    private String title = "示例播放器";
    private String subtitle = "陪着我·不要停";
    private int playPos;
    private int duration;
    private int bufferPos;
    /**
     * Kept apart from playPos; nothing in this class derives one from the other.
     */
    private String formatPlayPos;
    private String formatDuration;
    /**
     * Stored as a String, not as a decoded image.
     */
    private String imageBitmap;
    private String imageUrl;
    private PlayContent currentPlayContent;
    private boolean isPlayerReady;
    private boolean favorite;
    /**
     * Independent of favorite, so a hidden control can still hold a true favorite value.
     */
    private boolean showFavorite; //播放页是否显示喜欢

    public static enum Status {
        NOT_PLAY,
        BUFFERING,
        PLAYING,
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public Status getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(Status playStatus) {
        this.playStatus = playStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public int getBufferPos() {
        return bufferPos;
    }

    public void setBufferPos(int bufferPos) {
        this.bufferPos = bufferPos;
    }

    public String getFormatPlayPos() {
        return formatPlayPos;
    }

    public void setFormatPlayPos(String formatPlayPos) {
        this.formatPlayPos = formatPlayPos;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public void setFormatDuration(String formatDuration) {
        this.formatDuration = formatDuration;
    }

    public String getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(String imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public PlayContent getCurrentPlayContent() {
        return currentPlayContent;
    }

    public void setCurrentPlayContent(PlayContent playContent) {
        this.currentPlayContent = playContent;
    }

    public boolean isPlayerReady() {
        return this.isPlayerReady;
    }

    public void setPlayerReady(boolean isReady) {
        this.isPlayerReady = isReady;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setIsFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setShowFavorite(boolean isShow) {
        this.showFavorite = isShow;
    }

    public boolean isShowFavorite() {
        return this.showFavorite;
    }

}
