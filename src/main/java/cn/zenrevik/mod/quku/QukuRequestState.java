package cn.zenrevik.mod.quku;

/**
 * Outcome of an online (quku) request as the old API reports it.
 */
public enum QukuRequestState {
    SUCCESS, LOADING, FAILURE, NET_UNAVAILABLE, HTTP_ERROR, DATA_PARSE_ERROR, READ_CACHE_ERROR,
    UNSUPPORTED_PARSER, PARAM__ERROR, NOT_LOGIN, CPU_NOALLOW
}
