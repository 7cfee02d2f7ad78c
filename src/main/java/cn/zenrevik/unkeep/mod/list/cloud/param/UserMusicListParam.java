package cn.zenrevik.unkeep.mod.list.cloud.param;

/**
 * The user's cloud song lists.
 */
public class UserMusicListParam extends BaseCloudParam {
}
