/*
 * Two independent jobs share this class. Mount tracking registers a receiver for media mount and
 * unmount broadcasts and keeps mountedState for isSdCardAvailable. Volume discovery lists storage
 * paths by reflectively calling StorageManager methods, falls back to listing the storage root,
 * then adds fixed USB paths that exist, caching the list after the first scan.
 */
package cn.zenrevik.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SDCardUtils {
	
	//记录最近一次广播是否为SD卡挂载
	private static volatile  boolean sdMounted = false;
	
	/**
	 * Set before registering so that isSdCardAvailable registers the receiver only on its first
	 * call.
	 */
	private static boolean initialized=false;
	public static void registerMountReceiver() {
		initialized=true;
		// Seeds the state from the current storage state, since no broadcast arrives for a card
		// already mounted.
		mountedState = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	    final IntentFilter filter = new IntentFilter(
	            "android.intent.action.MEDIA_MOUNTED");
	    filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
	    // Media broadcasts carry file data URIs, and an intent with data does not match a filter
	    // that declares no scheme, so without this line the receiver would get nothing.
	    filter.addDataScheme("file");
	    App.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(!TextUtils.isEmpty(action)){
					final boolean mounted = "android.intent.action.MEDIA_MOUNTED".equals(action);
					sdMounted = mounted;
					MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new MessageManager.Caller<IAppObserver>() {
						@Override
						public void call() {
							ob.IAppObserver_SDCardStateChanged(mounted);
						}
					});
					
					if("android.intent.action.MEDIA_MOUNTED".equals(action) || "android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
						// Re-reads the real storage state instead of trusting the action, while
						// sdMounted keeps what the broadcast itself said.
						mountedState = "mounted".equals(Environment.getExternalStorageState());
					}
				}
				
			}
		}, filter);
	}
	
	public static List<SDCardInfo> getSdCardInfos(Context context) {
		Method getVolumePaths;
        String[] paths = null;
        
        List<SDCardInfo> result = new LinkedList<SDCardInfo>();
        
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is looked up by name at runtime; if the lookup or call throws, paths
            // stays null and an empty list is returned.
            getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
            paths = (String[]) getVolumePaths.invoke(storageManager);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (paths != null && paths.length > 0) {
        	for(int i = 0; i < paths.length; i++) {
        		String path = paths[i];
        		SDCardInfo info = new SDCardInfo();
                // The label is the text after the last slash, so "/storage/sdcard1" gives
                // "sdcard1".
                info.setLabel(path.substring(path.lastIndexOf("/") + 1));
                info.setMountPoint(path);
                info.setMounted(isMounted(context, path));
                result.add(info);
            }
        } 
        
        return result;
	}
	
	
	/**
	 * Returns true only when the reflected getVolumeState returns MEDIA_MOUNTED for the path; any
	 * exception or other state yields false.
	 */
	protected static boolean isMounted(Context context, String path) {
        if (path == null) {
            return false;
        }
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        Method getVolumeState;
        try {
            getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);
            String state = (String) getVolumeState.invoke(storageManager, path);
            return Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * Prefers /storage and falls back to /mnt without checking that /mnt exists.
	 */
	public static File getStorageRoot() {
		File root = new File ("/storage");
		if (!root.exists()) {
			root = new File ("/mnt");
		}
		return root;
	}
	
	public static boolean scanned;
	private static List<File> storageDirs;
	public static List<File> getExternalStorageDirs() {
		// After the first scan the same list object is returned each time, so callers that modify
		// it change the cache; setting the public scanned flag to false forces a rescan.
		if(storageDirs != null && SDCardUtils.scanned) {
			return storageDirs;
		}
		SDCardUtils.scanned = true;
		File root = getStorageRoot();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			List<SDCardInfo> list = getSdCardInfos(App.getApplication());
			if (list != null && list.size() >= 1) {
				storageDirs = new ArrayList<>();
				for(SDCardInfo info : list) {
					File dir = new File(info.getMountPoint());
					storageDirs.add(dir);
				}
			} else {
				// Used when reflection found no volumes, listing the entries under the storage
				// root instead.
				storageDirs = KwFileUtils.listFiles(root.getAbsolutePath());
			}
		} else {
			storageDirs = KwFileUtils.listFiles(root.getAbsolutePath());
		}
		
		// 添加U盘文件夹
		ArrayList<File> uDisks = new ArrayList<File>();
		uDisks.add(new File("/mnt/media_rw/udisk"));
		uDisks.add(new File("/mnt/udisk"));
		uDisks.add(new File("/mnt/udisk2"));
        uDisks.add(new File("/storage/emulated/sdcard"));

		for (File file : uDisks) {
			// File.equals compares paths, so a USB path already found by the scan is not added
			// twice.
			if (file.exists() && !storageDirs.contains(file)) {
				storageDirs.add(file);
			}
		}
		return storageDirs;
	}

    /**
     * 是否有SD卡可用的标识,默认返回为false
     */
	private volatile static boolean mountedState = false;
	/**
	 * Reports mountedState, which follows the system storage state, not sdMounted from the last
	 * broadcast.
	 */
	public static boolean isSdCardAvailable() {
		if (!initialized) {
			registerMountReceiver();
		}
		LogMgr.logInfo("ma501", "sdcard state:" + Environment.getExternalStorageState()
				+ "avaliable==" + mountedState);
        return mountedState;
	}
	
}
