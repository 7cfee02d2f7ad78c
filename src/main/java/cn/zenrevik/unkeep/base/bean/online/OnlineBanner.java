/*
 * Tags a BaseOnlineSection as the BANNER section type for type-based dispatch.
 */
package cn.zenrevik.unkeep.base.bean.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

public class OnlineBanner extends BaseOnlineSection {
    @Override
    public OnlineSectionType getOnlineSectionType() {
        return OnlineSectionType.BANNER;
    }
}
