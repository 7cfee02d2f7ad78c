package cn.zenrevik.kwmusiccar.util;

import android.app.Activity;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.ValidUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityChoiceAdapterV2;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.Vinyl.IVinylCollectMgr;
import cn.zenrevik.mod.Vinyl.VinylCollectImpl;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.VinylCollectAction;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;

import java.util.List;

/**
 * Song-list helpers of the pages: stamping songs with the page they were found on (Music.psrc,
 * the statistics path of the SourceType), what a song allows (download, effects, lyrics,
 * quality, favorite), and the list operations behind the now-playing buttons. Plain songs have
 * musicType 0; 1 is a vinyl (24/96) track, 3 a 5.1 track.
 */
public class MusicListUtils {
    private static final String LIST_FAVORITE = "我喜欢听";
    private static final String LIST_DOWNLOADED = "download.finish";

    public interface OnOperationCompeleteListener {
        void onSuccess();

        void onFail();
    }

    /**
     * Sets psrc of every song to the page's path (SourceType.generatePath(withSeparator)). A null
     * list or page does nothing.
     */
    public static void applySourceType(Iterable<Music> musics, SourceType sourceType, boolean withSeparator) {
        if (musics == null || sourceType == null) {
            return;
        }
        String path = sourceType.generatePath(withSeparator);
        for (Music music : musics) {
            if (music != null) {
                music.psrc = path;
            }
        }
    }

    public static void applySourcePath(Iterable<Music> musics, SourceType sourceType, boolean withSeparator) {
        applySourceType(musics, sourceType, withSeparator);
    }

    public static void attachSource(Iterable<Music> musics, SourceType sourceType, boolean withSeparator) {
        applySourceType(musics, sourceType, withSeparator);
    }

    public static void attachSourceType(Iterable<Music> musics, SourceType sourceType, boolean withSeparator) {
        applySourceType(musics, sourceType, withSeparator);
    }

    public static void fillPageSource(Iterable<Music> musics, SourceType sourceType, boolean withSeparator) {
        applySourceType(musics, sourceType, withSeparator);
    }

    public static void setListSourceType(Iterable<Music> musics, SourceType sourceType, boolean withSeparator) {
        applySourceType(musics, sourceType, withSeparator);
    }

    public static void setLocalSourceType(Iterable<Music> musics, SourceType sourceType, boolean withSeparator) {
        applySourceType(musics, sourceType, withSeparator);
    }

    public static void setPagePath(Iterable<Music> musics, SourceType sourceType, boolean withSeparator) {
        applySourceType(musics, sourceType, withSeparator);
    }

    public static void setSourceType(Iterable<Music> musics, SourceType sourceType) {
        applySourceType(musics, sourceType, true);
    }

    public static void attachLocalSource(MusicList musics, SourceType sourceType) {
        applySourceType(musics, sourceType, true);
    }

    public static void attachRecentSource(MusicList musics, SourceType sourceType) {
        applySourceType(musics, sourceType, true);
    }

    /** Online songs (a rid) and local files go into the recent list. */
    public static boolean canAddToRecentList(Music music) {
        return music != null && (music.rid > 0 || music.isLocalFile());
    }

    /** Online plain and vinyl songs; 5.1 tracks and local files without a rid have no favorite. */
    public static boolean isFavoriteSupported(Music music) {
        return music != null && music.rid > 0 && music.musicType != 3;
    }

    public static boolean canDownload(Music music) {
        return music != null && music.musicType == 0 && !music.isLocalFile();
    }

    public static boolean canUseEffect(Music music) {
        return music != null && music.musicType == 0;
    }

    public static boolean canShowLyric(Music music) {
        return music != null && music.musicType == 0;
    }

    public static boolean canSwitchQuality(Music music) {
        return music != null && music.musicType == 0 && !music.isLocalFile();
    }

    public static boolean isDownloaded(Music music) {
        MusicList list = ModMgr.getListMgr().getList(LIST_DOWNLOADED);
        return music != null && list != null && list.findRid(music.rid) >= 0;
    }

    /**
     * Offers the song's download qualities and queues the one picked. A pick that needs VIP
     * (MusicChargeManager) opens the VIP prompt instead, unless the user is a car VIP. The
     * download manager tells its observers whether the task was added.
     */
    public static void download(final Activity activity, final Music music) {
        if (isDownloaded(music)) {
            KwToastUtil.show("已下载");
            return;
        }
        DialogUtils.showDownloadDialog(activity, music, (adapter, position) -> {
            MusicQuality quality = MusicQuality.values()[((QualityChoiceAdapterV2) adapter).getItem(position).quality];
            if (!ValidUtils.isChargeExempt() && !UserInfoHelper.isCarVipUser()
                    && MusicChargeManager.isDownloadVipRequired(music, music.getChargeType(), quality)) {
                DialogUtils.showVipPayDialog(activity, music, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN);
                return;
            }
            ModMgr.getDownloadMgr().addTask(music, quality);
        });
    }

    /**
     * Adds the song to the favorites, or removes it when it is there. A vinyl track is collected
     * through its album (login needed).
     */
    public static void toggleFavorite(Music music, int from) {
        if (!isFavoriteSupported(music)) {
            return;
        }
        if (music.musicType == 1) {
            toggleVinylAlbum(music);
            return;
        }
        MusicList favorites = ModMgr.getListMgr().getList(LIST_FAVORITE);
        int index = favorites == null ? -1 : favorites.findRid(music.rid);
        if (index >= 0) {
            ModMgr.getListMgr().deleteMusic(LIST_FAVORITE, index);
        } else {
            ModMgr.getListMgr().insertMusic(LIST_FAVORITE, music, 0);
        }
    }

    /** A rating above 0 puts the song in the favorites, 0 or less takes it out. */
    public static void rateMusic(Music music, int rating) {
        if (!isFavoriteSupported(music) || music.musicType == 1) {
            return;
        }
        MusicList favorites = ModMgr.getListMgr().getList(LIST_FAVORITE);
        int index = favorites == null ? -1 : favorites.findRid(music.rid);
        if (rating > 0 && index < 0) {
            ModMgr.getListMgr().insertMusic(LIST_FAVORITE, music, 0);
        } else if (rating <= 0 && index >= 0) {
            ModMgr.getListMgr().deleteMusic(LIST_FAVORITE, index);
        }
    }

    /** Removes the songs (matched by rid or file) from the list. */
    public static void deleteMusics(Activity activity, MusicList list, List<Music> musics, OnOperationCompeleteListener listener) {
        if (list == null || musics == null || musics.isEmpty()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        ModMgr.getListMgr().deleteMusicEx(list.getName(), musics);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private static void toggleVinylAlbum(Music music) {
        final VinylAlbumInfo album = new VinylAlbumInfo();
        album.setAid(music.albumId);
        album.setmName(music.album);
        album.setmArtist(music.artist);
        final IVinylCollectMgr.OnIsCollectListener done = result -> {
            if (result == IVinylCollectMgr.RESULT_NOT_LOGIN) {
                KwToastUtil.show("请先登录");
            }
        };
        VinylCollectImpl.getInstance().isCollect(music.albumId, result -> {
            if (result == IVinylCollectMgr.RESULT_NOT_LOGIN) {
                done.onResult(result);
            } else {
                VinylCollectImpl.getInstance().collect(album, result == IVinylCollectMgr.RESULT_COLLECT
                        ? VinylCollectAction.Del : VinylCollectAction.Add, done);
            }
        });
    }
}
