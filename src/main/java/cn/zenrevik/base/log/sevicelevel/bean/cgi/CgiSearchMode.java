/*
 * A SubTypeMode subclass with no added behaviour; the constructor passes the name up.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiSearchMode extends SubTypeMode {

    public CgiSearchMode(String name) {
        super(name);
    }
}
