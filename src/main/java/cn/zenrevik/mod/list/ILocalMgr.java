package cn.zenrevik.mod.list;

/**
 * 当地曲库模块; ModMgr hands out LocalMgr.
 */
public interface ILocalMgr {
}
