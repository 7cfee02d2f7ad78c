/*
 * Names and finalizes song downloads. createTempPath builds a temp name in the song cache
 * directory from the task's music type, rid and bitrate, plus either a fixed quality tag or the
 * cache prefix, anti-result sig and format. createSavePath then reads the task's temp path, so the
 * temp path must be set first. For unfinished cache songs it derives a matching ".song" name;
 * otherwise it reuses the temp path. onSuccess moves the temp file to the save path. Subclasses
 * can call needEncryptKwm to decide on encryption and notifySystemDatabase to register the
 * finished file with the media store.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.KwmFileUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

import java.util.Locale;

/**
 * 下载歌曲的基类
 *
 */
public class MusicStrategyBase implements IStrategy{
	private static final String TAG = "MusicStrategyBase";

	/**
	 * Read once at class load. The quality-tagged names use this value, while the prefixed names
	 * call DirUtils.getDirectory(7) on each call.
	 */
	private static final String SONG_CACHE_PATH = DirUtils.getDirectory(7);
	
	public static String createTempPath_s(String prefix, long rid, int bitrate, String sig, String format) {
		final String mTempFileSuffix = "dat";
        
		// Example: prefix "cache_", rid 123, bitrate 320, sig "ab" and format "mp3" give the cache
		// directory followed by "cache_123.320.ab.mp3.dat".
		return String.format(Locale.CHINA, "%s%s%d.%d.%s.%s.%s", 
				DirUtils.getDirectory(7),
				prefix,
				rid,
				bitrate,
				sig,
				format,
				mTempFileSuffix);
	}
	
	@Override
	public String createSavePath(FinalDownloadTask task) {
		String absPath = "";
		// Only unfinished cache songs get a new ".song" name. For music types 1 and 3 it mirrors
		// the quality-tagged temp name: rid 123 at bitrate 320 of type 1 goes from
		// "123.320.2496.dat" to "123.320.2496.song". Other types drop the sig, giving for example
		// "cache_123.320.mp3.song".
		if(DownCacheMgr.isUnFinishedCacheSong(task.tempPath))
		{
    		if(task.music.getMusicType() == 1){
    			absPath = String.format(Locale.CHINA, "%s%d.%d.%s.%s", SONG_CACHE_PATH, task.music.rid,
						task.bitrate, "2496", "song");
    		}else if(task.music.getMusicType() == 3){
				absPath = String.format(Locale.CHINA, "%s%d.%d.%s.%s", SONG_CACHE_PATH, task.music.rid,
						task.bitrate, "51", "song");
			} else {
				String cachPre = getCachePre(task);
				absPath = String.format(Locale.CHINA, "%s%s%d.%d.%s.%s", DirUtils.getDirectory(7), cachPre, task.music.rid, task.bitrate, task.format, "song");
			}
		}
		else{
			// In every other case the save path equals the temp path.
			absPath = task.tempPath;
		}	
		return absPath;
	}
	
	@Override
	public String createTempPath(FinalDownloadTask task) {
		// Types 1 and 3 use neither the cache prefix nor the sig; they go through the
		// four-argument overload with a fixed quality tag.
		if(task.music.getMusicType() == 1){
			return createTempPath_s(task.music.rid, task.bitrate, task.format, "2496");
		}else if(task.music.getMusicType() == 3){
			return createTempPath_s(task.music.rid, task.bitrate, task.format, "51");
		}
		String cahcePre = getCachePre(task);
		LogMgr.logInfo("kwtest","music bitrate  = "+task.bitrate+
				",music rid = "+task.music.rid+",sig = "+task.antiResult.sig+",formt = "+task.format);
		String tmpPath = createTempPath_s(cahcePre, task.music.rid, task.bitrate, task.antiResult.sig, task.format);
		Log.i(TAG, "path: " + tmpPath);
		return tmpPath;
	}

