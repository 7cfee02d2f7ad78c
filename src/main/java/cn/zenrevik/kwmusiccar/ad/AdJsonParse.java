/*
 * Builds the JSON body of an ad request and turns the server's ad list into AdEntity objects.
 * buildRequest (or buildDefaultRequest) puts together a random id, a site block, fixed app info,
 * device info with screen, network, location, IP and hashed MAC, and user info. parseAds walks
 * each ad's InLine block and fills AdEntity through parseMediaFiles, parseCompanionAds and
 * parseLyric. Those helpers report structural gaps through notifyError, which reaches the static
 * errorCallback. parseAds sets that callback before parsing, so the last callback passed in is the
 * one that gets every later error.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.MD5;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwLocationClient;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.ad.entity.AdEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdImgEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdLyricEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdSiteEntity;
import cn.zenrevik.kwmusiccar.ad.entity.MediaFilesEntity;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.utils.CopyrightInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告的json字段解析
 * */
public class AdJsonParse {

    /**
     * Shared by every parse call; parseAds and setErrorCallback overwrite it, and notifyError
     * reads it, so concurrent parses report to whichever callback was stored last.
     */
    private static TencentAdController.IAdCallbackError errorCallback;

    /**
     * 将MAC地址的bytes字节数据转换为以冒号分隔的十六进制字符串
     */
    private static String bytesToHexString(byte[] bytes) {
        // Each byte becomes two lowercase hex digits plus a colon, so bytes 0x0A and 0xFF give
        // "0a:ff:", with a colon after the last byte as well.
        StringBuffer sb = new StringBuffer(bytes.length);
        String sTemp;
        for (byte aByte : bytes) {
            // Masking with 0xFF stops sign extension: byte -1 would otherwise print as "ffffffff"
            // instead of "ff".
            sTemp = Integer.toHexString(0xFF & aByte);
            if (sTemp.length() == 1) {
                sb.append("0");
                sb.append(sTemp);
            } else {
                sb.append(sTemp);
            }
            sb.append(":");
        }
        return String.valueOf(sb);
    }

    private static void notifyError()
    {
        // Copying the field to a local first means a setErrorCallback(null) between the check and
        // the call cannot cause a NullPointerException.
        final TencentAdController.IAdCallbackError tmpCallback = errorCallback;
        if(tmpCallback != null)
        {
            tmpCallback.onError();
        }
    }

    private static String generateRandomId() {
        String randomId = UUID.randomUUID().toString();
        // A UUID string without its dashes is 32 hex characters, so the first branch cuts it to
        // 16; the result is always 16 characters long.
        StringBuilder builder = new StringBuilder(randomId.replace("-", ""));
        int length = builder.length();
        if (length > 16){
            return builder.substring(0,16);
        } else {
            int rest = 16 - length;
            for (int i = 0; i < rest; i++){
                // Math.random()*26 + 97 lands in 97..122, so any padding uses random lowercase
                // letters a to z.
                char c = (char) (Math.random()*26 + 97);
                builder.append(c);

            }
        }
        return builder.toString();
    }

    private static JSONObject buildAppInfo() throws JSONException {
        JSONObject appJson = new JSONObject();
        // Name, version, channel and install type are constants, so every request reports the same
        // app identity whatever build is running.
        appJson.putOpt("name", "demoapp");
        appJson.putOpt("ver", "6.0.1.0");
        appJson.putOpt("channel", "keluze");
        appJson.putOpt("installType", 1);
        return appJson;
    }

