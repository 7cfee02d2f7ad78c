/*
 * Builds the common prefix of a service-level log record. Subclasses fill device, app, user and
 * network fields through the setters, supply an action code through getAction, and call or extend
 * describe to get a single pipe-separated line. describe writes every key in a fixed order as
 * KEY:value, so an unset object field prints as the text null and an unset number prints as 0.
 * Times pass through one shared formatter that is guarded by a lock.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 业务日志
 *
 */

public abstract class OnlineLog extends KwBaseLog {

    /**
     * SimpleDateFormat keeps mutable internal state, so this single static instance is shared by
     * every log object and is only used through formatDate.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z");

    /**
     * Locks the shared formatter so that describe calls on different threads cannot corrupt each
     * other's output; the Z pattern letter ends the text with the numeric zone offset.
     */
    private static String formatDate(Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    private String from;
    private String source;

    private String userId;
    private String userName = "";
    /**
     * -1 is what SEX shows when no value has been assigned.
     */
    private int sex = -1;
    private String idNumber = "";
    /**
     * Null means no birthday; describe then writes an empty BIRTHDAY value instead of formatting a
     * date.
     */
    private Date birthday = null;
    private String phone = "";

    private String imei;
    private String androidId;
    private String memory;
    private String cpu;
    private String device;  //手机型号
    private String osVersion;
    private String version;//当前的版本
    private String packTime;
    private String deviceId;
    private String deviceType;
    /**
     * Milliseconds since the epoch, formatted as CT, so an unset value of 0 prints the epoch
     * instant in the local zone.
     */
    private long timestamp;
    private int versionCode;
    private String randomId;
    private String reportRate;
    private String ui;

    private String netType;
    private String clientIp;

    //定位模块
    private String province;
    private String city;
    private String district;
    private double latitude;
    private double longitude;



    /**
     * PLAT and PROD are fixed literals, not fields. The package name and signature are fetched
     * from DeviceUtils on every call. getAction is resolved by the subclass, so its state must be
     * ready before this runs.
     */
    @Override
    public String describe() {
        String kuwoCar = "kwcar";
        String arcar = "arcar";
        // LOC joins latitude and longitude with a semicolon: latitude 31.2 and longitude 121.5
        // give LOC:31.2;121.5.
        return    "ACT:" + getAction() + "|CT:" + formatDate(new Date(timestamp))+ "|FROM:" +
                from+ "|SRC:" + source + "|VER:" + version +"|VER_CODE:"+versionCode+ "|PACKTIME:"+packTime+"|PLAT:"+arcar+"|PROD:"+kuwoCar+
                "|PACKAGENAME:" + DeviceUtils.getPackageName() + "|PACKAGESIGN:" +
                DeviceUtils.getPackageSign() + "|DEVTYPE:" +
                deviceType + "|DEV:" + device + "|OSV:" + osVersion + "|CPU:" + cpu + "|MEM:" + memory+ "|RR:"+reportRate + "|IMEI:" + imei +
                "|U:" + userId + "|DEVID:" + deviceId + "|ANDROID_ID:" + androidId + "|RANID:" + randomId +"|UI:" + ui +
                "|USERNAME:"+userName+ "|BIRTHDAY:"+ (birthday==null?"":formatDate(birthday)) +"|SEX:"+sex+
                "|IDBUNBER:"+idNumber+ "|PHONE:"+phone+
                "|NE_TYPE:"+netType + "|CIP:"+clientIp+ "|PROVINCE:"+province+"|CITY:"+city+"|DISTRICT:"+ district+
                "|LOC:" + latitude +";"+longitude ;
    }

    /**
     * Supplies the ACT value that starts every record; each subclass maps its own log type enum to
     * a code string here.
     */
    public abstract String getAction();


    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setCpu(String cpu) {
        this.cpu = cpu;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setDevice(String device) {
        this.device = device;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    public void setImei(String imei) {
        this.imei = imei;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
    public void setMemory(String memory) {
        this.memory = memory;
    }
    public void setNetType(String netType) {
        this.netType = netType;
    }
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
    public void setPackTime(String packTime) {
        this.packTime = packTime;
    }
    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }
    public void setReportRate(String reportRate) {
        this.reportRate = reportRate;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public void setUi(String ui) {
        this.ui = ui;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public void setVersionCode(int versionCode){this.versionCode=versionCode;}
}
