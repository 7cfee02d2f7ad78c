package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.MusicPayInfo;

/**
 * Pay state of one album.
 */
public class AlbumPayInfo extends MusicPayInfo {
    private static final long serialVersionUID = 1L;

    public long albumId;
}
