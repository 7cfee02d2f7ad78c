package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a listing: the items, the total count on the server, and the listing's name.
 */
public class KwList<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<T> list = new ArrayList<T>();
    private int total;
    private String name;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int size() {
        return list == null ? 0 : list.size();
    }
}
