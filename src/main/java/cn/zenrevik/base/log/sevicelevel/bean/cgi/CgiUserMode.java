/*
 * A SubTypeMode adding nothing of its own; it only carries a name.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiUserMode extends SubTypeMode {

    public CgiUserMode(String name) {
        super(name);
    }
}
