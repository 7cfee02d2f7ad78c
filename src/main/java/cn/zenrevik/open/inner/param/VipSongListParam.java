package cn.zenrevik.open.inner.param;

/**
 * A page of a VIP zone's song lists.
 */
public class VipSongListParam extends PageParam {
    private String zone_id;

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }
}
