/*
 * Builds request URLs for the radio server, fetches them synchronously and returns the raw
 * response body. Each public method picks a numeric request type and its arguments. The buildUrl
 * overloads fill defaults for the rest, and __buildUrl validates them and writes the type-specific
 * query parameters between a common prefix and suffix. Any validation failure or exception yields
 * a null URL, and requestRadioInterface turns a null URL or a failed HTTP result into a null
 * return, so null is the only failure signal callers see.
 */
package cn.zenrevik.mod.radio;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiRadioMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.unkeep.base.bean.BytesResult;
import cn.zenrevik.unkeep.base.utils.CopyrightInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 负责其他模块和电台服务器的交互
 */
public class RadioAccessorImpl implements IRadioAccessor {



    private static final String TAG = "IRadioAccessorImpl";

    @Override
    public BytesResult synRequestChannelsByType(String catName) {
        // A null or empty category returns null before any URL is built.
        if (TextUtils.isEmpty(catName)) {
            return null;
        }
        return requestRadioInterface(buildUrl(8, catName));
    }

    @Override
    public BytesResult synRequestMainPageChannels() {
        return requestRadioInterface(buildUrl(7));
    }

    @Override
    public BytesResult synRequestRadioInfos(int[] fids) {
        // Rejected here without building or logging a URL; __buildUrl would also return null for
        // this input.
        if (fids == null || fids.length < 1) {
            return null;
        }

        return requestRadioInterface(buildUrl(9, fids));
    }

    @Override
    public BytesResult synRequestRadioListenersCount(int[] fids) {
        // There is no local check here: a null or empty fids makes the type 3 branch of __buildUrl
        // return null, and that null is passed back.
        return requestRadioInterface(buildUrl(3, fids));
    }

    @Override
    public BytesResult synRequestRadioMusics(int[] fids, int size) {
        StringBuilder url = buildUrl(4, fids, size);
        // url is null whenever fids is null or empty, so the null test short-circuits before
        // fids.length could throw. The stored offset for the first channel (default 0) goes after
        // the common suffix; for example, fids {12} with a stored 40 ends the URL with
        // "&carSource=...&offset=40".
        if (url != null && fids.length > 0) {
            final long defaultOffset = 0;// 获取本地保存数据
            final long offset = ConfMgr.getLongValue("quku", "radio" + fids[0],
                    defaultOffset);
            url.append("&offset=").append(offset);
            LogMgr.logWarn("RadioOffset", "get fid = " + fids[0] + "offset = " + offset);
        }
        return requestRadioInterface(url);
    }

    @Override
    public BytesResult synReportOperation(int fid, long mid, int mType) {
        // The channel id is wrapped in an array because type 6 needs exactly one fid; mid must be
        // positive and mType nonzero, or the URL is null.
        return requestRadioInterface(buildUrl(6, new int[]{fid}, mid, mType));
    }

    @Override
    public BytesResult synReportLeaveChannel(int fid) {
        return requestRadioInterface(buildUrl(5, new int[]{fid}));
    }


    /**
     * Joins ids with commas and no spaces: {12, 34, 56} becomes "12,34,56". An empty array and
     * null both produce an empty result.
     */
    private String bulidFidsList(int fids[]) {
        if (fids == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < fids.length; i++) {
            if (i != 0) {
                stringBuilder.append(',');
            }
            stringBuilder.append(fids[i]);
        }
        String str = stringBuilder.toString();

        return str;
    }

    /**
     * These overloads fill unused arguments with neutral values (null ids, size 0, mid 0, mType 0,
     * null category); only the arguments the request type reads matter.
     */
    private StringBuilder buildUrl(int request_type) {
        return buildUrl(request_type, null, 0, 0L, 0, null);
    }

    private StringBuilder buildUrl(int request_type, int[] fids) {
        return buildUrl(request_type, fids, 0, 0L, 0, null);
    }

    private StringBuilder buildUrl(int request_type, String cat) {
        return buildUrl(request_type, null, 0, 0L, 0, cat);
    }


    private StringBuilder buildUrl(int request_type, int[] fids, int size) {
        return buildUrl(request_type, fids, size, 0L, 0, null);
    }

    private StringBuilder buildUrl(int request_type, int[] fids, long mid, int mType) {
        return buildUrl(request_type, fids, 0, mid, mType, null);
    }

