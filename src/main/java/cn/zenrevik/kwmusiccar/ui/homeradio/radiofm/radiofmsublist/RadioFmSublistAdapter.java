package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListAdapter;

import java.util.List;

/**
 * Stations of one category or city, drawn like the FM list rows.
 */
public class RadioFmSublistAdapter extends RadioFmListAdapter {

    public void setContents(List<FMContent> contents) {
        setData(contents);
    }

    public List<FMContent> getContents() {
        return getData();
    }
}
