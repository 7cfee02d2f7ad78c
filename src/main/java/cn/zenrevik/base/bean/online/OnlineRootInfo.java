package cn.zenrevik.base.bean.online;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Root of an old-API online listing: its sections in server order. The list is live; parsers add
 * to it.
 */
public class OnlineRootInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<BaseOnlineSection> onlineSections = new ArrayList<BaseOnlineSection>();

    public List<BaseOnlineSection> getOnlineSections() {
        return onlineSections;
    }
}
