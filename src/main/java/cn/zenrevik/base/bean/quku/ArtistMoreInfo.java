package cn.zenrevik.base.bean.quku;

/**
 * The full details of one artist (intro, birthday, counts ...), as the artist "more info" request
 * gives them.
 */
public class ArtistMoreInfo extends ArtistInfo {
    private static final long serialVersionUID = 1L;
}
