/*
 * Implements the IKwApi entry points by turning each call into one of two asynchronous request
 * styles. Catalogue-style calls build an OnlineExtra plus URL and cache key into an
 * OnlineTaskRequest, which executeRequest submits through OnlineTask. Single-resource calls build
 * an anonymous KwOldApiHttpRunnable that supplies URL, parser and log properties, and run it on
 * the NET thread pool. Most paths first pass checkValid, which may throw or veto the request. Each
 * path stores the caller's listener in a ListenerWrap, returns that wrap at once, and later reads
 * the listener back from it to deliver a QukuRequestState, message and data.
 */
package cn.zenrevik.unkeep.open;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.BillboardColumsInfo;
import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.PayTokenInfo;
import cn.zenrevik.base.bean.SongListMoreInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.ArtistMoreInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.FreeLosslessSongListInfo;
import cn.zenrevik.base.bean.quku.HolidaySongListInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog.Properties;
import cn.zenrevik.base.log.sevicelevel.bean.SearchLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiAlbumMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiArtistMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCategoryMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiInfoMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiLoginMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiMusicListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiMusicMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiPayTaskMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSongListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.thread.KwThreadPool.JobType;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.base.util.ValidUtils;
import cn.zenrevik.check.CheckChannelUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.ToastUtil;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ImageSize;
import cn.zenrevik.open.KwApi.OnFetchListener;
import cn.zenrevik.open.KwApi.OnFetchPhoneCodeListener;
import cn.zenrevik.open.KwApi.OnLyricFetchListener;
import cn.zenrevik.open.KwApi.onGetPauseSongListener;
import cn.zenrevik.open.KwApiListener;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnAlbumFetchListener;
import cn.zenrevik.open.OnAlbumIdFetchListener;
import cn.zenrevik.open.OnBillboardInfoFetchListener;
import cn.zenrevik.open.OnCategoriesHotTagListener;
import cn.zenrevik.open.OnDailyRecommendFetchListener;
import cn.zenrevik.open.OnGetPayTokentListener;
import cn.zenrevik.open.OnHotKeywordsFetchListener;
import cn.zenrevik.open.OnImageFetchListener;
import cn.zenrevik.open.OnMoreArtistInfoListener;
import cn.zenrevik.open.OnMusicFetchListener;
import cn.zenrevik.open.OnMusicQualityFetchListener;
import cn.zenrevik.open.OnMusicsChargeListener;
import cn.zenrevik.open.OnMusicsFetchListener;
import cn.zenrevik.open.OnSearchTipsSearchListener;
import cn.zenrevik.open.OnSongListInfoFetchListener;
import cn.zenrevik.open.base.ArtistType;
import cn.zenrevik.open.base.MusicChargeType;
import cn.zenrevik.open.base.PauseSongResult;
import cn.zenrevik.open.base.PhoneCodeResult;
import cn.zenrevik.open.base.SearchType;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.utils.AlbumParser;
import cn.zenrevik.unkeep.base.utils.ArtistMoreInfoParser;
import cn.zenrevik.unkeep.base.utils.DailyRecommendParser;
import cn.zenrevik.unkeep.base.utils.HotWordsParser;
import cn.zenrevik.unkeep.base.utils.ImageParser;
import cn.zenrevik.unkeep.base.utils.LyricParser;
import cn.zenrevik.unkeep.base.utils.MusicInfoParser;
import cn.zenrevik.unkeep.base.utils.MusicQualityParser;
import cn.zenrevik.unkeep.base.utils.PauseSongParser;
import cn.zenrevik.unkeep.base.utils.PhoneCodeParser;
import cn.zenrevik.unkeep.base.utils.SearchTipsParser;
import cn.zenrevik.unkeep.mod.quku.OnRequestListener;
import cn.zenrevik.unkeep.mod.quku.OnlineExtra;
import cn.zenrevik.unkeep.mod.quku.OnlineParser;
import cn.zenrevik.unkeep.mod.quku.OnlineTask;
import cn.zenrevik.unkeep.mod.quku.OnlineTask.OnlineTaskRequest;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.mod.quku.OnlineUrlUtils;
import cn.zenrevik.unkeep.mod.quku.ResultParser;
import cn.zenrevik.unkeep.vinyl.runnable.VinlyDataResult;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;
import cn.zenrevik.unkeep.vip.charge.MusicChargeCheckImpl;
import cn.zenrevik.unkeep.vip.charge.MusicChargeData;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTaskListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KwApiImp implements IKwApi, OnRecommendFetchListener.OnFetchPersonalDataListener {
    /**
     * Built once when the class is initialised, so the deadline text comes from the first
     * ValidUtils.getExpireDeadline() call and is not refreshed later; checkValid shows it as the
     * last of its notice toasts.
     */
    private static final String expiryMessage = "此版本为测试版，将于" + ValidUtils.getExpireDeadline()
            + "到期，请及时联系商务获取正式版";

    /**
     * Set once in the constructor from App.getAppMainThreadHandler() and passed to every
     * KwOldApiHttpRunnable this class creates.
     */
    private Handler mainHandler;
    /**
     * Static, so the flag is shared by every KwApiImp instance; setLogEnabled writes it,
     * isInitialized returns it and createListenerWrap uses it to pick the wrapper type.
     */
    private static boolean useSoftReference = false;

    /**
     * Only captures the application's main-thread handler; no request is issued and no validity
     * check runs until an API method is called.
     */
    public KwApiImp() {
        mainHandler = App.getAppMainThreadHandler();
    }

    /**
     * Gate run before most requests. A missing vin code or a failed channel check throws a
     * RuntimeException, so the call never returns a wrap. An invalid build shows a toast and
     * returns false, and the callers then return their wrap without starting a request, so the
     * listener is never called. Otherwise at most one notice toast is shown and the result is
     * true.
     */
    private static boolean checkValid() {
        if (!ValidUtils.isVinCodeSet()) {
            throw new RuntimeException("此版本必须设置vincode,请联系Acme技术确认设置逻辑");
        }
        // init runs before isChannelChecked is queried, and on every checkValid call, so the
        // channel state is read freshly each time.
        CheckChannelUtils.init();
        if (!CheckChannelUtils.isChannelChecked()) {
            throw new RuntimeException("此版本必须调用渠道检查接口,请确认checkChannel是否返回成功");
        }
        // Built before the validity test but used only in the expiring-soon branch.
        String expireText = "此版本在" + ValidUtils.getExpireDate() + "过期";
        // A build that is no longer valid stops here with a toast. Callers treat false as "do
        // nothing", and no error callback is made.
        if (!ValidUtils.isValid()) {
            KwLog.logInfo("KwApi", "checkValid invalid");
            ToastUtil.showDefault("此版本为测试版，已到期，请联系商务获取正式版");
            return false;
        }
        // The notices are exclusive and checked in priority order: expiring soon, then formal
        // version needed, then the expiry reminder built from expiryMessage. A notice only informs
        // the user and does not change the true result.
        if (ValidUtils.isExpiringSoon()) {
            KwLog.logInfo("KwApi", "checkValid " + expireText);
            ToastUtil.showDefault(expireText);
        } else {
            if (ValidUtils.isFormalVersionNeeded()) {
                ToastUtil.showDefault("此版本为测试版，如需发布正式版本，请联系商务获取正式版");
            } else {
                if (ValidUtils.isExpiredNoticeNeeded()) {
                    ToastUtil.showDefault(expiryMessage);
                }
            }
        }
        return true;
    }

    /**
     * Maps the numeric codes carried by DataResult to QukuRequestState. For example, 3001 becomes
     * DATA_PARSE_ERROR, and 1002, set by the hot-tag parser for empty data, falls to default and
     * becomes FAILURE. 3006, the not-logged-on code in fetchPayToken, also becomes FAILURE here.
     */
    private static QukuRequestState toRequestState(int code) {
        switch (code) {
            case 0:
                return QukuRequestState.SUCCESS;
            case 1000:
                return QukuRequestState.NET_UNAVAILABLE;
            case 1001:
                return QukuRequestState.PARAM__ERROR;
            case 2000:
                return QukuRequestState.HTTP_ERROR;
            case 3000:
            case 3001:
            case 3002:
                return QukuRequestState.DATA_PARSE_ERROR;
            default:
                return QukuRequestState.FAILURE;
        }
    }

    /**
     * Used for the VIP_BUY auth type. It converts the numeric quality into a MusicQuality and asks
     * MusicChargeManager whether listening (actionType 1) or any other action, treated as
     * download, needs VIP at that quality. The result is only NEED_VIP or FREE. music must be
     * non-null because music.getChargeType() is always read.
     */
    private MusicChargeType getChargeTypeByQuality(int actionType, int quality, Music music, boolean relateToUserInfo) {
        MusicQuality requestQuality;
        // Quality 1 to 4 map to FLUENT, HIGHQUALITY, PERFECT and LOSSLESS. Any other value, such
        // as 0 or 5, uses QualityUtils.getDefaultMusicQuality().
        switch (quality) {
            case 1:
                requestQuality = MusicQuality.FLUENT;
                break;
            case 2:
                requestQuality = MusicQuality.HIGHQUALITY;
                break;
            case 3:
                requestQuality = MusicQuality.PERFECT;
                break;
            case 4:
                requestQuality = MusicQuality.LOSSLESS;
                break;
            default:
                requestQuality = QualityUtils.getDefaultMusicQuality();
                break;
        }
        MusicChargeType musicChargeType = null;
        // When the user context counts, a charge-exempt build or a car-VIP user short-circuits to
        // FREE before MusicChargeManager is consulted, because the && chain stops at the first
        // false term.
        if (relateToUserInfo) {
            if (actionType == 1) {
                if (!ValidUtils.isChargeExempt() && !UserInfoHelper.isCarVipUser()
                        && MusicChargeManager.isListenVipRequired(music, music.getChargeType(),
                        requestQuality)) {
                    musicChargeType = MusicChargeType.NEED_VIP;
                } else {
                    musicChargeType = MusicChargeType.FREE;
                }
            } else {
                if (!ValidUtils.isChargeExempt() && !UserInfoHelper.isCarVipUser()
                        && MusicChargeManager.isDownloadVipRequired(music, music.getChargeType(),
                        requestQuality)) {
                    musicChargeType = MusicChargeType.NEED_VIP;
                } else {
                    musicChargeType = MusicChargeType.FREE;
                }
            }
        } else {
            // Without user context, only MusicChargeManager's verdict for the song's charge type
            // and quality decides.
            if (actionType == 1) {
                if (MusicChargeManager.isListenVipRequired(music, music.getChargeType(), requestQuality)) {
                    musicChargeType = MusicChargeType.NEED_VIP;
                } else {
                    musicChargeType = MusicChargeType.FREE;
                }
            } else {
                if (MusicChargeManager.isDownloadVipRequired(music, music.getChargeType(),
                        requestQuality)) {
                    musicChargeType = MusicChargeType.NEED_VIP;
                } else {
                    musicChargeType = MusicChargeType.FREE;
                }
            }
        }

        return musicChargeType;
    }

    /**
     * Shared submit path for every OnlineTaskRequest. The returned wrap holds
     * request.getListener(), and the same wrap is captured by the callback, so the listener is
     * read at completion rather than at submit time. If checkValid fails, the wrap comes back with
     * no request submitted. The callback casts the listener to OnFetchListener, so every request
     * routed here must carry an OnFetchListener.
     */
    private ListenerWrap executeRequest(OnlineTaskRequest request) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(request.getListener());

        // A false result leaves the wrap in place, but no callback will ever fire for it.
        if (!checkValid()) {
            return wrap;
        }

        // The OnRequestListener captures wrap, not the original listener, so whatever
        // wrap.getListener() returns at completion time is the only receiver.
        OnlineTask.submit(request, new OnRequestListener() {

            @Override
            public void onRequestFinished(QukuRequestState status, OnlineRootInfo onlineInfo,
                    String extra) {
                String message = extra;
                QukuRequestState state = status;
                // SUCCESS with a null onlineInfo is downgraded to DATA_PARSE_ERROR with its own
                // message. The listed error states keep the extra text as the message. Any state
                // not listed becomes FAILURE with message "unknown".
                switch (state) {
                    case SUCCESS:
                        if (onlineInfo != null) {
                            message = "获取成功";
                        } else {
                            state = QukuRequestState.DATA_PARSE_ERROR;
                            message = "数据解析错误2";
                        }
                        break;
                    case FAILURE:
                    case HTTP_ERROR:
                    case DATA_PARSE_ERROR:
                    case NET_UNAVAILABLE:
                    case READ_CACHE_ERROR:
                    case UNSUPPORTED_PARSER:
                    case LOADING:
                        break;
                    default:
                        state = QukuRequestState.FAILURE;
                        message = "unknown";
                        break;
                }
                // A null listener only produces a verbose log, and the result is discarded.
                OnFetchListener listener = (OnFetchListener) wrap.getListener();
                if (listener != null) {
                    LogMgr.logWarn("KwApi", "onFetched " + state + " message: " + message);
                    listener.onFetched(state, message, onlineInfo);
                } else {
                    LogMgr.logVerbose("KwApi", "listener is null");
                }
            }
        });

        return wrap;
    }

    /**
     * Shared by fetchAlbumId. It fetches album data for a song rid and delivers it in one of two
     * shapes, depending on which listener interface the caller passed.
     */
    private ListenerWrap fetchAlbumByRid(final long rid, KwApiListener alistener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(alistener);
        if (!checkValid()) {
            return wrap;
        }

        // Unlike several other methods, a null listener is checked only after checkValid, so an
        // invalid build still shows its toast even when no result is wanted.
        if (alistener == null) {
            return wrap;
        }
        KwLog.logInfo("KwApi", "fetchAlbumByRid rid: " + rid);
        // The runnable supplies the URL from the rid, parses the raw bytes with AlbumParser, and
        // tags the request log as ALBUM in FETCH_BY_RID mode.
        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<AlbumInfo>() {
            @Override
            protected String getUrl() {
                return UrlManagerUtils.getAlbumByRidUrl(rid);
            }

            @Override
            protected DataResult<AlbumInfo> parse(byte[] data) {
                return AlbumParser.parse(data);
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.ALBUM;
                subType.withSubTypeMode(new CgiAlbumMode("FETCH_BY_RID"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        // The handler is set before the listener here. The other runnables in this class set both
        // before runThread, and that is the part that matters.
        request.setHandler(mainHandler);
        request.setListener(new KwApiV2Listener<AlbumInfo>() {

            @Override
            public void onResult(DataResult<AlbumInfo> result) {
                KwLog.logInfo("KwApi", "fetchAlbumByRid result: " + result);
                KwApiListener listener = (KwApiListener) wrap.getListener();
                if (listener != null) {
                    // An OnAlbumIdFetchListener gets only the album id. An OnAlbumFetchListener
                    // gets the whole AlbumInfo. Any other KwApiListener gets a warning log and no
                    // callback.
                    if (listener instanceof OnAlbumIdFetchListener) {
                        AlbumInfo album = result.getData();
                        // -1 is the id reported when the parse yields no AlbumInfo, for example on
                        // a network or parse failure. The state from toRequestState then carries
                        // the reason.
                        long id = -1;
                        if (album != null) {
                            id = album.getId();
                        }
                        ((OnAlbumIdFetchListener) listener).onFetch(toRequestState(result
                                .getCode()), result.getMessage(), id);
                    } else if (listener instanceof OnAlbumFetchListener) {
                        ((OnAlbumFetchListener) listener).onFetch(
                                toRequestState(result.getCode()), result.getMessage(),
                                result.getData());
                    } else {
                        KwLog.logWarning("KwApi", "fetchAlbumByRid 不支持的listener" + listener);
                    }
                }
            }
        });
        // runThread is called last, so the handler and listener are in place before the job can
        // run.
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    private MusicChargeType fetchMusicChargeType(int actionType, int quality, Music music, boolean relateToUserInfo) {
        KwLog.logInfo("KwApi",
                "fetchMusicChargeType actiontype: " + actionType + " quality: " + quality
                        + LogUtils.getMusic(music) + "relateToUserInfo:" + relateToUserInfo);

        if (MusicUtils.isNoCopyright(music)) {
            return MusicChargeType.NO_COPYRIGHT;
        }

        Quality requestQuality;
        // Same 1 to 4 mapping as getChargeTypeByQuality, but to DownloadProxy.Quality values. Any
        // other number uses QualityUtils.getDefaultDownloadQuality().
        switch (quality) {
            case 1:
                requestQuality = Quality.Q_LOW;
                break;
            case 2:
                requestQuality = Quality.Q_HIGH;
                break;
            case 3:
                requestQuality = Quality.Q_PERFECT;
                break;
            case 4:
                requestQuality = Quality.Q_LOSSLESS;
                break;
            default:
                requestQuality = QualityUtils.getDefaultDownloadQuality();
                break;
        }

        // 取最低品质进行收费判断
        NetResource netResource = music.getBestResource();
        // When the song's best resource converts to a Quality with a smaller ordinal than the
        // requested one, that smaller value replaces the request. For example, quality 4 asks for
        // Q_LOSSLESS, but a best resource whose converted quality has a lower ordinal wins, and it
        // is that value that is compared against Q_PERFECT below.
        if (netResource != null) {
            Quality mq = QualityUtils.toDownloadQuality(netResource.quality);
            if (mq.ordinal() < requestQuality.ordinal()) {
                requestQuality = mq;
            }
        }

        MusicChargeType musicChargeType = null;

        MusicAuthInfo musicAuthInfo = music.musicAuthInfo;
        // Without auth info, qualities at or above Q_PERFECT's ordinal charge. A non-VIP user, or
        // any call with relateToUserInfo false, gets NEED_VIP. A VIP user is still NEED_VIP unless
        // the build is charge-exempt or the user is a car VIP. Lower qualities are FREE.
        if (musicAuthInfo == null) {
            if (requestQuality.ordinal() >= Quality.Q_PERFECT.ordinal()) {
                if (relateToUserInfo && UserInfoHelper.isVipUser()) {
                    if (!ValidUtils.isChargeExempt() && !UserInfoHelper.isCarVipUser()) {
                        musicChargeType = MusicChargeType.NEED_VIP;
                    } else {
                        musicChargeType = MusicChargeType.FREE;
                    }
                } else {
                    musicChargeType = MusicChargeType.NEED_VIP;
                }
            } else {
                musicChargeType = MusicChargeType.FREE;
            }
            return musicChargeType;
        }

        MusicAuthResult result = null;
        // Listening asks for the auth result at the capped requestQuality. Every other action asks
        // for the download result at Quality.Q_LOW, whatever quality was requested.
        if (actionType == 1) {
            result = musicAuthInfo.getListenMusicAuthResult(requestQuality);
        } else {
            result = musicAuthInfo.getDownloadMusicAuthResult(Quality.Q_LOW);
        }

        // A missing auth result falls back to the same quality-only rule as a missing
        // musicAuthInfo.
        if (result == null) {
            if (requestQuality.ordinal() >= Quality.Q_PERFECT.ordinal()) {
                if (relateToUserInfo && UserInfoHelper.isVipUser()) {
                    if (!ValidUtils.isChargeExempt() && !UserInfoHelper.isCarVipUser()) {
                        musicChargeType = MusicChargeType.NEED_VIP;
                    } else {
                        musicChargeType = MusicChargeType.FREE;
                    }
                } else {
                    musicChargeType = MusicChargeType.NEED_VIP;
                }
            } else {
                musicChargeType = MusicChargeType.FREE;
            }
            return musicChargeType;
        }

        // The server auth type picks the outcome. The *_BUY variants become FREE only when
        // relateToUserInfo is true. The *_VIP variants keep their specific charge type for VIP
        // users unless the build is exempt or the user is a car VIP.
        switch (result.authType) {
            case FREE:
                if (requestQuality.ordinal() >= Quality.Q_PERFECT.ordinal()) {
                    if (relateToUserInfo && UserInfoHelper.isVipUser()) {
                        if (!ValidUtils.isChargeExempt() && !UserInfoHelper.isCarVipUser()) {
                            musicChargeType = MusicChargeType.NEED_VIP;
                        } else {
                            musicChargeType = MusicChargeType.FREE;
                        }
                    } else {
                        musicChargeType = MusicChargeType.NEED_VIP;
                    }
                } else {
                    musicChargeType = MusicChargeType.FREE;
                }
                break;
            // A plain VIP auth type needs no exemption check: a VIP user with relateToUserInfo
            // gets FREE and everyone else NEED_VIP, at any quality.
            case VIP:
                if (relateToUserInfo && UserInfoHelper.isVipUser()) {
                    musicChargeType = MusicChargeType.FREE;
                } else {
                    musicChargeType = MusicChargeType.NEED_VIP;
                }
                break;
            // VIP_BUY passes the original numeric quality, not the capped requestQuality, to
            // getChargeTypeByQuality, which applies MusicChargeManager's rules.
            case VIP_BUY:
                musicChargeType = getChargeTypeByQuality(actionType, quality, music,
                        relateToUserInfo);
                break;
            case SONG:
                musicChargeType = MusicChargeType.NEED_SONG;
                break;
            case SONG_BUY:
                // SONG_BUY and ALBUM_BUY (below) depend only on relateToUserInfo, not on whether
                // the user is VIP.
                if (relateToUserInfo) {
                    musicChargeType = MusicChargeType.FREE;
                } else {
                    musicChargeType = MusicChargeType.NEED_SONG;
                }
                break;
            case ALBUM:
                musicChargeType = MusicChargeType.NEED_ALBUM;
                break;
            case ALBUM_BUY:
                if (relateToUserInfo) {
                    musicChargeType = MusicChargeType.FREE;
                } else {
                    musicChargeType = MusicChargeType.NEED_ALBUM;
                }
                break;
            // SONG_VIP and ALBUM_VIP (below) mirror each other. Without exemption or car VIP, even
            // a VIP user is told NEED_VIP_SONG or NEED_VIP_ALBUM.
            case SONG_VIP:
                if (relateToUserInfo && UserInfoHelper.isVipUser()) {
                    if (!ValidUtils.isChargeExempt() && !UserInfoHelper.isCarVipUser()) {
                        musicChargeType = MusicChargeType.NEED_VIP_SONG;
                    } else {
                        musicChargeType = MusicChargeType.FREE;
                    }
                } else {
                    musicChargeType = MusicChargeType.NEED_VIP_SONG;
                }
                break;
            case ALBUM_VIP:
                if (relateToUserInfo && UserInfoHelper.isVipUser()) {
                    if (!ValidUtils.isChargeExempt() && !UserInfoHelper.isCarVipUser()) {
                        musicChargeType = MusicChargeType.NEED_VIP_ALBUM;
                    } else {
                        musicChargeType = MusicChargeType.FREE;
                    }
                } else {
                    musicChargeType = MusicChargeType.NEED_VIP_ALBUM;
                }
                break;
            // Any auth type not listed is treated as free.
            default:
                musicChargeType = MusicChargeType.FREE;
                break;
        }
        return musicChargeType;
    }

    /**
     * Reached only through onFetchPersonalData. It requests the first page of 30 RECOMMEND_SECTION
     * items, logged as CAR_RECOMMEND, and hands the given listener to executeRequest, so results
     * arrive through OnFetchListener.onFetched.
     */
    private ListenerWrap<OnFetchListener> fetchCarRecommend(
            OnFetchListener listener) {
        int page = 0;
        int count = 30;
        OnlineExtra extra = OnlineExtra.create(0, "", OnlineType.RECOMMEND_SECTION);
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);
        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setRequestLog(new CgiRequestLog.Properties(CgiSubType.CAR_RECOMMEND));
        request.setListener(listener);
        return executeRequest(request);
    }

    /**
     * Uses the raw CGI URL as the cache key when caching is enabled, and returns null otherwise.
     * It serves requests whose URL does not come from OnlineUrlUtils.buildUrl.
     */
    private String getCacheKeyOrNull(String cgiUrl) {
        String cacheKey = null;
        if (CacheKeyUtils.isCacheEnabled()) {
            cacheKey = cgiUrl;
        }
        return cacheKey;
    }

    /**
     * Returns null when caching is disabled. Otherwise the key is derived by CacheKeyUtils from
     * URL, extra, page and count, so different pages of the same list get different keys.
     */
    private String getCacheKey(String cgiUrl, OnlineExtra extra, int page, int count) {
        String cacheKey = null;
        if (CacheKeyUtils.isCacheEnabled()) {
            cacheKey = CacheKeyUtils.buildCacheKey(cgiUrl, extra, page, count);
        }
        return cacheKey;
    }

    /**
     * The wrapper type follows isInitialized(): true selects SoftReferenceListenerWrap, false
     * selects StrongReferenceListenerWrap. Every method in this class reads its listener back
     * through the wrap it gets here.
     */
    private ListenerWrap createListenerWrap() {
        return isInitialized() ? new ListenerWrap.SoftReferenceListenerWrap<>()
                : new ListenerWrap.StrongReferenceListenerWrap<>();
    }

    /**
     * Requests one page of an artist's songs. The artist id and digest go into a
     * LIBRARY_ARTIST_MUSIC_LIST extra with category "artist", and the request is logged as
     * MUSIC_LIST in ARTIST mode. artistInfo must be non-null.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchArtistMusics(ArtistInfo artistInfo, int page, int count, OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(artistInfo.getId(), artistInfo.getDigest(), OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
        extra.setCategory("artist");
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.MUSIC_LIST;
        subType.withSubTypeMode(new CgiMusicListMode("ARTIST"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);

    }


    /**
     * Builds a LIBRARY_HOT_SONGLIST extra with digest "5" and sort mode 1, so its URL differs from
     * fetchNewSongs only in sort mode (2 there). It is logged as SONG_LIST in HOT mode.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchRecommendedArtists(int page, int count, OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(0, "5",
                OnlineType.LIBRARY_HOT_SONGLIST);
        extra.setSortMode(1);
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.SONG_LIST;
        subType.withSubTypeMode(new CgiSongListMode("HOT"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Loads hot category tags with a KwOldApiHttpRunnable and delivers the first section's items
     * as a List of BaseQukuItem.
     */
    @Override
    public ListenerWrap fetchCategoriesHotTags(OnCategoriesHotTagListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }

        wrap.setListener(listener);
        // A null listener ends the call after checkValid, and no network job is started.
        if (listener == null) {
            LogMgr.logVerbose("KwApi", "listener is null");
            return wrap;
        }
        KwLog.logInfo("KwApi", "requestCategoriesHotTag");

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<List<BaseQukuItem>>() {
            @Override
            protected String getUrl() {
                return UrlManagerUtils.getCategoriesHotTagUrl();
            }

            // Parses the body into an OnlineRootInfo and keeps only the first section's items. A
            // parse exception yields code 3002, which maps to DATA_PARSE_ERROR. Missing or empty
            // sections, or an empty first section, yield code 1002, which maps to FAILURE.
            @Override
            protected DataResult<List<BaseQukuItem>> parse(byte[] data) {
                OnlineRootInfo rootInfo = null;

                DataResult<List<BaseQukuItem>> httpResult = new DataResult<List<BaseQukuItem>>();

                // When parseRootInfo throws, rootInfo stays null, so the section checks below are
                // skipped and the 3002 result is returned as set.
                try {
                    rootInfo = OnlineParser.parseRootInfo(StringUtils.decodeUtf8(data));
                } catch (Exception e) {
                    e.fillInStackTrace();
                    httpResult.setCode(3002);
                    httpResult.setMessage("解析异常");
                    httpResult.setExtra(e.getMessage());
                }

                if (rootInfo != null) {
                    List<BaseOnlineSection> sections = rootInfo.getOnlineSections();
                    if (sections != null && !sections.isEmpty()) {
                        List<BaseQukuItem> tags = sections.get(0).getOnlineInfos();
                        if (tags != null && !tags.isEmpty()) {
                            httpResult.setData(tags);
                        } else {
                            httpResult.setCode(1002);
                            httpResult.setMessage("服务器返回数据为空");
                        }
                    } else {
                        httpResult.setCode(1002);
                        httpResult.setMessage("服务器返回数据为空");
                    }
                }
                return httpResult;
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.CATEGORIES;
                subType.withSubTypeMode(new CgiCategoryMode("HOT_TAG"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        request.setHandler(mainHandler);
        request.setListener(new KwApiV2Listener<List<BaseQukuItem>>() {

            @Override
            public void onResult(DataResult<List<BaseQukuItem>> result) {
                KwLog.logInfo("KwApi", "requestCategoriesHotTag: " + result);
                OnCategoriesHotTagListener lister = (OnCategoriesHotTagListener) wrap.getListener();
                if (lister != null) {
                    lister.onFetch(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
                }
            }
        });
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Fetches completion suggestions for keywords as strings. There is no null-listener early
     * return here, so the request still runs and its result is dropped in onResult when the wrap
     * holds no listener.
     */
    @Override
    public ListenerWrap<OnSearchTipsSearchListener> fetchSearchTips(final String keywords, OnSearchTipsSearchListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }

        KwLog.logInfo("KwApi", "fetchSearchTips keywords: " + keywords);
        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<List<String>>() {
            @Override
            protected String getUrl() {
                return UrlManagerUtils.getSearchTipsUrl(keywords);
            }

            @Override
            protected DataResult<List<String>> parse(byte[] data) {
                return SearchTipsParser.parse(StringUtils.decodeUtf8(data));
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.SEARCH;
                subType.withSubTypeMode(new CgiSearchMode("TIP"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        request.setHandler(mainHandler);
        request.setListener(new KwApiV2Listener<List<String>>() {

            @Override
            public void onResult(DataResult<List<String>> result) {
                OnSearchTipsSearchListener listener = (OnSearchTipsSearchListener) wrap
                        .getListener();
                KwLog.logInfo("KwApi", "fetchSearchTips result: " + result);
                if (listener != null) {
                    listener.onFetch(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
                }
            }
        });
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Requests one page of VIP_ALBUM items with digest "5" and sort mode 1, logged as ALBUM in VIP
     * mode, through the shared executeRequest path.
     */
    @Override
    public ListenerWrap fetchRecommendedSongLists(int page, int count, OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(0, "5", OnlineType.VIP_ALBUM);
        extra.setSortMode(1);
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.ALBUM;
        subType.withSubTypeMode(new CgiAlbumMode("VIP"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Loads one Music by id. The body is decoded as UTF-8 and parsed by
     * MusicInfoParser.parseMusic, and the result reaches OnMusicFetchListener.onFetch with the
     * mapped state.
     */
    @Override
    public ListenerWrap<OnMusicFetchListener> fetchMusicById(final long id, OnMusicFetchListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }
        KwLog.logInfo("KwApi", "fetchMusic: " + id);

        KwOldApiHttpRunnable<Music> request = new KwOldApiHttpRunnable<Music>() {

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getMusicUrl(id);
            }

            @Override
            protected DataResult<Music> parse(byte[] data) {
                return MusicInfoParser.parseMusic(StringUtils.decodeUtf8(data));
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.MUSIC;
                subType.withSubTypeMode(new CgiMusicMode("FETCH_BY_ID"));
                return new CgiRequestLog.Properties(subType);
            }
        };

        request.setHandler(mainHandler);
        request.setListener(new KwApiV2Listener<Music>() {
            @Override
            public void onResult(DataResult<Music> httpResult) {
                OnMusicFetchListener lisener = (OnMusicFetchListener) wrap.getListener();

                KwLog.logInfo("KwApi", "fetchMusic result: " + httpResult);
                if (lisener != null) {
                    lisener.onFetch(toRequestState(httpResult.getCode()),
                            httpResult.getMessage(), httpResult.getData());
                }
            }
        });
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Requests the FREE_LOSSLESS_LIST whose id, page and page size come from a fresh
     * FreeLosslessSongListInfo, logged as SONG_LIST in FREE_LOSSLESS mode.
     */
    @Override
    public ListenerWrap fetchBanners(OnFetchListener listener) {
        FreeLosslessSongListInfo info = new FreeLosslessSongListInfo();
        OnlineExtra extra = OnlineExtra.create(info.getfreeLosslessListId(),
                "8", OnlineType.FREE_LOSSLESS_LIST);
        int page = info.getPage();
        int count = info.getPageSize();
        // Test builds ignore the info's paging and always ask for page 0 with 50 items. The cache
        // key follows the same values, so test and normal builds do not share cache entries unless
        // their paging happens to match.
        if (KwBuildConfig.isTestBuild()) {
            page = 0;
            count = 50;
        }
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.SONG_LIST;
        subType.withSubTypeMode(new CgiSongListMode("FREE_LOSSLESS"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Loads extended details for an artist. artist is read only inside getUrl, which runs on the
     * NET job, so a null artist surfaces there rather than at the call.
     */
    @Override
    public ListenerWrap fetchMoreArtistInfo(final ArtistInfo artist, OnMoreArtistInfoListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }

        wrap.setListener(listener);
        if (listener == null) {
            LogMgr.logVerbose("KwApi", "listener is null");
            return wrap;
        }
        KwLog.logInfo("KwApi", "fetchMoreArtistInfo: " + artist);

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<ArtistMoreInfo>() {

            @Override
            protected String getUrl() {
                // The numeric id is turned into a string by concatenation because the URL helper
                // takes a string id.
                return UrlManagerUtils.getArtistMoreInfoUrl(artist.getId() + "");
            }

            @Override
            protected DataResult<ArtistMoreInfo> parse(byte[] data) {
                return ArtistMoreInfoParser.parse(StringUtils.decodeUtf8(data));
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.INFO;
                subType.withSubTypeMode(new CgiInfoMode("ARTIST_MORE"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        request.setHandler(mainHandler);
        request.setListener(new KwApiV2Listener<ArtistMoreInfo>() {

            @Override
            public void onResult(DataResult<ArtistMoreInfo> result) {
                OnMoreArtistInfoListener lis = (OnMoreArtistInfoListener) wrap.getListener();
                if (lis != null) {
                    lis.onFetch(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
                }
            }
        });
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Throws before any wrap is created when the device does not support radio. Otherwise it
     * requests page 0 of 30 items from a LIBRARY_SUBLIST with a fixed id and digest, logged as
     * RADIO.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchNewAlbums(OnFetchListener listener) {
        if (DeviceUtils.isRadioUnsupported()) {
            throw new RuntimeException("此版本不支持电台播放");
        } else {
            OnlineExtra extra = OnlineExtra.create(87235L, "32", OnlineType.LIBRARY_SUBLIST);
            String uri = OnlineUrlUtils.buildUrl(extra, 0, 30);
            String cacheKey = getCacheKey(uri, extra, 0, 30);
            OnlineTaskRequest request = new OnlineTaskRequest();
            request.setUrl(uri);
            request.setCacheKey(cacheKey);
            request.setExtra(extra);
            request.setListener(listener);

            request.setRequestLog(new CgiRequestLog.Properties(CgiSubType.RADIO));
            return executeRequest(request);
        }
    }

    /**
     * Fetches the hot search keywords as strings. HotWordsParser receives the raw bytes, unlike
     * the parsers that take a UTF-8 decoded string.
     */
    @Override
    public ListenerWrap<OnHotKeywordsFetchListener> fetchHotKeywords(OnHotKeywordsFetchListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }

        KwLog.logInfo("KwApi", "fetchSearchHotKeywords");

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<List<String>>() {

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getHotKeywordsUrl();
            }

            @Override
            protected DataResult<List<String>> parse(byte[] data) {
                return HotWordsParser.parse(data);
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.SEARCH;
                subType.withSubTypeMode(new CgiSearchMode("HOT_KEY"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        request.setHandler(mainHandler);
        request.setListener(new KwApiV2Listener<List<String>>() {

            @Override
            public void onResult(DataResult<List<String>> result) {
                OnHotKeywordsFetchListener lis = (OnHotKeywordsFetchListener) wrap.getListener();
                KwLog.logInfo("KwApi", "fetchSearchHotKeywords result: " + result);
                if (lis != null) {
                    lis.onFetch(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
                }
            }
        });
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Loads SongListMoreInfo for a song-list id. No getRequestLog override is supplied here, so
     * this request relies on whatever KwOldApiHttpRunnable does by default.
     */
    @Override
    public ListenerWrap fetchSongListInfo(final long id, OnSongListInfoFetchListener alistener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(alistener);
        if (!checkValid()) {
            return wrap;
        }
        KwLog.logInfo("KwApi", "fetchSongListMoreInfo: " + id);

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<SongListMoreInfo>() {

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getSongListMoreInfoUrl(id);
            }

            @Override
            protected DataResult<SongListMoreInfo> parse(byte[] data) {
                return MusicInfoParser.parseSongListMoreInfo(StringUtils.decodeUtf8(data));
            }
        };
        request.setListener(new KwApiV2Listener<SongListMoreInfo>() {

            @Override
            public void onResult(DataResult<SongListMoreInfo> result) {
                KwLog.logInfo("KwApi", "fetchSongListMoreInfo result: " + result);
                OnSongListInfoFetchListener listener = (OnSongListInfoFetchListener) wrap
                        .getListener();
                if (listener != null) {
                    listener.onFetch(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
                }
            }
        });
        request.setHandler(mainHandler);
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Requests page 0 of 30 RECOMMEND items. The caller's listener is not given to executeRequest
     * directly. It is wrapped, together with this instance as the personal-data callback, in an
     * OnRecommendFetchListener, which is what executeRequest registers.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchRankings(OnFetchListener listener) {
        ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        // The first wrap, holding the caller's listener, is handed to OnRecommendFetchListener.
        // Because this class implements OnFetchPersonalDataListener, that listener can call
        // onFetchPersonalData, which triggers fetchCarRecommend.
        OnRecommendFetchListener iListener = new OnRecommendFetchListener(wrap, this);
        iListener.page = 0;

        OnlineExtra extra = OnlineExtra.create(0, "", OnlineType.RECOMMEND);
        String uri = OnlineUrlUtils.buildUrl(extra, 0, 30);
        String cacheKey = getCacheKey(uri, extra, 0, 30);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        CgiSubType subType = CgiSubType.SONG_LIST;
        subType.withSubTypeMode(new CgiSongListMode("RECOMMEND"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        request.setListener(iListener);
        // The wrap returned here is the one executeRequest creates around iListener, not the wrap
        // built above around the caller's listener.
        return executeRequest(request);
    }

    /**
     * Same LIBRARY_HOT_SONGLIST source as fetchRecommendedArtists, but with sort mode 2, logged as
     * SONG_LIST in NEW mode. The built URL is also written to the log.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchNewSongs(int page, int count, OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(0, "5", OnlineType.LIBRARY_HOT_SONGLIST);
        extra.setSortMode(2);
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        KwLog.logInfo("acmelog", "fetchNewSongList url" + uri);
        String cacheKey = getCacheKey(uri, extra, page, count);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.SONG_LIST;
        subType.withSubTypeMode(new CgiSongListMode("NEW"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Loads the pause-song data. The listener always receives a PauseSongResult: on failure a new
     * one is built with success false and the server message, so callers tell the cases apart by
     * that flag instead of a state.
     */
    @Override
    public ListenerWrap<onGetPauseSongListener> fetchPauseSongList(onGetPauseSongListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }
        KwLog.logInfo("KwApi", "fetchPauseSong");

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<PauseSongResult>() {

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getPauseSongUrl();
            }

            @Override
            protected DataResult<PauseSongResult> parse(byte[] data) {
                return PauseSongParser.parse(data);
            }
        };
        request.setListener(new KwApiV2Listener<PauseSongResult>() {

            @Override
            public void onResult(DataResult<PauseSongResult> result) {
                KwLog.logInfo("KwApi", "fetchPauseSong result: " + result);
                onGetPauseSongListener list = (onGetPauseSongListener) wrap.getListener();
                if (list != null) {
                    // Only the success path forwards the parsed data. Failure details beyond the
                    // message, including the numeric code, are not passed on.
                    if (result.success()) {
                        list.onFetched(result.getData());
                    } else {
                        PauseSongResult data = new PauseSongResult();
                        data.setSuccess(false);
                        data.setMsg(result.getMessage());
                        list.onFetched(data);
                    }
                }
            }
        });
        request.setHandler(mainHandler);
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Loads the daily recommendation list. Unlike most runnables here, it supplies a fixed cache
     * key from CacheKeyUtils, independent of any paging.
     */
    @Override
    public ListenerWrap<OnDailyRecommendFetchListener> fetchDailyRecommend(OnDailyRecommendFetchListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }
        KwLog.logInfo("KwApi", "fetchDailyRecommend");

        KwOldApiHttpRunnable<List<Music>> request = new KwOldApiHttpRunnable<List<Music>>() {

            @Override
            protected DataResult<List<Music>> parse(byte[] data) {
                return DailyRecommendParser.parse(StringUtils.decodeUtf8(data));
            }

            // The key does not depend on CacheKeyUtils.isCacheEnabled() here, unlike the keys from
            // getCacheKey and getCacheKeyOrNull.
            @Override
            protected String getCacheKey() {
                return CacheKeyUtils.getDailyRecommendCacheKey();
            }

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getDailyRecommendUrl();
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.MUSIC_LIST;
                subType.withSubTypeMode(new CgiMusicListMode("DAILY_RECOMMEND"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        request.setHandler(mainHandler);

        request.setListener(new KwApiV2Listener<List<Music>>() {

            @Override
            public void onResult(DataResult<List<Music>> result) {
                KwLog.logInfo("KwApi", "fetchDailyRecommend result: " + result);
                OnDailyRecommendFetchListener listener = (OnDailyRecommendFetchListener) wrap
                        .getListener();
                if (listener != null) {
                    listener.onFetch(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
                }
            }
        });
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Resolves an image for a song at the given ImageSize. The URL is built from both inside
     * getUrl on the NET job, and ImageParser turns the raw response into a String passed to
     * onFetched.
     */
    @Override
    public ListenerWrap<OnImageFetchListener> fetchMusicImage(final Music music, OnImageFetchListener listener, final ImageSize size) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }
        KwLog.logInfo("KwApi", "fetchImage: " + music);

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<String>() {

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getImageUrl(music, size);
            }

            @Override
            protected DataResult<String> parse(byte[] data) {
                return ImageParser.parse(data);
            }

            @Override
            protected Properties getRequestLog() {
                return new CgiRequestLog.Properties(CgiSubType.IMAGE);
            }
        };
        request.setListener(new KwApiV2Listener<String>() {

            @Override
            public void onResult(DataResult<String> result) {
                OnImageFetchListener listener = (OnImageFetchListener) wrap.getListener();
                KwLog.logInfo("KwApi", "fetchImage httpResult: " + result);
                if (listener != null)
                    listener.onFetched(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
            }
        });
        request.setHandler(mainHandler);
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Looks up the available qualities for a batch of songs with one POST request. The rids are
     * sent as JSON, and MusicQualityParser receives the same musics list so it can fill in the
     * results against those objects.
     */
    @Override
    public ListenerWrap fetchMusicQualities(final List<Music> musics, OnMusicQualityFetchListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }

        wrap.setListener(listener);
        if (listener == null) {
            LogMgr.logVerbose("KwApi", "listener is null");
            return wrap;
        }

        // The body is built on the calling thread before the job starts, as an object with a
        // "data" array holding each music.rid in list order. An empty list sends an empty array.
        final JSONObject jsonData = new JSONObject();
        JSONArray array = new JSONArray();
        for (Music music : musics) {
            array.put(music.rid);
        }
        try {
            jsonData.put("data", array);
        } catch (Exception e) {
            KwLog.logInfo("KwApi", "fetchMusicQuality e:" + e);
        }

        KwLog.logInfo("KwApi", "fetchMusicQuality " + StringUtils.joinWithComma(musics));

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<List<Music>>() {
            @Override
            protected String getUrl() {
                // The URL takes fixed arguments 2 and -1L. The songs themselves travel only in the
                // POST body.
                return UrlManagerUtils.getMusicQualityUrl(2, -1L);
            }

            @Override
            protected DataResult<List<Music>> parse(byte[] data) {
                return MusicQualityParser.parse(data, musics);
            }

            @Override
            protected byte[] getPostData() {
                return jsonData.toString().getBytes();
            }
        };
        // The POST flag must be set for getPostData to carry the rid list.
        request.setUsePost(true);
        request.setHandler(mainHandler);
        request.setListener(new KwApiV2Listener<List<Music>>() {
            @Override
            public void onResult(DataResult<List<Music>> result) {
                OnMusicQualityFetchListener listener = (OnMusicQualityFetchListener) wrap
                        .getListener();
                KwLog.logInfo("KwApi", "fetchMusicQuality result: " + result);
                if (listener != null) {
                    listener.onFetched(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
                }
            }
        });

        KwThreadPool.runThread(JobType.NET, request);

        return wrap;
    }

    /**
     * The URL is built entirely by UrlManagerUtils from the tag, paging, source, sort column and
     * tag flag. The OnlineExtra only marks the result type as TAG_ARTIST_LIST, and the cache key,
     * when enabled, is the URL itself.
     */
    @Override
    public ListenerWrap fetchArtistsByTag(String tagId, int page, int count, final int source, int sortColumn, final boolean needTag, OnFetchListener listener) {
        String uri = UrlManagerUtils.getArtistByTagUrl(tagId, page, count, source, sortColumn, needTag);
        OnlineExtra extra = OnlineExtra.create(0, "5", OnlineType.TAG_ARTIST_LIST);
        KwLog.logInfo("acmelog", "fetchArtistByTag url" + uri);
        String cacheKey = getCacheKeyOrNull(uri);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);

        request.setListener(listener);
        request.setRequestLog(new CgiRequestLog.Properties(CgiSubType.ARTIST_LIST_BY_TAG));
        return executeRequest(request);

    }

    /**
     * Requests one page of song lists for an appId with a KwOldApiHttpRunnable. ResultParser
     * produces an OnlineRootInfo, which goes to OnFetchListener.onFetched like the executeRequest
     * path but without its null-data downgrade.
     */
    @Override
    public ListenerWrap searchPlaylists(final String appId, final int page, final int count, OnFetchListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }
        KwLog.logInfo("KwApi", "fetchChildrenSongList appId: " + appId + " page: " + page + " pageSize: " + count);

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<OnlineRootInfo>() {

            // The cache key covers appId, page and count, so each page is cached separately.
            @Override
            protected String getCacheKey() {
                return CacheKeyUtils.getChildrenSongListCacheKey(appId, page, count);
            }

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getChildrenSongListUrl(appId, page, count);
            }

            @Override
            protected DataResult<OnlineRootInfo> parse(byte[] data) {
                return ResultParser.parse(StringUtils.decodeUtf8(data));
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.SONG_LIST;
                subType.withSubTypeMode(new CgiSongListMode("CHILDREN"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        request.setHandler(mainHandler);
        request.setListener(new KwApiV2Listener<OnlineRootInfo>() {

            @Override
            public void onResult(DataResult<OnlineRootInfo> result) {
                OnFetchListener listener = (OnFetchListener) wrap.getListener();
                KwLog.logInfo("KwApi", "fetchChildrenSongList result: " + result);
                if (listener != null) {
                    listener.onFetched(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
                }
            }
        });
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Requests one page of a LIBRARY_SUBLIST keyed by the ArtistType id with digest "3", logged as
     * ARTIST in ARTIST_BY_TYPE mode.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchArtistsByType(ArtistType type, int page, int count, OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(type.getId(), "3", OnlineType.LIBRARY_SUBLIST);
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.ARTIST;
        subType.withSubTypeMode(new CgiArtistMode("ARTIST_BY_TYPE"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Reports the shared static flag set by setLogEnabled. createListenerWrap reads it to choose
     * soft or strong wrappers.
     */
    @Override
    public boolean isInitialized() {
        return useSoftReference;
    }


    /**
     * Logs the ids joined by commas and runs a KwOldApiHttpRunnable whose response is parsed by
     * MusicInfoParser.parseMusics and delivered to OnMusicsFetchListener.onFetch.
     */
    @Override
    public ListenerWrap fetchMusicsByIds(final List<Long> ids, OnMusicsFetchListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }

        KwLog.logInfo("KwApi", "fetchMusics ids:" + StringUtils.joinWithComma(ids));

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<List<Music>>() {

            @Override
            protected String getUrl() {
                return null;
            }

            @Override
            protected DataResult<List<Music>> parse(byte[] data) {
                return MusicInfoParser.parseMusics(StringUtils.decodeUtf8(data));
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.MUSIC_LIST;
                subType.withSubTypeMode(new CgiMusicListMode("FETCH_BY_IDS"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        request.setListener(new KwApiV2Listener<List<Music>>() {
            @Override
            public void onResult(DataResult<List<Music>> result) {
                KwLog.logInfo("KwApi", "fetchMusics result: " + result);
                OnMusicsFetchListener listener = (OnMusicsFetchListener) wrap.getListener();
                if (listener != null) {
                    listener.onFetch(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
                }
            }
        });
        request.setHandler(mainHandler);
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Delegates to fetchAlbumByRid. Because the listener is an OnAlbumIdFetchListener, only the
     * album id, or -1, is reported.
     */
    @Override
    public ListenerWrap fetchAlbumId(long rid, OnAlbumIdFetchListener listener) {
        return fetchAlbumByRid(rid, listener);
    }

    /**
     * Requests the library main page from a fixed URL, logged as CATEGORIES. The URL doubles as
     * the cache key when caching is enabled.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchTopLists(OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(0, "", OnlineType.LIBRARY_MAIN);
        String uri = UrlManagerUtils.getLibraryMainUrl();
        String cacheKey = getCacheKeyOrNull(uri);
        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);

        request.setListener(listener);
        request.setRequestLog(new CgiRequestLog.Properties(CgiSubType.CATEGORIES));
        return executeRequest(request);
    }

    /**
     * Checks charges for a batch of songs through MusicChargeCheckImpl and reports one
     * MusicChargeType per song. No checkValid call is made here, and the listener is called
     * through the captured final reference, not through the returned wrap.
     */
    @Override
    public ListenerWrap checkMusicsCharge(final int actionType,
                                          final int quality, final List<Music> chargeMusics, final boolean relateToUserInfo, final OnMusicsChargeListener listener) {
        ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        // A null or empty list skips the check entirely. The wrap is still returned, but neither
        // success nor failure is reported.
        if (chargeMusics != null && chargeMusics.size() > 0) {
            KwLog.logInfo(
                    "KwApi",
                    "chargeMusics actionType: " + actionType + "quality: " + quality
                            + LogUtils.getList(chargeMusics) + "relateToUserInfo"
                            + relateToUserInfo);
            // The task listener handles three outcomes: failure reports a fixed "charge faild"
            // message, success converts every song, and progress updates are ignored.
            MusicChargeCheckImpl musicCharge = new MusicChargeCheckImpl(
                    new MusicChargeTaskListener() {

                        @Override
                        public void onMusicChargeFail(MusicChargeData chargeData,
                                                      PlayDelegate.ErrorCode error) {
                            KwLog.logInfo("KwApi", "onMusicChargeFail fail");
                            if (listener != null) {
                                listener.onChargeFaild("charge faild");
                            }
                        }

                        @Override
                        public void onMusicChargeSuccess(
                                MusicChargeData chargeData,
                                List<VipUserInfo> fantasyVipUserInfos) {
                            KwLog.logInfo("KwApi", "onMusicChargeSuccess onMusicChargeSuccess");
                            // The types are computed from chargeData.getMusics(), not from the
                            // chargeMusics argument, so they describe whatever list the charge
                            // check hands back.
                            List<Music> originalMusics = chargeData.getMusics();
                            if (originalMusics != null && originalMusics.size() > 0) {
                                KwLog.logInfo("KwApi", "onMusicChargeSuccess get data");
                                // The two lists passed to onChargeSuccess line up by index. For
                                // example, originalMusics.get(2) is described by
                                // muscChargeTypes.get(2), each computed by fetchMusicChargeType
                                // with the same actionType, quality and relateToUserInfo.
                                List<MusicChargeType> muscChargeTypes = new ArrayList<MusicChargeType>();
                                for (final Music music : originalMusics) {
                                    muscChargeTypes.add(fetchMusicChargeType(actionType, quality, music, relateToUserInfo));
                                }

                                if (listener != null) {
                                    listener.onChargeSuccess(originalMusics, muscChargeTypes);
                                }
                            } else {
                                // A successful check that returns no songs is reported as a
                                // failure, with a message naming the empty list.
                                KwLog.logInfo("KwApi", "onMusicChargeSuccess chargeMusics is empty");
                                if (listener != null) {
                                    LogMgr.logDebug("charge",
                                            "original musics empty");
                                    listener.onChargeFaild("original musics empty ");
                                }
                            }
                        }

                        // Intermediate progress is not forwarded to OnMusicsChargeListener.
                        @Override
                        public void onMusicChargeProgress(MusicChargeData chargeData,
                                                          MusicChargeTask currentTask) {

                        }

                    });
            // The check receives only actionType and the songs. quality and relateToUserInfo are
            // applied afterwards, in fetchMusicChargeType.
            musicCharge.check(actionType, chargeMusics);
        }

        return wrap;
    }

    /**
     * Requests one page of VIP_SONGLIST items with digest "5" and sort mode 1, logged as SONG_LIST
     * in VIP mode.
     */
    @Override
    public ListenerWrap fetchCategories(int page,
                                        int count, OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(0, "5", OnlineType.VIP_SONGLIST);
        extra.setSortMode(1);
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);

        request.setListener(listener);
        CgiSubType subType = CgiSubType.SONG_LIST;
        subType.withSubTypeMode(new CgiSongListMode("VIP"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Throws when radio is unsupported, like fetchNewAlbums. Otherwise it delegates fully to the
     * radio module, which returns its own wrap. No checkValid call is made here.
     */
    @Override
    public ListenerWrap fetchRadioMusics(RadioInfo radioInfo,
                                         OnFetchListener listener) {
        if (DeviceUtils.isRadioUnsupported()) {
            throw new RuntimeException("此版本不支持电台播放");
        } else {
            return ModMgr.getRadioMgr().getRadioMusic(radioInfo, listener);
        }
    }


    /**
     * Fetches a pay token for appid on behalf of the logged-in user. Failures are reported as
     * small negative status codes instead of QukuRequestState, and success reports 0 with the
     * token string.
     */
    @Override
    public ListenerWrap fetchPayToken(final String appid,
                                      OnGetPayTokentListener listener) {
        ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);

        if (!checkValid()) {
            return wrap;
        }

        wrap.setListener(listener);
        if (listener == null) {
            LogMgr.logVerbose("KwApi", "listener is null");
            return wrap;
        }

        KwLog.logInfo("KwApi", "getPayToken appid: " + appid);

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<PayTokenInfo>() {
            // Returns a not-logged-on result (code 3006) when no user is logged on, and null
            // otherwise, so the login state is tested when the job runs, not at the call.
            @Override
            protected DataResult<PayTokenInfo> check() {
                DataResult<PayTokenInfo> dataResult = null;
                if (!UserInfoHelper.isUserLogon()) {
                    dataResult = new VinlyDataResult<PayTokenInfo>();
                    dataResult.setCode(3006);
                    dataResult.setMessage("用户未登录");
                }
                return dataResult;
            }

            // Reads uid and session id at request time. If either is empty the URL stays null and
            // only a log line is written. Otherwise the URL carries appid, uid and sid.
            @Override
            protected String getUrl() {
                UserInfo info = UserInfoHelper.getUserInfo();
                String uid = null;
                String sid = null;
                if (info != null) {
                    uid = info.getUid() + "";
                    sid = info.getSessionId();
                }
                String url = null;
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sid)) {
                    KwLog.logInfo("KwApi", "getPayToken getUrl uid 或 sid 无效");
                } else {
                    KwLog.logInfo("KwApi", "getUrl appid: " + appid + " uid: " + uid);
                    url = UrlManagerUtils.getPayTokenUrl(appid, uid, sid);
                }
                return url;
            }

            @Override
            protected DataResult<PayTokenInfo> parse(byte[] data) {
                return MusicInfoParser.parsePayToken(StringUtils.decodeUtf8(data));
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.PAY_TASK;
                subType.withSubTypeMode(new CgiPayTaskMode("PAY_TOKEN"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        request.setListener(new KwApiV2Listener<PayTokenInfo>() {

            @Override
            public void onResult(DataResult<PayTokenInfo> result) {
                KwLog.logInfo("KwApi", "getPayToken result: " + result);

                OnGetPayTokentListener listener = (OnGetPayTokentListener) wrap.getListener();
                if (listener != null) {
                    // On success the token is taken from the parsed PayTokenInfo and passed with
                    // status 0.
                    if (result.success()) {
                        PayTokenInfo payTokenInfo = result.getData();
                        listener.onFetch(0, result.getMessage(), payTokenInfo.getToken());
                    } else {
                        // Failure codes map as follows: 1000 to -3, 1001 to -2, 1003 to -5, 2000
                        // to -6, 3002 to -4, 3006 (not logged on) to -1, and anything else to -7.
                        // For example, a request made while logged out arrives as onFetch(-1,
                        // message, null).
                        switch (result.getCode()) {
                            case 1000:
                                listener.onFetch(-3, result.getMessage(), null);
                                break;
                            case 1001:
                                listener.onFetch(-2, result.getMessage(), null);
                                break;
                            case 1003:
                                listener.onFetch(-5, result.getMessage(), null);
                                break;
                            case 2000:
                                listener.onFetch(-6, result.getMessage(), null);
                                break;
                            case 3002:
                                listener.onFetch(-4, result.getMessage(), null);
                                break;
                            case 3006:
                                listener.onFetch(-1, result.getMessage(), null);
                                break;
                            default:
                                listener.onFetch(-7, result.getMessage(), null);
                                break;

                        }
                    }
                }
            }
        });
        request.setHandler(mainHandler);
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Requests the artist-tag list from a fixed URL with a TAG_ARTIST extra and digest "5", logged
     * as ARTIST_TAG. The URL is the cache key when caching is enabled.
     */
    @Override
    public ListenerWrap fetchUserPlaylists(
            OnFetchListener listener) {
        String uri = UrlManagerUtils.getTagArtistUrl();
        OnlineExtra extra = OnlineExtra.create(0, "5", OnlineType.TAG_ARTIST);
        String cacheKey = getCacheKeyOrNull(uri);
        KwLog.logInfo("acmelog", "fetchArtistTagList url" + uri);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        request.setRequestLog(new CgiRequestLog.Properties(CgiSubType.ARTIST_TAG));
        return executeRequest(request);
    }

    /**
     * Asks the server to send a verification code to mobile. The mobile value is written to the
     * info log before the request.
     */
    @Override
    public ListenerWrap<OnFetchPhoneCodeListener> fetchPhoneCode(final String mobile, OnFetchPhoneCodeListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }

        KwLog.logInfo("KwApi", "sendPhoneCode: " + mobile);

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<PhoneCodeResult>() {
            @Override
            protected String getUrl() {
                return UrlManagerUtils.getSendPhoneCodeUrl(mobile);
            }

            @Override
            protected DataResult<PhoneCodeResult> parse(byte[] data) {
                return PhoneCodeParser.parse(data);
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.LOGIN;
                subType.withSubTypeMode(new CgiLoginMode("SEND_PHONE_CODE"));
                return new CgiRequestLog.Properties(subType);
            }
        };

        request.setHandler(mainHandler);

        request.setListener(new KwApiV2Listener<PhoneCodeResult>() {
            @Override
            public void onResult(DataResult<PhoneCodeResult> httpResult) {
                OnFetchPhoneCodeListener lisener = (OnFetchPhoneCodeListener) wrap.getListener();

                KwLog.logInfo("KwApi", "sendPhoneCode httpResult: " + httpResult);

                // Only the parsed PhoneCodeResult is forwarded. The state and message from the
                // DataResult are not passed to the listener.
                if (lisener != null) {
                    lisener.onFetched(httpResult.getData());
                }
            }
        });
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Maps the SearchType to an OnlineType and log category, then sends the keyword through the
     * shared executeRequest path. The search is recorded by ServiceLogUtils before executeRequest
     * runs checkValid, so it is logged even when the build turns out to be invalid.
     */
    @Override
    public ListenerWrap<OnFetchListener> search(String keyword, final SearchType type,
                                                int page, int count, OnFetchListener listener) {
        OnlineExtra extra;
        String category;
        // SONGLIST, ALBUM, ARTIST and MV get their own search types. Any other SearchType value
        // falls to default and searches everything with category "ALL".
        switch (type) {
            case SONGLIST:
                extra = OnlineExtra.create(0, "5", OnlineType.SEARCH_PLAYLIST);
                category = "SONGLIST";
                break;
            case ALBUM:
                extra = OnlineExtra.create(0, "5", OnlineType.SEARCH_ALBUM);
                category = "ALBUM";
                break;
            case ARTIST:
                extra = OnlineExtra.create(0, "5", OnlineType.SEARCH_ARTIST);
                category = "ARTIST";
                break;
            case MV:
                extra = OnlineExtra.create(0, "5", OnlineType.SEARCH_MV);
                category = "MV";
                break;
            default: {
                extra = OnlineExtra.create(0, "5", OnlineType.SEARCH_ALL);
                category = "ALL";
                break;
            }
        }

        // The keyword travels in the extra's category slot, so buildUrl and the cache key both
        // include it.
        extra.setCategory(keyword);
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);
        // Logged before the request is built, so every call counts as a search, whatever the
        // network outcome.
        ServiceLogUtils.logSearch(SearchLog.LogType.Search, keyword);
        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.SEARCH;
        subType.withSubTypeMode(new CgiSearchMode(category));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Loads the column data for a billboard, keyed by the id of its first child. Results arrive as
     * a LinkedHashMap of column lists.
     */
    @Override
    public ListenerWrap fetchBillboardInfo(BillboardInfo info, OnBillboardInfoFetchListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }

        KwLog.logInfo("KwApi", "fetchBillBroadInfo " + LogUtils.getQukuItem(info));
        wrap.setListener(listener);
        if (listener == null) {
            LogMgr.logVerbose("KwApi", "listener is null");
            return wrap;
        }

        // A null info, a null or empty child list, or a null first child is rejected as
        // PARAM__ERROR without starting a network job. This check comes after the null-listener
        // return, so it only runs when someone will hear about it.
        if (null == info || null == info.getChindren() || info.getChindren().isEmpty()
                || null == info.getChindren().get(0)) {
            QukuRequestState state = QukuRequestState.PARAM__ERROR;
            LogMgr.logWarn("KwApi", "state: " + state + " message: 参数错误");
            // The parameter error is delivered through MessageManager's syncRun and reads the
            // listener back from the wrap, like the asynchronous results.
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {

                @Override
                public void call() {
                    OnBillboardInfoFetchListener listener = (OnBillboardInfoFetchListener) wrap
                            .getListener();
                    if (listener != null) {
                        listener.onFetch(QukuRequestState.PARAM__ERROR,
                                "参数错误", null);
                    }
                }
            });
            return wrap;
        }

        // Only the first child's id is used. Any other children are ignored for this request.
        final long id = info.getChindren().get(0).getId();
        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<LinkedHashMap<String, List<BillboardColumsInfo>>>() {

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getBillboardInfoUrl(id);
            }

            @Override
            protected DataResult<LinkedHashMap<String, List<BillboardColumsInfo>>> parse(byte[] data) {
                return MusicInfoParser.parseBillboardColumns(StringUtils.decodeUtf8(data));
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.INFO;
                subType.withSubTypeMode(new CgiInfoMode("BAND_LIST"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        request.setHandler(mainHandler);

        request.setListener(new KwApiV2Listener<LinkedHashMap<String, List<BillboardColumsInfo>>>() {

            @Override
            public void onResult(DataResult<LinkedHashMap<String, List<BillboardColumsInfo>>> result) {
                KwLog.logInfo("KwApi", "fetchBillBroadInfo: " + result);
                OnBillboardInfoFetchListener listener = (OnBillboardInfoFetchListener) wrap
                        .getListener();

                if (listener != null) {
                    listener.onFetch(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
                }
            }
        });
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Requests page 0 of 30 items from a LIBRARY_SUBLIST with id 2 and digest "5", logged as
     * BILLBOARD_LIST.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchRecommendedAlbums(OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(2, "5", OnlineType.LIBRARY_SUBLIST);
        String uri = OnlineUrlUtils.buildUrl(extra, 0, 30);
        String cacheKey = getCacheKey(uri, extra, 0, 30);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        request.setRequestLog(new CgiRequestLog.Properties(CgiSubType.BILLBOARD_LIST));
        return executeRequest(request);
    }

    /**
     * Same as fetchQukuItemPageById with timestamp -1. Only the BillboardInfo branch uses the
     * timestamp.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchQukuItemPage(BaseQukuItemList item, int page, int count, OnFetchListener listener) {
        return this.fetchQukuItemPageById(item, page, count, listener, -1);
    }

    /**
     * Chooses URL, OnlineType and log properties from the runtime class of item, then shares one
     * submit path. The instanceof checks run in a fixed order, so an object matching several of
     * them takes the first branch.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchQukuItemPageById(BaseQukuItemList item, int page, int count, OnFetchListener listener, long timeStamp) {

        OnlineExtra onlineExtra = null;
        String uri = null;
        Properties requestLog = null;
        // For a CategoryListInfo the URL comes from UrlManagerUtils.getTagListUrl. Most of the
        // other branches use OnlineUrlUtils.buildUrl.
        if (item instanceof CategoryListInfo) {
            onlineExtra = OnlineExtra.create(item.getId(), item.getDigest(), OnlineType.TAG_LIST);
            uri = UrlManagerUtils.getTagListUrl(onlineExtra, page, count);
            CgiSubType subType = CgiSubType.CATEGORIES;
            subType.withSubTypeMode(new CgiCategoryMode("TAG_LIST"));
            requestLog = new CgiRequestLog.Properties(subType);

        } else if (item instanceof TemplateAreaInfo) {
            // The personal-recommend URL uses the item id but ignores page and count, so every
            // page request yields the same URL and cache key.
            onlineExtra = OnlineExtra.create(item.getId(), item.getDigest(), OnlineType.PERSONAL_RECOMMEND);
            uri = UrlManagerUtils.getPersonalRecommendUrl(onlineExtra, item.getId());
            requestLog = new CgiRequestLog.Properties(CgiSubType.TEMPLATE_AREA);
        } else if (item instanceof TabInfo) {
            onlineExtra = OnlineExtra.create(item.getId(), item.getDigest(), OnlineType.LIBRARY_SUBLIST);
            uri = OnlineUrlUtils.buildUrl(onlineExtra, page, count);
            CgiSubType subType = CgiSubType.MUSIC_LIST;
            subType.withSubTypeMode(new CgiMusicListMode("BILLBOARD"));
            requestLog = new CgiRequestLog.Properties(subType);
        } else if (item instanceof BillboardInfo) {
            // A billboard is fetched by its first tab's id when it has tabs, and by its own id
            // otherwise. It also carries timeStamp and a fixed top-list id in the extra.
            List<TabInfo> tabInfos = ((BillboardInfo) item).getTabList();

            long id = item.getId();

            if (tabInfos.size() > 0) {
                id = tabInfos.get(0).getId();
            }

            onlineExtra = OnlineExtra.create(id, item.getDigest(), OnlineType.LIBRARY_SUBLIST);
            onlineExtra.setTopListId(126);
            onlineExtra.setTimestamp(timeStamp);
            uri = OnlineUrlUtils.buildUrl(onlineExtra, page, count);
            CgiSubType subType = CgiSubType.MUSIC_LIST;
            subType.withSubTypeMode(new CgiMusicListMode("BILLBOARD"));
            requestLog = new CgiRequestLog.Properties(subType);
        } else if (item instanceof SongListInfo) {
            onlineExtra = OnlineExtra.create(item.getId(), item.getDigest(), OnlineType.LIBRARY_SUBLIST);
            uri = OnlineUrlUtils.buildUrl(onlineExtra, page, count);
            CgiSubType subType = CgiSubType.MUSIC_LIST;
            subType.withSubTypeMode(new CgiMusicListMode("SONGLIST"));
            requestLog = new CgiRequestLog.Properties(subType);
        } else if (item.getClass() == BaseQukuItemList.class) {
            onlineExtra = OnlineExtra.create(item.getId(),
                    item.getDigest(), OnlineType.LIBRARY_SUBLIST);
            uri = OnlineUrlUtils.buildUrl(onlineExtra, page, count);
            CgiSubType subType = CgiSubType.SONG_LIST;
            subType.withSubTypeMode(new CgiSongListMode("LIBRARY_SUBLIST"));
            requestLog = new CgiRequestLog.Properties(subType);
        } else {
            // An unsupported type is reported synchronously on the calling thread as FAILURE,
            // before any wrap exists and without checkValid. A wrap holding the listener is still
            // returned.
            if (listener != null) {
                QukuRequestState state = QukuRequestState.FAILURE;
                LogMgr.logWarn("KwApi", "onFetched " + state + " message: " + "类型不支持");
                listener.onFetched(state, "类型不支持", null);
            } else {
                LogMgr.logVerbose("KwApi", "listner is null");
            }
            ListenerWrap wrap = createListenerWrap();
            wrap.setListener(listener);
            return wrap;
        }

        // Every branch here keys the cache by URL alone, not by getCacheKey's URL, extra, page and
        // count combination.
        String cacheKey = getCacheKeyOrNull(uri);
        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(onlineExtra);
        request.setListener(listener);
        request.setRequestLog(requestLog);
        return executeRequest(request);
    }

    /**
     * Configures HttpModule and UserInfoHelper with the app id and server URL. appname is not used
     * in this method.
     */
    @Override
    public void init(String appid, String appname, String serverUrl) {
        HttpModule.setAppId(appid);
        HttpModule.setServerUrl(serverUrl);
        HttpModule.setSignKey(serverUrl);
        UserInfoHelper.setAppId(appid);
    }

    /**
     * Requests one page of an artist's albums as a LIBRARY_ARTIST_ALBUM_LIST with category
     * "album", logged as ALBUM in ARTIST mode.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchArtistAlbums(ArtistInfo artist, int page, int count, OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(artist.getId(), artist.getDigest(), OnlineType.LIBRARY_ARTIST_ALBUM_LIST);
        extra.setCategory("album");
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.ALBUM;
        subType.withSubTypeMode(new CgiAlbumMode("ARTIST"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Fetches the lyric text for music. LyricParser turns the raw response into a String passed to
     * onFetched, and the URL is built from music inside getUrl on the NET job.
     */
    @Override
    public ListenerWrap<OnLyricFetchListener> fetchLyric(final Music music, OnLyricFetchListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }

        KwLog.logInfo("KwApi", "fetchLyric " + music);

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<String>() {

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getLyricUrl(music);
            }

            @Override
            protected DataResult<String> parse(byte[] data) {
                return LyricParser.parse(data);
            }

            @Override
            protected Properties getRequestLog() {
                return new CgiRequestLog.Properties(CgiSubType.LYRIC);
            }
        };
        request.setListener(new KwApiV2Listener<String>() {

            @Override
            public void onResult(DataResult<String> result) {
                OnLyricFetchListener listener = (OnLyricFetchListener) wrap.getListener();
                KwLog.logInfo("KwApi", "fetchLyric httpResult: " + result);
                if (listener != null)
                    listener.onFetched(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());
            }
        });
        request.setHandler(mainHandler);
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Requests page 0 of 30 items from the holiday list whose id comes from info. The digest is
     * null here, unlike the other OnlineExtra calls in this class.
     */
    @Override
    public ListenerWrap fetchHolidaySongs(HolidaySongListInfo info, OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(info.getHolidayListId(), null,
                OnlineType.HOLIDAY_LIST);
        String uri = OnlineUrlUtils.buildUrl(extra, 0, 30);
        String cacheKey = getCacheKey(uri, extra, 0, 30);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.SONG_LIST;
        subType.withSubTypeMode(new CgiSongListMode("HOLIDAY"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Callback from OnRecommendFetchListener created in fetchRankings. It issues the CAR_RECOMMEND
     * request with that same listener as receiver.
     */
    @Override
    public void onFetchPersonalData(OnRecommendFetchListener listener) {
        fetchCarRecommend(listener);
    }

    /**
     * Requests one page of a LIBRARY_SUBLIST with digest "3". bank true selects sort mode 0 and
     * false selects 1, and both are logged as ARTIST in ARTIST_LIST mode.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchCharts(boolean bank,int page, int count,
                                                     OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(0, "3", OnlineType.LIBRARY_SUBLIST);
        if (bank) {
            extra.setSortMode(0);
        } else {
            extra.setSortMode(1);
        }
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.ARTIST;
        subType.withSubTypeMode(new CgiArtistMode("ARTIST_LIST"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Uses the same LIBRARY_ARTIST_MUSIC_LIST type as fetchArtistMusics, keyed by the album id and
     * digest with category "album", logged as MUSIC_LIST in ALBUM mode.
     */
    @Override
    public ListenerWrap<OnFetchListener> fetchAlbumMusics(AlbumInfo album, int page, int count,
                                                          OnFetchListener listener) {
        OnlineExtra extra = OnlineExtra.create(album.getId(), album.getDigest(), OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
        extra.setCategory("album");
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);

        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        request.setListener(listener);
        CgiSubType subType = CgiSubType.MUSIC_LIST;
        subType.withSubTypeMode(new CgiMusicListMode("ALBUM"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    /**
     * Loads one page of new songs from UrlManagerUtils.getNewSongsUrl with a KwOldApiHttpRunnable
     * and delivers an OnlineRootInfo to onFetched. A null listener ends the call after checkValid.
     */
    @Override
    public ListenerWrap fetchFeaturedLists(final int page,
                                           final int count, OnFetchListener listener) {
        final ListenerWrap wrap = createListenerWrap();
        wrap.setListener(listener);
        if (!checkValid()) {
            return wrap;
        }
        wrap.setListener(listener);
        if (listener == null) {
            return wrap;
        }

        KwLog.logInfo("KwApi", "fetchNewSongs page: " + page + " count: " + count);

        KwOldApiHttpRunnable request = new KwOldApiHttpRunnable<OnlineRootInfo>() {

            @Override
            protected String getUrl() {
                return UrlManagerUtils.getNewSongsUrl(page, count);
            }

            // A parse exception yields code 3002 with the exception text as extra. A successful
            // parse only sets the data, so the code is whatever a new DataResult starts with.
            @Override
            protected DataResult<OnlineRootInfo> parse(byte[] data) {
                OnlineRootInfo onlineInfo = null;
                DataResult<OnlineRootInfo> result = new DataResult<OnlineRootInfo>();
                try {
                    onlineInfo = OnlineParser.parseRootInfo(StringUtils.decodeUtf8(data));

                } catch (Exception e) {
                    KwLog.logWarning("KwApi", "fetchNewSongs e: " + e.getMessage());
                    result.setCode(3002);
                    result.setMessage("解析异常");
                    result.setExtra(e.getMessage());
                }

                if (onlineInfo != null) {
                    result.setData(onlineInfo);
                }
                return result;
            }

            @Override
            protected Properties getRequestLog() {
                CgiSubType subType = CgiSubType.MUSIC_LIST;
                subType.withSubTypeMode(new CgiMusicListMode("NEW"));
                return new CgiRequestLog.Properties(subType);
            }
        };
        request.setHandler(mainHandler);
        request.setListener(new KwApiV2Listener<OnlineRootInfo>() {
            @Override
            public void onResult(DataResult<OnlineRootInfo> result) {
                KwLog.logInfo("KwApi", "fetchNewSongs result: " + result);
                OnFetchListener listener = (OnFetchListener) wrap.getListener();
                if (listener != null) {
                    listener.onFetched(toRequestState(result.getCode()), result.getMessage(),
                            result.getData());

                }
            }
        });
        KwThreadPool.runThread(JobType.NET, request);
        return wrap;
    }

    /**
     * Stores enable in the shared useSoftReference flag, which controls the wrapper type for every
     * later call on any instance.
     */
    @Override
    public void setLogEnabled(boolean enable) {
        // The log line prints the flag before the new value is assigned.
        KwLog.logInfo("Kwapi","isUseSoftReference 使用软引用: "+useSoftReference);
        useSoftReference = enable;
    }

    /**
     * Requests page 0 of 30 songs similar to music, keyed by music.rid with the given source in
     * the extra, logged as MUSIC_LIST in SIMILAR_MUSIC mode.
     */
    @Override
    public ListenerWrap fetchSimilarMusics(Music music, int source,
                                           OnFetchListener listener) {
        int page = 0;
        int count = 30;
        OnlineExtra extra = OnlineExtra.create(music.rid, "", OnlineType.SIMILAR_SONG);
        extra.setSource(source);
        String uri = OnlineUrlUtils.buildUrl(extra, page, count);
        String cacheKey = getCacheKey(uri, extra, page, count);
        OnlineTaskRequest request = new OnlineTaskRequest();
        request.setUrl(uri);
        request.setCacheKey(cacheKey);
        request.setExtra(extra);
        CgiSubType subType = CgiSubType.MUSIC_LIST;
        subType.withSubTypeMode(new CgiMusicListMode("SIMILAR_MUSIC"));
        request.setRequestLog(new CgiRequestLog.Properties(subType));
        request.setListener(listener);
        return executeRequest(request);
    }

}
