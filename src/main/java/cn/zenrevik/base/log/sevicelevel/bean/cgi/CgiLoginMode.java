/*
 * Plain SubTypeMode subclass; its only state is the name given here.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiLoginMode extends SubTypeMode {

    public CgiLoginMode(String name) {
        super(name);
    }
}
