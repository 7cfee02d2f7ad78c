package cn.zenrevik.base.log.sevicelevel.bean.cgi;

/**
 * The mode of a CgiSubType, e.g. which list an API call fetched; its name goes into the
 * CGI request log.
 */
public class SubTypeMode {
    private final String name;

    public SubTypeMode(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
