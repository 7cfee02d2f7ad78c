/*
 * Plain SubTypeMode subclass; its only state is the name given here.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiCategoryMode extends SubTypeMode {

    public CgiCategoryMode(String name) {
        super(name);
    }
}
