/*
 * Records a settings operation as an operation log whose action is one of four setting codes
 * (clear cache, download while listening, check update, play control), followed by a free-form
 * extra value written as EXT.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class SettingOperationLog extends OperationLog {

    /**
     * Free text about the setting change; nothing in this class limits its format.
     */
    private String extra;

    public enum LogType {

        ClearCache() {
            @Override
            public String getCode() {
                return "CLEAR_CACHE";
            }
        },

        DownloadWhenListening() {
            @Override
            public String getCode() {
                return "DOWNLOAD_WHEN_LISTENING";
            }
        },

        CheckUpdate() {
            @Override
            public String getCode() {
                return "CHECK_UPDATE";
            }
        },

        PlayController(){
            @Override
            public String getCode() {
                return  "PLAY_CONTROL";
            }
        }

        ;
        public abstract String getCode();
    }

    private LogType logType;



    @Override
    public String describe() {
        // EXT is always the last key: an extra of on gives ...|EXT:on, and an unset extra prints
        // as EXT:null.
        return super.describe() +"|EXT:"+ extra;
    }

    @Override
    public String getAction() {
        // setLogType must have been called, because describe() reaches this through the base class.
        return getLogType().getCode();
    }

    public LogType getLogType() {
        return logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
