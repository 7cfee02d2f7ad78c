package cn.zenrevik.base.bean.quku;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The car recommendation of one type: its entries in server order.
 */
public class CarRecInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CarRecListInfo> list = new ArrayList<CarRecListInfo>();

    public List<CarRecListInfo> getList() {
        return list;
    }

    public void setList(List<CarRecListInfo> list) {
        this.list = list;
    }
}
