package cn.zenrevik.kwmusiccar.ad.entity;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * The ad position a request asks for, with the page's tab and the songs being played.
 */
public class AdSiteEntity {
    public String tab;
    public String subTab;
    public int posId;
    public int adCount;
    public List<Music> musicList;
    public PlayList playList;

    /** The playing list and the page of it shown. */
    public static class PlayList {
        public long id;
        public String name;
        public int sequence;
        public int begin;
        public int end;
    }
}
