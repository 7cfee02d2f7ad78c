/*
 * Downloads the picture for one Music and reports progress through
 * LyricsSendNotice.sendSyncNotice_HeadPicFinished: BEGIN first, then SUCCESS with a file path,
 * SUCCESS with null when there is no picture, or FAILED. run picks the source by musicType. Types
 * 1 and 3 download the song's own imageUrl. Other types check the disk cache first, then ask an
 * image service whose reply is either NO_PIC or a picture URL. Downloads are stored through
 * CacheMgr under a toFileName key and located on disk by checkLocalFile. cancel stops the run at
 * its next check, with no further notice.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.File;

public class ImageRunner implements Runnable {
    private static final String TAG = "ImageRunner";
    /**
     * Used both as the CacheMgr category and as the cache subdirectory name, so saving and lookup
     * reach the same files.
     */
    private static String ARTISTPIC_CACHE_CATEGORY = "ARTISTPIC_CACHE";
    /**
     * volatile, so a cancel from another thread is seen by the thread executing run.
     */
    private volatile boolean cancelled = false;
    private Music music;
    public ImageRunner(Music music) {
        this.music = music;
    }
    public void cancel() {
        cancelled = true;
    }

    public boolean canceled() {
        return this.cancelled;
    }
    /**
     * A rid of 0 or below counts as invalid.
     */
    private boolean checkMusic(Music music) {
        return (music != null && music.rid > 0);
    }

    @Override
    public void run() {
        // Each stage rechecks the flag. The flag never returns to false, so once a check sees it
        // set, every later stage is skipped too; this also keeps a null music from being
        // dereferenced.
        if (!canceled()) {
            LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.BEGIN);
        } else {
            KwLog.logInfo(TAG, "cancelled 0");
        }

        if (!canceled()) {
            if (music == null) {
                // A null music still gets BEGIN first, then FAILED.
                LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.FAILED);
                return;
            }
        } else {
            KwLog.logInfo(TAG, "cancelled 1");
        }
        if (!canceled()) {
            switch (music.musicType) {
                case 1:
                    fetch2496Image(music);
                    break;
                case 3:
                    fetch51VoiceImage(music);
                    break;
                default:
                    fetchImage(music);
                    break;
            }
        } else {
            KwLog.logInfo(TAG, "cancelled 2");
        }
    }

    private void fetchImage(Music music) {
        // A missing song or an invalid rid is reported as SUCCESS with a null path, meaning no
        // picture rather than an error.
        if (!checkMusic(music)) {
            KwLog.logInfo(TAG, "music is null or rid < 0");
            LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.SUCCESS, null);
            return;
        }
        // A cached file is used when present and not expired, so the network is hit only on a
        // miss.
        String filepath = checkLocalFile(music);
        if (!TextUtils.isEmpty(filepath)) {
            KwLog.logInfo(TAG, "find cache file  " + music.name + "  filepath: " + filepath);
            LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.SUCCESS, filepath);
        } else {
            String url = UrlManagerUtils.getImageUrl(music.rid, music.name, music.artist, music.album, 700);
            HttpSession session = new HttpSession();

            HttpResult result = session.get(url);
            if (result != null && result.isOk()) {
                // The reply body is text: NO_PIC in any letter case, or otherwise a URL that
                // download fetches.
                String jsonData = result.dataToString();
                // Cancellation after the request returns quietly; no FAILED notice is sent.
                if (canceled()) {
                    KwLog.logInfo(TAG, "cancelled 3-1");
                    return;
                }
                if ("NO_PIC".equalsIgnoreCase(jsonData)) {
                    KwLog.logInfo(TAG, "NO_PIC");
                    LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.SUCCESS, null);
                    return;
                }
                filepath = download(jsonData, music);
                KwLog.logInfo(TAG, "download filePath: " + filepath);
                // download returns the path checkLocalFile finds after saving, so a file not found
                // afterwards is reported as FAILED.
                if (KwFileUtils.isExist(filepath)) {
                    LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.SUCCESS, filepath);
                } else {
                    LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.FAILED);
                }
            } else {
                KwLog.logInfo(TAG, "fetch image url fail " + music.name);
                LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.FAILED);
            }
        }
    }

    // 2496 类型使用歌曲自带的图片地址
    private void fetch2496Image(Music music) {
        fetchUrlImage(music, music.imageUrl);
    }

    // 乐播类型使用歌曲自带的图片地址
    private void fetch51VoiceImage(Music music) {
        fetchUrlImage(music, music.imageUrl);
    }

    private void fetchUrlImage(Music music, String imageUrl) {
        // The prefix check accepts both http and https; an empty or other URL reports SUCCESS with
        // null. Unlike fetchImage, this path looks up no cached copy before downloading.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            String filepath = download(imageUrl, music);
            if (KwFileUtils.isExist(filepath)) {
                KwLog.logInfo(TAG, String.format("download type %s filePath: %s", music.musicType, filepath));
                LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.SUCCESS, filepath);
            } else {
                LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.FAILED);
            }
        } else {
            KwLog.logInfo(TAG, String.format("type %s imageUrl is null", music.musicType));
            LyricsSendNotice.sendSyncNotice_HeadPicFinished(music, LyricsDefine.DownloadStatus.SUCCESS, null);
        }
    }

    /**
     * Returns null when the request fails or carries no data. Otherwise it saves the bytes under
     * the toFileName key with the category's version and duration, then returns what
     * checkLocalFile finds.
     */
    private String download(String url, Music music) {
        HttpSession localHttpSession = new HttpSession();
        HttpResult result = localHttpSession.get(url);
        String fileName = toFileName(music);
        if (result != null && result.isOk()) {
            byte[] data = result.data;
            if (data != null) {
                CacheMgr.getInstance().saveData(ARTISTPIC_CACHE_CATEGORY, CacheCategoryNames.CATEGORY_ARTISTPIC_TYPE.getVersion(),
                        CacheCategoryNames.CATEGORY_ARTISTPIC_TYPE.getDuration(), fileName, data);
                return checkLocalFile(music);
            }
        }
        return null;
    }

    private String checkLocalFile(Music music) {
        String fileName = toFileName(music);
        String dirpath = DirUtils.getDirectory(3) + ARTISTPIC_CACHE_CATEGORY;
        String filepath = null;
        // This is a regex, not a prefix: key hash, underscore, four digits, any text, then .tmp.
        // For a key hashing to -12 it matches -12_ followed by four digits and ending in .tmp. The
        // first match is taken.
        String startName = fileName.hashCode() + "_\\d{4}.+\\.tmp";
        File[] files = KwFileUtils.listMatchingFiles(dirpath, startName, null);
        if (files != null && files.length > 0) {
            filepath = files[0].getAbsolutePath();
        }
        // An expired file is deleted and reported missing only while online, so offline use keeps
        // the stale picture instead of none.
        if (KwFileUtils.isExist(filepath)) {
            if (CacheMgr.getInstance().isExpired(ARTISTPIC_CACHE_CATEGORY, fileName) &&
                    NetworkStateUtil.isConnected()) {
                CacheMgr.getInstance().delete(ARTISTPIC_CACHE_CATEGORY, fileName);
                filepath = null;
            }
        }
        return filepath;
    }

    /**
     * Cache key. Normally it is artist_album, shared by every song of that album. If only one of
     * the two is set, the other is appended as is, e.g. an empty artist with album X gives _X. If
     * both are empty or are the unknown placeholders, the local filePath through KwFileUtils.getFileName or
     * the rid is used instead. Types 1 and 3 get -2496 and -51 suffixes, e.g. A_B-2496.
     */
    public static String toFileName(Music music) {
        if (music == null) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        if ((TextUtils.isEmpty(music.artist) && TextUtils.isEmpty(music.album))
                || ("未知歌手".equals(music.artist) && "未知专辑".equals(music.album))
                || ("未知歌手".equals(music.artist) && TextUtils.isEmpty(music.album))
                || (TextUtils.isEmpty(music.artist) && "未知专辑".equals(music.album))) {
            if (music.isLocalFile()) {
                name.append(KwFileUtils.getFileName(music.filePath));
            } else {
                name.append(music.rid);
            }
        } else {
            name.append(music.artist);
            name.append("_");
            name.append(music.album);
        }
        if (music.musicType == 1) {
            name.append("-2496");
        } else if (music.musicType == 3) {
            name.append("-51");
        }
        KwLog.logDebug("toFileName", name.toString());
        return name.toString();
    }

    /**
     * Stores caller-supplied bytes under the same key and cache settings as download, so a later
     * checkLocalFile finds them. A null music gives a null key, and nothing is saved.
     */
    public void saveToLocalCache(Music music, byte[] data) {
        String fileName = toFileName(music);
        if (!TextUtils.isEmpty(fileName)) {
            CacheMgr.getInstance().saveData(ARTISTPIC_CACHE_CATEGORY, CacheCategoryNames.CATEGORY_ARTISTPIC_TYPE.getVersion(),
                    CacheCategoryNames.CATEGORY_ARTISTPIC_TYPE.getDuration(), fileName, data);
        }
    }
}
