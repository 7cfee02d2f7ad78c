package cn.zenrevik.base.bean;

/**
 * One column (sub-board) of a billboard: its id and name.
 */
public class BillboardColumsInfo {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
