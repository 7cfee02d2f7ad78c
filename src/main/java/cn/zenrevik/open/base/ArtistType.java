package cn.zenrevik.open.base;

/**
 * Artist categories of the old API; the id is what the server expects.
 */
public enum ArtistType {
    All(0), ChineseMale(1), ChineseFemale(2), ChineseGroup(3), AsianMale(4), AsianFemale(5),
    AsianGroup(6), WesternMale(7), WesternFemale(8), WesternGroup(9);

    private final int id;

    ArtistType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
