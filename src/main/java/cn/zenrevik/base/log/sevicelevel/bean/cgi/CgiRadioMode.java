/*
 * A SubTypeMode adding nothing of its own; it only carries a name.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiRadioMode extends SubTypeMode {

    public CgiRadioMode(String name) {
        super(name);
    }
}
