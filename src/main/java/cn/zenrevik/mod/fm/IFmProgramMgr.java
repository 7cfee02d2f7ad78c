package cn.zenrevik.mod.fm;

import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

/**
 * The programme on the FM channel being played.
 */
public interface IFmProgramMgr extends IModuleBase {
    /** The programme's name, or "" when none is known. */
    String getCurrentProgramName();
}
