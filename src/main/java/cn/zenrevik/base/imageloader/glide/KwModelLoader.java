package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

/**
 * Loads GlideUrl models (KwGlideUrl included) into an InputStream over HTTP. The request timeout
 * comes from the request options (KwRequestOptions.setTimeout).
 */
public class KwModelLoader extends HttpGlideUrlLoader {
}
