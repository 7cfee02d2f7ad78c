package cn.zenrevik.base.bean.fm;

/**
 * A city or province whose FM stations can be listed.
 */
public class Location {
    private Long locationId;
    private String name;

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
