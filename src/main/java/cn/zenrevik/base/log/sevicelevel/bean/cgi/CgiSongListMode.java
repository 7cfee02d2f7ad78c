/*
 * Plain SubTypeMode subclass; its only state is the name given here.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiSongListMode extends SubTypeMode {

    public CgiSongListMode(String name) {
        super(name);
    }
}
