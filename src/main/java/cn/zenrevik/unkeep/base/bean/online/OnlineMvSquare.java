/*
 * Tags a BaseOnlineSection as the MV_SQUARE section type for type-based dispatch here.
 */
package cn.zenrevik.unkeep.base.bean.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

public class OnlineMvSquare extends BaseOnlineSection {
    @Override
    public OnlineSectionType getOnlineSectionType() {
        return OnlineSectionType.MV_SQUARE;
    }

}
