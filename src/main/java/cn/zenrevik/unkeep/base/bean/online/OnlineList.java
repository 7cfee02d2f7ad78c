/*
 * Tags a BaseOnlineSection as the LIST section type for type-based dispatch.
 */
package cn.zenrevik.unkeep.base.bean.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

public class OnlineList extends BaseOnlineSection {
    @Override
    public OnlineSectionType getOnlineSectionType() {
        return OnlineSectionType.LIST;
    }
}
