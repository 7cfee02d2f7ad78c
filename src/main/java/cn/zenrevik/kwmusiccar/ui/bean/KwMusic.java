/*
 * Holds one playable item in one of three shapes chosen by Type: a Music, a single Video, or a
 * list of videos with pos selecting the current one. Type must be set together with the matching
 * field, because getName, getArtist and equalsEx read only the field that the type selects.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;

import java.io.Serializable;
import java.util.List;

public class KwMusic implements Serializable {
    public final static int MUSIC_TYPE = 1;
    public final static int VIDEO_TYPE = 2;
    public final static int VIDEO_LIST_TYPE = 3;
    /**
     * One of MUSIC_TYPE, VIDEO_TYPE or VIDEO_LIST_TYPE, and it decides which of music, video or
     * videos is read.
     */
    private int Type;
    private Music music;
    private Video video;
    private List<Video> videos;
    /**
     * Index into videos for VIDEO_LIST_TYPE; it must be in range for getName and getArtist.
     */
    private int pos;

    /**
     * The comparison follows this object's Type only: music delegates to Music.equalsEx, a single
     * video compares ids, and any other type returns true without comparing.
     */
    public boolean equalsEx(KwMusic kwMusic) {
        if (Type == MUSIC_TYPE) {
            return music.equalsEx(kwMusic.music);
        } else if (Type == VIDEO_TYPE) {
            if (video.getId() != kwMusic.getVideo().getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * An unknown type yields an empty string rather than null, and getName follows the same rule.
     */
    public String getArtist() {
        if (Type == MUSIC_TYPE) {
            return music.artist;
        } else if (Type == VIDEO_TYPE) {
            return video.getUserName();
        } else if (Type == VIDEO_LIST_TYPE) {
            return videos.get(pos).getUserName();
        }
        return "";
    }

    public Music getMusic() {
        return music;
    }

    public String getName() {
        if (Type == MUSIC_TYPE) {
            return music.name;
        } else if (Type == VIDEO_TYPE) {
            return video.getTitle();
        } else if (Type == VIDEO_LIST_TYPE) {
            return videos.get(pos).getTitle();
        }
        return "";
    }

    public int getPos() {
        return pos;
    }

    public int getType() {
        return Type ;
    }

    public Video getVideo() {
        return video;
    }

    public List<Video> getVideos() {
        return videos;
    }

    /**
     * Only music items consult the Music; every other type reports true, and hasLowMv follows the
     * same rule.
     */
    public boolean hasHighMv() {
        if (Type == MUSIC_TYPE) {
            return music.hasHighMv();
        }
        return true;
    }

    public boolean hasLowMv() {
        if (Type == MUSIC_TYPE) {
            return music.hasLowMv();
        }
        return true;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
