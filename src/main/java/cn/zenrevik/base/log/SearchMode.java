/*
 * Search modes, one constant per searchable category.
 */
package cn.zenrevik.base.log;

/**
 * 搜索的模式
 * 
 * 
 */
public enum SearchMode {
	ALL {}, PLAYLIST {}, ARTIST {}, ALBUM {}, MV {}, ;

}
