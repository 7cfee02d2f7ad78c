package cn.zenrevik.unkeep.mod.list.cloud.param;

/**
 * Whether the music rid is in the user's favourites.
 */
public class MusicFavoriteStateParam extends BaseCloudParam {
    private long rid;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }
}
