/*
 * A SubTypeMode subclass with no added behaviour; the constructor passes the name up.
 */
package cn.zenrevik.base.log.sevicelevel.bean.cgi;

public class CgiArtistMode extends SubTypeMode {

    public CgiArtistMode(String name) {
        super(name);
    }
}
