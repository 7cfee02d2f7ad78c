/*
 * Immutable 128-bit value made of two longs, compared field by field. hashCode truncates the sum
 * of the two, so equal Signs hash alike, while (1,2) and (2,1) collide without being equal.
 */
package cn.zenrevik.unkeep.base.bean;

public class Sign implements Cloneable {
    public final long high;
    public final long low;

    public Sign() {
        this.high = 0L;
        this.low = 0L;
    }

    public Sign(long high, long low) {
        this.high = high;
        this.low = low;
    }

    /**
     * The fields are final primitives, so the shallow copy from Object.clone is complete. Because
     * the class implements Cloneable, the catch branch is not reached.
     */
    @Override
    public Sign clone() {
        Sign sign = null;

        try {
            sign = (Sign) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return sign;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof Sign) {
            Sign sign = (Sign) obj;
            if (sign.high == this.high && sign.low == this.low) {
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        return (int) (this.high + this.low);
    }
}
