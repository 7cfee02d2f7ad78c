package cn.zenrevik.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.crypt.MD5;

/**
 * What the app tells servers and logs about itself and the device: version, source, screen,
 * memory, ids, and the car's VIN. The VIN is the one the App gives (getCarVinCode, else
 * getDefaultCarVinCode); with none, none is set.
 */
public class DeviceUtils {
    private static final String SECTION = "device";

    /** The source (channel) tag of this car build, sent as carSource. */
    public static final String CAR_SOURCE = "kwcar_ar";
    public static String carSource = CAR_SOURCE;
    public static String source = CAR_SOURCE;
    public static String installSource = CAR_SOURCE;
    public static String from = "ar";

    public static int VERSION_CODE;
    public static int versionCode;
    public static String VERSION = "";
    public static String version = "";
    public static String versionName = "";
    public static String appVersion = "";

    public static int screenWidth;
    public static int screenHeight;
    public static int densityDpi;
    public static long totalMemory;
    public static boolean supportAudioEffect = true;

    private static String carVinCode;
    private static Boolean newInstall;

    static {
        if (App.getInstance() != null) {
            init(App.getApplication());
        }
    }

    public static void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            VERSION_CODE = versionCode = info.versionCode;
            if (info.versionName != null) {
                VERSION = version = versionName = appVersion = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the defaults
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        totalMemory = getTotalMemory();
    }

    /** The VIN the App gave at the last refreshCarVinCode(); null when it gave none. */
    public static String getCarVinCode() {
        return carVinCode;
    }

    public static void refreshCarVinCode() {
        App app = App.getInstance();
        String vin = app == null ? null : app.getCarVinCode();
        if (TextUtils.isEmpty(vin) && app != null) {
            vin = app.getDefaultCarVinCode();
        }
        carVinCode = TextUtils.isEmpty(vin) ? null : vin;
    }

    /** The VIN configured on this device (the App's default one). */
    public static String getLocalVinCode() {
        App app = App.getInstance();
        return app == null ? null : app.getDefaultCarVinCode();
    }

    /** Records the VIN this device runs with. */
    public static void saveVinCode(String vinCode) {
        ConfMgr.setStringValue(SECTION, "vin_code", vinCode, false);
    }

    /** True for the whole first process run after the app is installed. */
    public static synchronized boolean isNewInstall() {
        if (newInstall == null) {
            newInstall = !ConfMgr.getBooleanValue(SECTION, "installed", false);
            if (newInstall) {
                ConfMgr.setBooleanValue(SECTION, "installed", true, false);
            }
        }
        return newInstall;
    }

    /** An id made once per installation and kept. */
    public static synchronized String getUserId() {
        String id = ConfMgr.getStringValue(SECTION, "user_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            ConfMgr.setStringValue(SECTION, "user_id", id, false);
        }
        return id;
    }

    /** The device's Android id, or the installation id where the device has none. */
    public static String getDeviceId() {
        String id = getAndroidId();
        return TextUtils.isEmpty(id) ? getUserId() : id;
    }

    public static String getAndroidId() {
        try {
            return Settings.Secure.getString(App.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app may not read the phone's IMEI; the device id stands for it. */
    public static String getImei() {
        return getDeviceId();
    }

    /** The key id of the radio service; this build has none. */
    public static String getKid() {
        return "";
    }

    public static String getCpuInfo() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    /** Total memory of the device in MB. */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) App.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    public static String getPackageName() {
        return App.getApplication().getPackageName();
    }

    /** MD5 of the app's first signing certificate; "" when it cannot be read. */
    public static String getPackageSign() {
        try {
            PackageInfo info = App.getApplication().getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return MD5.toMd5(info.signatures[0].toCharsString());
            }
        } catch (Exception e) {
            // no signature
        }
        return "";
    }

    public static boolean isInChina() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** This build plays radio. */
    public static boolean isRadioUnsupported() {
        return false;
    }
}
