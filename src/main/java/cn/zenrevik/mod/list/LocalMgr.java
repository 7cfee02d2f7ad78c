package cn.zenrevik.mod.list;

/**
 * 当地曲库. The local lists themselves live in the list manager (local.all).
 */
public class LocalMgr implements ILocalMgr {
}
