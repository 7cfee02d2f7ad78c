package cn.zenrevik.mod.scan;

/**
 * 本地目录扫描模块; ModMgr hands out DirectoryScanner.
 */
public interface IDirectoryScanner {
}
