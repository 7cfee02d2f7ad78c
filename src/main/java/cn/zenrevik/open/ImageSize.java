/*
 * Fixed set of image sizes, each constant returning its numeric value from getSize through its own
 * override. toString uses that value, for example SIZE_240 prints as "ImageSize: 240".
 */
package cn.zenrevik.open;

public enum ImageSize {

    SIZE_70 {
        @Override
        public int getSize() {
            return V_SIZE_70;
        }
    },
    SIZE_120 {
        @Override
        public int getSize() {
            return V_SIZE_120;
        }
    },
    SIZE_240 {
        @Override
        public int getSize() {
            return V_SIZE_240;
        }
    },
    SIZE_320 {
        @Override
        public int getSize() {
            return V_SIZE_320;
        }
    },
    SIZE_500 {
        @Override
        public int getSize() {
            return V_SIZE_500;
        }
    };
    /**
     * Compile-time constants, so the constant bodies may read them from their getSize methods.
     */
    private static final int V_SIZE_70 = 70;
    private static final int V_SIZE_120 = 120;
    private static final int V_SIZE_240 = 240;
    private static final int V_SIZE_320 = 320;
    private static final int V_SIZE_500 = 500;
    public abstract int getSize();

    @Override
    public String toString() {
        return "ImageSize: " + getSize();
    }
}
