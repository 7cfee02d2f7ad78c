/*
 * Records a playback event by adding playback keys to the common online prefix. The action code
 * comes from the LogType (music, MV, radio, audio material or LP), and ENDTYPE comes from the
 * Result code, so both must be set before describe runs.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

public class PlayLog extends OnlineLog {

    /**
     * Numeric end reasons written as ENDTYPE: User is 0, Fail is 1 and End is 2.
     */
    public enum Result {
        User() {
            @Override
            public int getCode() {
                return 0;
            }
        },

        Fail() {
            @Override
            public int getCode() {
                return 1;
            }
        },

        End() {//播放自然结束（播完所有）
            @Override
            public int getCode() {
                return 2;
            }
        };


        public abstract int getCode();
    }

    public enum LogType {
        Music() {
            @Override
            public String getCode() {
                return "PLAY_MUSIC";
            }
        },

        Mv() {
            @Override
            public String getCode() {
                return "PLAY_MV";
            }
        },

        Radio() {
            @Override
            public String getCode() {
                return "PLAY_RADIO";
            }

        },

        AudioMaterial() {
            @Override
            public String getCode() {
                return "PLAY_AUDIO_MATERIAL";
            }
        },

        Vinyl() {
            @Override
            public String getCode() {
                return "PLAY_LP";
            }
        };


        public abstract String getCode();
    }

    private LogType logType;
    /**
     * Optional; when it is null, the track id, name and play length keys are left out of the
     * record.
     */
    private Music music;
    /**
     * Written only together with a track, so a length set without a music object never reaches the
     * output.
     */
    private long playLength;
    private int quality;
    private long repeatCount;
    private String source2;
    private Result result;

    @Override
    public String describe() {
        // Keys are written in the order LSRC, QUALITY, MUSIC, then the track details if there is a
        // track, then ENDTYPE and RPT. Without a track the text reads |MUSIC:|ENDTYPE:..., an
        // empty MUSIC value. With one it continues |MUSICNAME:...|PLAYLENGTH:... after the track
        // id.
        StringBuilder builder = new StringBuilder();
        builder.append(super.describe());
        builder.append("|LSRC:");
        builder.append(source2);

        builder.append("|QUALITY:");
        builder.append(quality);

        builder.append("|MUSIC:");
        if (music != null) {
            builder.append(music.rid);
            builder.append("|MUSICNAME:");
            builder.append(music.name);
            builder.append("|PLAYLENGTH:");
            builder.append(playLength);
        }
        builder.append("|ENDTYPE:");
        // getResult returns the field as it is, so a result must be set before describe is called.
        builder.append(getResult().getCode());
        builder.append("|RPT:");
        builder.append(getRepeatCount());
        return builder.toString();

    }

    @Override
    public String getAction() {
        return getLogType().getCode();
    }

    public long getPlayLength() {
        return playLength;
    }

    public long getRepeatCount() {
        return repeatCount;
    }

    public Result getResult() {
        return result;
    }


    public void setSource2(String source2) {
        this.source2 = source2;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setPlayLength(long playLength) {
        this.playLength = playLength;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setRepeatCount(long repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public LogType getLogType() {
        return logType;
    }

}