    private static JSONObject buildDeviceInfo() throws JSONException {
        JSONObject deviceJson = new JSONObject();
        deviceJson.putOpt("geo", buildGeoInfo());
        deviceJson.putOpt("ip", (CopyrightInfo.clientIp != null && CopyrightInfo.clientIp.length() > 0) ? CopyrightInfo.clientIp : ConfMgr.getStringValue("appconfig", "ipdomian_client_ip", ""));
        deviceJson.putOpt("devicetype", 1);
        deviceJson.putOpt("make", Build.BRAND);
        deviceJson.putOpt("model", "car");
        deviceJson.putOpt("os", "android");
        deviceJson.putOpt("osv", Build.VERSION.RELEASE);
        deviceJson.putOpt("hwv", Build.HARDWARE);
        // Taking the min and max makes the values independent of orientation: a 1280x720 or a
        // 720x1280 screen both give h=720 and w=1280.
        deviceJson.putOpt("h", Math.min(DeviceUtils.screenHeight, DeviceUtils.screenWidth));
        deviceJson.putOpt("w", Math.max(DeviceUtils.screenHeight, DeviceUtils.screenWidth));
        deviceJson.putOpt("ppi", DeviceUtils.densityDpi);
        deviceJson.putOpt("carrier", NetworkStateUtil.getNetworkGeneration());
        // Connection type codes: WIFI gives 2, 2G gives 4, 3G gives 5, 4G gives 6, and any other
        // type name gives 0; the value is sent as a string.
        int networkTpe = 0;
        String typeName = NetworkStateUtil.getNetworkTypeName();
        if ("WIFI".equals(typeName)) {
            networkTpe = 2;
        } else if ("2G".equals(typeName)) {
            networkTpe = 4;
        } else if ("3G".equals(typeName)) {
            networkTpe = 5;
        } else if ("4G".equals(typeName)) {
            networkTpe = 6;
        }
        deviceJson.putOpt("connectiontype", String.valueOf(networkTpe));
        // JSONObject.putOpt ignores a null value, so no "imei" key is actually written.
        deviceJson.putOpt("imei", null);
        // Only an MD5 of the MAC string is sent; when getMacAddress fails it returns "" and that
        // empty string is hashed.
        deviceJson.putOpt("mac", MD5.toMd5(getMacAddress()));
        return deviceJson;
    }

    private static JSONObject buildGeoInfo() throws JSONException {
        JSONObject geoJson = new JSONObject();
        KwLocationClient locationClient = KwLocationClient.getInstance();
        KwLocationClient.KwLocation object;
        // The geo object stays empty when there is no location client or no location; callers
        // still get a non-null object.
        if (locationClient != null && ((object = locationClient.getLocation()) != null)) {
            double lat = object.getLatitude();
            double lon = object.getLongitude();
            // Latitude and longitude both within 1e-6 of zero are taken to mean no real fix, so
            // nothing is reported.
            if (Math.abs(lat) < 0.000001d
                    && Math.abs(lon) < 0.000001d) {
                return geoJson;
            }
            geoJson.putOpt("lat", lat);
            geoJson.putOpt("lon", lon);
            geoJson.putOpt("type", 1);
            geoJson.putOpt("accuracy", 1000);
            geoJson.putOpt("lastfix", object.getLastFixTime());
            geoJson.putOpt("country", object.getCountry());
            geoJson.putOpt("city", object.getCity());
        }
        return geoJson;
    }