    /**
     * Catches any exception from __buildUrl, prints it and returns null, so callers handle a build
     * failure the same way as a validation failure.
     */
    private StringBuilder buildUrl(int request_type, int[] fids, int size, long mid, int mType, String cat) {
        StringBuilder stringBuilder = null;

        try {
            stringBuilder = __buildUrl(request_type, fids, size, mid, mType, cat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuilder;
    }

    /**
     * First builds the type-specific parameters into justBuffer, returning null on invalid input
     * or an unknown type. Then it assembles the full URL: base URL, "/radio/newradio.nr?type=N",
     * uid, login flag, ver, the type parameters, and finally fixed paytag, encode and carSource
     * values.
     */
    private StringBuilder __buildUrl(int request_type, int[] fids, int size, long mid, int mType, String cat) {
        StringBuilder justBuffer = new StringBuilder();

        LogMgr.logInfo(TAG, "[__buildUrl] requestType = " + request_type);
        switch (request_type) {
            case 8:
                if (cat == null) {
                    LogMgr.logDebug(TAG, "[__buildUrl] cat is empty");
                    return null;
                }
                justBuffer.append("&cat=");
                try {
                    // The category is percent-encoded as GBK bytes; an unsupported charset gives
                    // null.
                    justBuffer.append(URLEncoder.encode(cat, "gbk"));
                } catch (UnsupportedEncodingException e) {
                    LogMgr.logDebug(TAG, "[__buildUrl] nvalid char encoding");
                    return null;
                }
                break;
            case 9:
                if (fids == null || fids.length < 1) {
                    LogMgr.logDebug(TAG, "[__buildUrl] fids is empty");
                    return null;
                }
                justBuffer.append("&fid=");
                justBuffer.append(bulidFidsList(fids));
                break;
            // Types 2 and 3 share this branch and need at least one id.
            case 2:
            case 3:
                if (fids == null || fids.length < 1) {
                    LogMgr.logDebug(TAG, "[__buildUrl] fids is empty");
                    return null;
                }
                justBuffer.append("&fid=");
                justBuffer.append(bulidFidsList(fids));
                break;
            case 4:
                if (fids == null || fids.length < 1) {
                    LogMgr.logDebug(TAG, "[__buildUrl] fids is empty");
                    return null;
                }
                // Type 4 needs at least one id and a size of at least 1. For fids {12, 34} and
                // size 20 the type part starts "&fid=12,34&size=20", followed by kid, version=2
                // and locationid.
                if (size < 1) {
                    LogMgr.logDebug(TAG, "[__buildUrl] size less than 1");
                    return null;
                }

                justBuffer.append("&fid=");
                justBuffer.append(bulidFidsList(fids));
                justBuffer.append("&size=");
                justBuffer.append(size);

                String ukey = DeviceUtils.getKid();
                // The kid parameter is added only when the device value is non-empty.
                if (!ukey.equalsIgnoreCase("")) {
                    justBuffer.append("&kid=");
                    justBuffer.append(ukey);
                }
                justBuffer.append("&version=2");

                justBuffer.append("&locationid=");

                justBuffer.append(CopyrightInfo.getLocationId());

                break;
            case 6:
                // Type 6 needs exactly one id, a positive mid and a nonzero mType; any other input
                // returns null.
                if (fids == null || fids.length != 1) {
                    LogMgr.logDebug(TAG, "[__buildUrl] fids is empty");
                    return null;
                }
                if (mid <= 0L) {
                    LogMgr.logDebug(TAG, "[__buildUrl] mid <= 0");
                    return null;
                }
                // 0 means an unsupported option type
                if (mType == 0) {
                    LogMgr.logDebug(TAG, "[__buildUrl] mtaste == OptionType.UNSUPPORT_TYPE");
                    return null;
                }
                justBuffer.append("&fid=");
                justBuffer.append(bulidFidsList(fids));
                justBuffer.append("&mid=");
                justBuffer.append(mid);
                justBuffer.append("&mtaste=");
                justBuffer.append(mType);
                break;
            case 5:
                if (size < 1) {
                    LogMgr.logDebug(TAG, "[__buildUrl] size less than 1");
                    return null;
                }
                justBuffer.append("&fid=");
                justBuffer.append(bulidFidsList(fids));
                break;
            // Types 1 and 7 carry no extra parameters.
            case 1:
            case 7:
                break;
            default:
                LogMgr.logDebug(TAG, "_build url: invalid request type");
                return null;
        }

        // getCurrentUserId returns 0, so the URL gets uid=0 and takes the login=0 branch; login=1
        // is written only for a positive id.
        long userId = getCurrentUserId();
        StringBuilder url = new StringBuilder();
        url.append(HttpModule.getBaseUrl()).append("/radio/newradio.nr?");
        url.append("type=");
        url.append(request_type);
        url.append("&uid=");
        url.append(userId);
        if (userId > 0) {
            url.append("&login=1");
        } else {
            url.append("&login=0");
        }
        url.append("&ver=");
        url.append(DeviceUtils.VERSION);
        url.append(justBuffer);
        url.append("&paytag=1");
        url.append("&encode=utf8");
        url.append("&carSource=");
        url.append(DeviceUtils.CAR_SOURCE);

        return url;
    }

    private BytesResult requestRadioInterface(StringBuilder url) {
        if (url == null) {
            LogMgr.logVerbose(TAG, "[requestRadioInterface] invalid url!");
            return null;
        }
        String realUrl = url.toString();

        LogMgr.logInfo(TAG, "[requestRadioInterface] url = " + realUrl);

        // Each request gets a new session with a 10 second timeout, and get returns only once the
        // request completes.
        HttpSession httpSession = new HttpSession();
        httpSession.setTimeout(10000L);
        HttpResult rs = httpSession.get(realUrl);
        //调用CgiRequestLog记录请求
        CgiSubType value = CgiSubType.RADIO;
        value.withSubTypeMode(new CgiRadioMode("RADIO_INFOS"));
        CgiRequestLog.Properties properties = new CgiRequestLog.Properties(value);
        properties.setResult(rs);
        CgiRequestLog.logCgiRequest(properties);
        if (!rs.isOk()) {
            String errStr = rs.errorDescription;
            LogMgr.logDebug(TAG, "[requestRadioInterface] url = " + realUrl + ", err info: " + errStr);
            return null;
        }
        // On success the response bytes are wrapped unparsed, with the result type set to bytes.
        BytesResult bytesResult = new BytesResult();
        bytesResult.type = BytesResult.ResultType.bytes;
        bytesResult.data = rs.data;

        return bytesResult;
    }

    private long getCurrentUserId() {
        return 0;
    }

}
