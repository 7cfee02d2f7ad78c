package cn.zenrevik.base.bean.quku;

/**
 * 节日歌单: a catalogue item that names the holiday list whose songs are fetched.
 */
public class HolidaySongListInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private long holidayListId;

    public HolidaySongListInfo() {
        super(TYPE_LIST);
    }

    public long getHolidayListId() {
        return holidayListId;
    }

    public void setHolidayListId(long holidayListId) {
        this.holidayListId = holidayListId;
    }
}
