/*
 * Plain holder for one storage volume, filled by SDCardUtils through setters; only the mount point
 * has a getter, while label and mounted show up only in toString.
 */
package cn.zenrevik.base.util;

public class SDCardInfo {
    /**
     * sdcard类型的描述
     */
    private String label;
    /* sdcard挂载的路径 */
    private String mountPoint;
    /* sdcard当前挂载状态 */
    private boolean mounted;

    /**
     * @return the mountPoint
     */
    public String getMountPoint() {
        return mountPoint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public void setMounted(boolean mounted) {
        this.mounted = mounted;
    }

    @Override
    public String toString() {
        return "SDCardInfo [label=" + label + ", mountPoint=" + mountPoint + ", mounted=" + mounted + "]";
    }
}