	private String getCachePre(FinalDownloadTask task) {
		String cahcePre;
        DownloadProxy.DownType downType = task.type;
        // PREFETCH and PLAY tasks get the "cache_" prefix; every other download type gets none.
        cahcePre = downType == DownloadProxy.DownType.PREFETCH
                || downType == DownloadProxy.DownType.PLAY ? "cache_" : "";
		return cahcePre;
	}
	
	/**
	 * 是否需要加密成.kwm文件
	 */
	protected boolean needEncryptKwm(FinalDownloadTask task) {
		final String tempFile = task.tempPath;
		final String saveFile = task.savePath;
		
		// The checks run in order and the first match turns encryption off. Encryption stays on
		// only if the CPU check and build flag allow it, the temp file is not already encrypted,
		// and the track is neither download-free at this bitrate's quality nor of music type 1.
		boolean encrypt = true;
		if(!CpuTypeUtils.isSupported(1))
		{
			KwLog.logInfo(TAG, "not support p2p");
			encrypt = false;
		}
		else if(!KwBuildConfig.isEncryptMusicFile())
		{
			KwLog.logInfo(TAG, "encryptMusicFile false");
			encrypt = false;
		}
		else if(KwmFileUtils.isEncryptedFile(tempFile))
		{
			KwLog.logInfo(TAG, "encyptedFile do nothing");
			encrypt = false;
		}
		else
		{
			int bitrate = task.bitrate;
			Music music = task.music;
			// The quality is derived from the bitrate, so whether the track is download-free is
			// judged per bitrate.
			MusicQuality quality = MusicQuality.getQualityFromBitrate(bitrate);
			if(music.isDownloadFree(quality))
			{
				KwLog.logInfo(TAG, music.rid + "-" + music.name + " isDownloadFree");
				encrypt = false;
			}
            else if(music.musicType == 1)
			{
				KwLog.logInfo(TAG, music.rid + "-" + music.name + " is 2496");
                encrypt = false;
			}
		}


        return encrypt;
	}
	
    protected final void notifySystemDatabase(FinalDownloadTask task){
		
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, task.music.name);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, "1");
		values.put(MediaStore.Audio.AudioColumns.ALBUM,task.music.album);
		values.put(MediaStore.Audio.AudioColumns.ARTIST,task.music.artist);

		// The task's format string is stored as the MIME type unchanged.
		String mimeType = task.format;
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.MediaColumns.DATA, task.savePath);

        try
        {
            // The URI returned by the insert becomes the data of the scan intent.
            Uri uri = App.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            App.getApplication().sendBroadcast(intent);
        }
        catch (Exception e)
        {
            // If the insert or the scan broadcast throws, a media-mounted broadcast is sent for a
            // whole directory instead. That is the configured download path for SONG tasks when
            // one is set, and directory 2 otherwise.
            Uri uri;
            if(task.type == DownloadProxy.DownType.SONG && (!TextUtils.isEmpty(ModMgr.getSettingMgr().getDownloadPath())) )
            {
            	uri = Uri.parse(ModMgr.getSettingMgr().getDownloadPath());
            }
            else
            {
            	uri = Uri.parse(DirUtils.getDirectory(2));
            }
            
            try
            {
                Intent intent2 = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
                App.getApplication().sendBroadcast(intent2);
            }
            catch(Exception e2)
            {
                e2.printStackTrace();
            }
        }
	}


    @Override
    public boolean onSuccess(FinalDownloadTask task) {
        return DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath);
    }

	/**
	 * 缓存目录下按音质标识命名的临时路径，format不参与命名
	 */
	public static String createTempPath_s(long rid, int bitrate, String format, String quality) {
		// Example: rid 123, bitrate 320 and quality "51" give the cache directory followed by
		// "123.320.51.dat".
		return String.format(Locale.CHINA, "%s%d.%d.%s.%s", SONG_CACHE_PATH, rid, bitrate, quality, "dat");
	}


	@Override
	public float getInitDownloadRate() {
		return 0;
	}

	@Override
	public float getPartDownloadRate() {
		return 0;
	}
}
