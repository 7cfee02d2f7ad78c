package cn.zenrevik.unkeep.mod.playcontrol;

/**
 * MV stream qualities. The format is the rate name the server lists for a video ("MP4|MP4UL"),
 * and the value is what a URL request asks for (the same name).
 */
public class MVAntistealing {
    public enum Quality {
        LOW("MP4"), HIGH("MP4UL"), BD("MP4BD");

        private final String format;

        Quality(String format) {
            this.format = format;
        }

        public String getFormat() {
            return format;
        }

        public String getValue() {
            return format;
        }
    }
}
