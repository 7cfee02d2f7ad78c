package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * The full details of one song list, as the song list "more info" request gives them.
 */
public class SongListMoreInfo extends SongListInfo {
    private static final long serialVersionUID = 1L;
}
