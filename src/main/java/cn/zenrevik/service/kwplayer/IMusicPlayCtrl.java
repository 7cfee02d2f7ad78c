package cn.zenrevik.service.kwplayer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

/**
 * Music player: also plays a Music directly, local file or online.
 */
public interface IMusicPlayCtrl extends IPlayCtrl {
    PlayDelegate.ErrorCode playMusic(Music music, boolean isRadio, int position);
}
