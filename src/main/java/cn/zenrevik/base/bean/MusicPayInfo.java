package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * Price of a paid album or song, in fen, and whether the user has bought it.
 */
public class MusicPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int price;
    public boolean bought;
}
