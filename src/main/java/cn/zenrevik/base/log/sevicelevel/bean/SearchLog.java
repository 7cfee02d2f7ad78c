/*
 * Records a search as an operation log whose action is SEARCH or VOICE_SEARCH, chosen with
 * setLogType, followed by the keyword.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class SearchLog extends OperationLog{
    private LogType logType;


    private String keyword;


    public enum LogType{
        Search(){
            @Override
            public String getCode() {
                return "SEARCH";
            }
        },
        VoiceSearch(){
            @Override
            public String getCode() {
                return "VOICE_SEARCH";
            }
        };


        public abstract String  getCode();
    }

    @Override
    public String describe() {
        // The keyword is always the last key, after everything OperationLog writes; an unset
        // keyword prints as KEY:null.
        return super.describe() +"|KEY:"+ keyword;
    }

    @Override
    public String getAction() {
        return logType.getCode();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public void setLogType(LogType logType) {
        this.logType = logType;
    }
}
