package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;

/**
 * Common base of the vinyl catalogue beans; they travel in navigation arguments, so they are
 * Serializable.
 */
public class BaseVinylItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
