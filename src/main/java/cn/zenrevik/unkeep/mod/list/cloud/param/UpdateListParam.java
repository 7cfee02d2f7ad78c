/*
 * Request parameters for adding or removing tracks in a cloud list. They carry an operation
 * string, the target list and the track ids. getCgiProperties tags the request's log entry as a
 * cloud "UPDATE_LIST" call.
 */
package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCloudMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class UpdateListParam extends BaseCloudParam {
    private String operation;
    private CloudMusicList musicList;
    private long[] musicIds;

    /**
     * Leaves the operation null. CloudApiImp always uses the string constructor.
     */
    public UpdateListParam() {
    }

    public UpdateListParam(String op) {
        operation = op;
    }

    public long getListId() {
        // Reports 0 when no list has been set.
        return musicList != null ? musicList.getListId() : 0;
    }

    public long[] getMusicIds() {
        return musicIds;
    }

    public String getOperation() {
        return operation;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    public void setMusicIds(long[] musicIds) {
        // The array is stored as given, so later changes by the caller show through getMusicIds.
        this.musicIds = musicIds;
    }

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        // The same "UPDATE_LIST" mode is attached for both ADD and DEL, so the log properties do
        // not tell the two operations apart.
        CgiSubType subType = CgiSubType.CLOUD;
        subType.withSubTypeMode(new CgiCloudMode("UPDATE_LIST"));
        return new CgiRequestLog.Properties(subType);
    }
}
