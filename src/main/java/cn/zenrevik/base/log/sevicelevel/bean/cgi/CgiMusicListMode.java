/*
 * A SubTypeMode adding nothing of its own; it only carries a name.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiMusicListMode extends SubTypeMode {

    public CgiMusicListMode(String name) {
        super(name);
    }
}
