package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * One VIP entry of a user: its type ("vip"), category (VIP, CATEGRAY_VIP_LUXURY, CARPLAY_VIP,
 * CATEGRAY_SUPER_VIP) and expiry. mEndDate and systemTime are in milliseconds.
 */
public class VipUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mType;
    public String mCategray;
    public boolean mIsOldVipUser;
    public long mEndDate;
    public long systemTime;

    /** Valid while the expiry lies after the server's time (or the device time if none came). */
    public boolean isValid() {
        long now = systemTime > 0 ? systemTime : System.currentTimeMillis();
        return mEndDate > now;
    }
}
