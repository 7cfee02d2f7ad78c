/*
 * A SubTypeMode adding nothing of its own; it only carries a name.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiAlbumMode extends SubTypeMode {

    public CgiAlbumMode(String name) {
        super(name);
    }
}
