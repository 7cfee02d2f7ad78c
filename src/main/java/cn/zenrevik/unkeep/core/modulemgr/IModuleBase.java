package cn.zenrevik.unkeep.core.modulemgr;

/**
 * A module CarModMgr creates: init() when it is added, release() at exit.
 */
public interface IModuleBase {
    void init();

    void release();
}