    // 获取移动设备本地Ip
    public static String getLocalIpAddress() {
        try {
            //getNetworkInterfaces获取本机所有网络接口
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> ipAddr = intf.getInetAddresses();
                while (ipAddr.hasMoreElements()) {
                    InetAddress inetAddress = ipAddr.nextElement();
                    // Interfaces and addresses are scanned in enumeration order and the first
                    // non-loopback IPv4 address wins; null is returned when there is none or when
                    // listing fails.
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    public static String getMacAddress() {
        String mac = "";
        try {
            // Resolves the local IPv4 address back to its interface and formats that interface's
            // hardware address; any failure along the chain is caught and "" is returned.
            mac = bytesToHexString(NetworkInterface.getByInetAddress(InetAddress
                    .getByName(getLocalIpAddress())).getHardwareAddress());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Passing null makes buildRequest use the fixed default site instead of a caller-described
     * one.
     */
    public static String buildDefaultRequest() {
        return buildRequest(null);
    }

    public static String buildRequest(AdSiteEntity entity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each request gets a fresh 16-character id from generateRandomId.
            jsonObject.put("id", generateRandomId());
            if (entity == null){
                jsonObject.put("site", buildDefaultSite());
            } else {
                jsonObject.put("site", buildSite(entity));
            }
            jsonObject.put("app", buildAppInfo());
            jsonObject.put("device", buildDeviceInfo());
            jsonObject.put("user", buildUser());
            jsonObject.put("version", "6.0.1.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private static JSONObject buildDefaultSite() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The default site always asks for one ad at a single fixed position id.
        jsonObject.putOpt("posid", 1020000001);
        jsonObject.putOpt("adcnt", 1);
        return jsonObject;
    }

    private static JSONObject buildSite(AdSiteEntity site) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Empty or null tab and subtab are left out of the object rather than sent as "".
        if(!TextUtils.isEmpty(site.tab)) {
            jsonObject.putOpt("tab", site.tab);
        }
        if(!TextUtils.isEmpty(site.subTab)) {
            jsonObject.putOpt("subtab", site.subTab);
        }
        jsonObject.putOpt("posid", site.posId);
        jsonObject.putOpt("adcnt", site.adCount);

        List<Music> contents = site.musicList;
        if (contents != null && contents.size() > 0){
            JSONArray contentsArray = new JSONArray();
            for (int k = 0; k < site.musicList.size(); k++){
                Music music = site.musicList.get(k);
                if (music == null){
                    continue;
                }
                JSONObject musicObj = new JSONObject();
                musicObj.putOpt("id", music.rid);
                // The sequence is the index in the original list, so null entries leave gaps: for
                // [a, null, b] the sequences are 0 and 2.
                musicObj.putOpt("sequence", k);
                musicObj.putOpt("title", music.name);
                musicObj.putOpt("artist", music.artist);
                musicObj.putOpt("album", music.album);
                musicObj.putOpt("livestream", 0);
                musicObj.putOpt("len", music.duration);
                contentsArray.put(musicObj);
            }
            jsonObject.putOpt("content", contentsArray);
        }

        // The playlist id and name go at the top level, and sequence, begin and end go in a nested
        // "page" object.
        if (site.playList != null) {
            JSONObject playListObj = new JSONObject();
            JSONObject pageObj = new JSONObject();
            playListObj.putOpt("id", site.playList.id);
            playListObj.putOpt("name", site.playList.name);
            pageObj.putOpt("sequence", site.playList.sequence);
            pageObj.putOpt("begin", site.playList.begin);
            pageObj.putOpt("end", site.playList.end);
            playListObj.putOpt("page", pageObj);
            jsonObject.putOpt("playList", playListObj);
        }
        return jsonObject;
    }

    private static JSONObject buildUser() throws JSONException {
        JSONObject userJson = new JSONObject();
        // A logged-out user is identified by device id with memberLevel 0; a logged-in user is
        // identified by uid.
        if (!UserInfoHelper.isUserLogon()) {
            userJson.putOpt("id", DeviceUtils.getDeviceId());
            userJson.putOpt("login", false);
            userJson.putOpt("memberLevel", 0);
        } else {
            userJson.putOpt("id", String.valueOf(UserInfoHelper.getUserInfo().getUid()));
            userJson.putOpt("login", true);
            String type = UserInfoHelper.getUserInfo().getLoginType();
            // idType codes: QQ login gives 1, WeChat gives 2, phone gives 6, and any other login
            // type gives 3.
            if (UserInfo.LOGIN_QQ.equals(type)) {
                userJson.putOpt("idType", 1);
            } else if (UserInfo.LOGIN_PHONE.equals(type)) {
                userJson.putOpt("idType", 6);
            } else if (UserInfo.LOGIN_WX.equals(type)) {
                userJson.putOpt("idType", 2);
            } else {
                userJson.putOpt("idType", 3);
            }
            // Logged-in members get level 2 when VIP and level 1 otherwise.
            userJson.putOpt("memberLevel", UserInfoHelper.isVipUser() ? 2 : 1);
        }
        return userJson;
    }

    private static Map<String, AdImgEntity> parseCompanionAds(JSONObject root) throws JSONException {
        Map<String, AdImgEntity> companionAdsMap = new HashMap<>();
        JSONObject companionAdsObj = root.optJSONObject("CompanionAds");
        // A missing "CompanionAds" object yields an empty map.
        if (companionAdsObj == null) {
            return companionAdsMap;
        }
        String required = companionAdsObj.optString("Required");
        JSONArray companionJsonArray = companionAdsObj.optJSONArray("Companion");
        if(companionJsonArray == null || companionJsonArray.length() == 0){
            // A missing or empty "Companion" array yields null rather than an empty map, so
            // callers must handle both results.
            return null;
        }
        int length = companionJsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject companionObj = companionJsonArray.optJSONObject(i);
            String adSlotId = companionObj.optString("AdSlotID");
            AdImgEntity img = new AdImgEntity();
            // The "Required" value of the parent object is copied into each companion image.
            img.required = required;
            fillImgEntity(img, companionObj);
            // Entries are keyed by AdSlotID, so a repeated slot id keeps only the last companion
            // with that id.
            companionAdsMap.put(adSlotId, img);
        }
        return companionAdsMap;
    }

    /**
     * 解析歌词广告
     */
    private static AdLyricEntity parseLyric(JSONObject root)
            throws JSONException {
        JSONObject inLineObj = root.optJSONObject("InLine");
        // The null fallback means a missing "Lyric" key gives null, and then no lyric entity is
        // made; InLine must exist, which parseAds checks before calling.
        String lyricUrlStr = inLineObj.optString("Lyric", null);
        if(lyricUrlStr == null){
            return null;
        }
        AdLyricEntity lyric = new AdLyricEntity();
        lyric.url = lyricUrlStr;
        // A URL ending in "lrc" is treated as an LRC lyric; every other URL is treated as plain
        // text.
        if(lyricUrlStr.endsWith("lrc")) {
            lyric.type = LyricsDefine.LyricsType.LRC;
        }else {
            lyric.type = LyricsDefine.LyricsType.TXT;
        }
        return lyric;
    }

    private static MediaFilesEntity parseMediaFiles(JSONObject root) throws JSONException {
        // Only the first creative and its first media file are read: InLine, then Creatives[0],
        // then MediaFiles[0].
        JSONObject inLineObj = root.optJSONObject("InLine");
        JSONArray creativesArray = inLineObj.optJSONArray("Creatives");
        if(creativesArray == null || creativesArray.length() == 0){
            // Each missing level in that path reports an error and returns null, so the ad ends up
            // without a media file.
            notifyError();
            return null;
        }
        JSONObject creativeObj = creativesArray.optJSONObject(0);
        if(creativeObj == null){
            notifyError();
            return null;
        }
        JSONArray mediaFilesArray = creativeObj.optJSONArray("MediaFiles");
        if(mediaFilesArray == null || mediaFilesArray.length() == 0){
            notifyError();
            return null;
        }
        JSONObject mediaFileObj = mediaFilesArray.optJSONObject(0);
        if(mediaFileObj == null){
            notifyError();
            return null;
        }

        MediaFilesEntity mediaFile = new MediaFilesEntity();
        mediaFileObj.optInt("Id");
        mediaFileObj.optInt("Bitrate");
        mediaFile.staticResource = mediaFileObj.optString("StaticResource");
        mediaFile.duration = creativeObj.optInt("Duration");
        // Skipoffset defaults to 5 when absent; Duration defaults to 0.
        mediaFile.skipOffset = creativeObj.optInt("Skipoffset", 5);
        mediaFile.trackingEvents = creativeObj.optString("TrackingEvents");
        mediaFile.thirdPartyTracking = creativeObj.optString("ThirdPartyTracking");

        JSONArray iconsArray = creativeObj.optJSONArray("Icons");
        // Only the first icon is used; without icons the media file's icon is set to null.
        if(iconsArray != null && iconsArray.length() != 0) {
            fillImgEntity(mediaFile.icon, iconsArray.getJSONObject(0));
        }else {
            mediaFile.icon = null;
        }

        JSONObject clicksObj = creativeObj.optJSONObject("Clicks");
        // A missing Clicks object is reported as an error, but the media file parsed so far is
        // still returned.
        if(clicksObj == null){
            notifyError();
            return mediaFile;
        }
        clicksObj.optString("ClickThrough");
        clicksObj.optString("ClickTracking");
        return mediaFile;
    }

    private static void fillImgEntity(AdImgEntity img, JSONObject inLineObj){
        img.adSlotId = inLineObj.optString("AdSlotID");
        img.width = inLineObj.optInt("Width");
        img.height = inLineObj.optInt("Height");
        img.staticResource = inLineObj.optString("StaticResource");
        img.altText = inLineObj.optString("AltText");
        img.trackingEvents = inLineObj.optString("TrackingEvents");
        img.thirdPartyTracking = inLineObj.optString("ThirdPartyTracking");
        img.duration = inLineObj.optInt("Duration");
        img.skipOffset = inLineObj.optInt("Skipoffset");
        img.skipText = inLineObj.optString("SkipText");
        // HeapStayPeriod comes in seconds and is stored in milliseconds; the default of 300
        // becomes 300000.
        int heapStayPeriod = inLineObj.optInt("HeapStayPeriod", 300); // 默认5分钟
        img.heapStayPeriod = (heapStayPeriod * 1000);

        JSONObject clicksObj = inLineObj.optJSONObject("Clicks");
        // Without Clicks the error is reported and the click fields keep their defaults, while the
        // fields above are already filled.
        if(clicksObj == null){
            notifyError();
            return;
        }
        img.clickThrough = clicksObj.optString("ClickThrough");
        img.clickPicUrl = clicksObj.optString("ClickPicUrl");
        img.clickTracking = clicksObj.optString("ClickTracking");
        img.clickThirdPartyTracking = clicksObj.optString("ThirdPartyTracking");
    }

    /**
     * 解析广告信息
     */
    public static List<AdEntity> parseAds(JSONArray adListArray, TencentAdController.IAdCallbackError callback)
            throws JSONException {

        // The callback is stored before any parsing so that notifyError in the helpers can reach
        // it.
        errorCallback = callback;

        List<AdEntity> adsList = new ArrayList<>();
        int adsCount = adListArray.length();
        for (int i = 0; i < adsCount; i++) {
            // getJSONObject throws when an element is not an object, which aborts the whole parse
            // with a JSONException.
            JSONObject adObj = adListArray.getJSONObject(i);
            JSONObject inLineObj = adObj.optJSONObject("InLine");
            // An ad without InLine is reported and skipped, so the result can be shorter than the
            // input array.
            if (inLineObj == null) {
                notifyError();
                continue;
            }
            adObj.optInt("Id");
            int campaignId = adObj.optInt("CampaignId");

            AdEntity adEntity = new AdEntity();
            adEntity.campaignId = campaignId;
            adEntity.title = inLineObj.optString("AdTitle");
            adEntity.advertiser = inLineObj.optString("Advertiser");
            inLineObj.optString("Description");
            long effective = inLineObj.optLong("Effective");
            // Effective and Expires come in seconds and are stored in milliseconds; 60 becomes
            // 60000, and a missing value becomes 0.
            adEntity.effectiveTime = effective * 1000;
            long expires = inLineObj.optLong("Expires");
            adEntity.expiresTime = expires * 1000;
            adEntity.error = inLineObj.optString("Error");

            // Each helper reads from the ad object itself, not from inLineObj, and looks up
            // "InLine" again on its own.
            adEntity.mediaFile = parseMediaFiles(adObj);
            Map<String, AdImgEntity> companionAdsMap = parseCompanionAds(adObj);
            // A null map means the companion list was empty, so splash and songCover stay unset;
            // the keys "splash" and "songcover" come from AdSlotID.
            if (companionAdsMap != null) {
                adEntity.splash = companionAdsMap.get("splash");
                adEntity.songCover = companionAdsMap.get("songcover");
            }
            adEntity.lyric = parseLyric(adObj);
            adsList.add(adEntity);
        }
        return adsList;
    }

    public static void setErrorCallback(TencentAdController.IAdCallbackError error)
    {
        // Replaces the shared callback, and the next parseAds call overwrites it again.
        errorCallback = error;
    }

}
