package cn.zenrevik.unkeep.mod.scan;

import cn.zenrevik.mod.scan.IDirectoryScanner;

/**
 * 本地目录扫描. Scanning itself is done by LocalMusicScanUtils.
 */
public class DirectoryScanner implements IDirectoryScanner {
}
