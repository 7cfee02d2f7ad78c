/*
 * A SubTypeMode adding nothing of its own; it only carries a name.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiCloudMode extends SubTypeMode {

    public CgiCloudMode(String name) {
        super(name);
    }
}
