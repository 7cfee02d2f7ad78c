/*
 * Plain SubTypeMode subclass; its only state is the name given here.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiPayTaskMode extends SubTypeMode {

    public CgiPayTaskMode(String name) {
        super(name);
    }
}
