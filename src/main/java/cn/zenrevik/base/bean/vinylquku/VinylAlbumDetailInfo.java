/*
 * Mutable data holder for an album detail, extending BaseVinylItem, with nested static bean
 * classes for its equipment section; no method here computes or validates anything. Album-level
 * fields sit on the outer class. An EquiBean holds a second set of album fields plus four device
 * lists of EquiDeviceBean and a list of LabelBean, and the track list holds VinylMusicInfo
 * entries. Setters store the references they are given, so a list passed in is the same object the
 * getters later return and is shared with the caller.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.util.List;

public class VinylAlbumDetailInfo extends BaseVinylItem {

    /**
     * An int, while VinylAlbumInfo keeps its aid as a long, so ids above Integer.MAX_VALUE can't
     * be held here.
     */
    private int aid;
    private String name;
    private String pic60;
    private String pic204;
    private String pic300;
    private String pic;
    /**
     * collect and collectnum are two separate ints; setting one never changes the other.
     */
    private int collect;
    private int collectnum;
    private String artist;
    private String style;
    /**
     * Kept as raw text; no parsing or format check happens here.
     */
    private String releasesdate;
    /**
     * Null until setEqui is called, so callers must check it before reading the nested device or
     * label lists.
     */
    private EquiBean equi;
    /**
     * A boxed Boolean, so it has three states, and null (never set) can be told apart from false.
     * Unboxing a null value, as in if (getEquifirst()), throws NullPointerException.
     */
    private Boolean equifirst;
    /**
     * Nested two levels deep. Nothing fixes how many strings each inner list holds, so readers
     * must check each inner size before indexing.
     */
    private List<List<String>> img;
    /**
     * Track entries for this album. Each one can turn itself into a Music through getMusic.
     */
    private List<VinylMusicInfo> list;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic60() {
        return pic60;
    }

    public void setPic60(String pic60) {
        this.pic60 = pic60;
    }

    public String getPic204() {
        return pic204;
    }

    public void setPic204(String pic204) {
        this.pic204 = pic204;
    }

    public String getPic300() {
        return pic300;
    }

    public void setPic300(String pic300) {
        this.pic300 = pic300;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getCollectnum() {
        return collectnum;
    }

    public void setCollectnum(int collectnum) {
        this.collectnum = collectnum;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getReleasesdate() {
        return releasesdate;
    }

    public void setReleasesdate(String releasesdate) {
        this.releasesdate = releasesdate;
    }

    public EquiBean getEqui() {
        return equi;
    }

    public void setEqui(EquiBean equi) {
        this.equi = equi;
    }

    public Boolean getEquifirst() {
        return equifirst;
    }

    public void setEquifirst(Boolean equifirst) {
        this.equifirst = equifirst;
    }

    public List<List<String>> getImg() {
        return img;
    }

    public void setImg(List<List<String>> img) {
        this.img = img;
    }

    public List<VinylMusicInfo> getList() {
        return list;
    }

    public void setList(List<VinylMusicInfo> list) {
        this.list = list;
    }


    /**
     * Static, so it can be created without an outer instance. It repeats aid, name, artist and
     * picture fields of the outer class, but the two sets are independent and nothing copies
     * values between them.
     */
    public static class EquiBean {

        private int aid;
        private String name;
        private String pic60;
        private String pic204;
        private String pic;
        private String artist;
        /**
         * transfer and recommend are plain strings, stored and returned unchanged.
         */
        private String transfer;
        private String recommend;
        /**
         * preamp, player, cartridge and converter share the EquiDeviceBean type, so one entry
         * shape serves every device category. Each list may be null on its own.
         */
        private List<EquiDeviceBean> preamp;
        private List<EquiDeviceBean> player;
        private List<EquiDeviceBean> cartridge;
        private List<EquiDeviceBean> converter;
        /**
         * Label entries for the equipment section. Each LabelBean carries its own id strings for
         * linking to other labels.
         */
        private List<LabelBean> label;

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic60() {
            return pic60;
        }

        public void setPic60(String pic60) {
            this.pic60 = pic60;
        }

        public String getPic204() {
            return pic204;
        }

        public void setPic204(String pic204) {
            this.pic204 = pic204;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getTransfer() {
            return transfer;
        }

        public void setTransfer(String transfer) {
            this.transfer = transfer;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public List<EquiDeviceBean> getPreamp() {
            return preamp;
        }

        public void setPreamp(List<EquiDeviceBean> preamp) {
            this.preamp = preamp;
        }

        public List<EquiDeviceBean> getPlayer() {
            return player;
        }

        public void setPlayer(List<EquiDeviceBean> player) {
            this.player = player;
        }

        public List<EquiDeviceBean> getCartridge() {
            return cartridge;
        }

        public void setCartridge(List<EquiDeviceBean> cartridge) {
            this.cartridge = cartridge;
        }

        public List<EquiDeviceBean> getConverter() {
            return converter;
        }

        public void setConverter(List<EquiDeviceBean> converter) {
            this.converter = converter;
        }

        public List<LabelBean> getLabel() {
            return label;
        }

        public void setLabel(List<LabelBean> label) {
            this.label = label;
        }


        /**
         * Its id is a String, unlike the int aid fields, so comparing two ids needs equals rather
         * than ==.
         */
        public static class EquiDeviceBean {

            private String id;
            private String name;
            /**
             * The four icon strings are independent; when one is null, no getter falls back to
             * another.
             */
            private String icon;
            private String icon60;
            private String icon204;
            private String content;
            private String icon300;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getIcon60() {
                return icon60;
            }

            public void setIcon60(String icon60) {
                this.icon60 = icon60;
            }

            public String getIcon204() {
                return icon204;
            }

            public void setIcon204(String icon204) {
                this.icon204 = icon204;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getIcon300() {
                return icon300;
            }

            public void setIcon300(String icon300) {
                this.icon300 = icon300;
            }
        }

        /**
         * id, parentid and ancestorid are all Strings. Nothing here looks up a parent or ancestor,
         * so any tree of labels must be built by callers matching these ids.
         */
        public static class LabelBean {

            private String id;
            private String parentid;
            private String ancestorid;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getParentid() {
                return parentid;
            }

            public void setParentid(String parentid) {
                this.parentid = parentid;
            }

            public String getAncestorid() {
                return ancestorid;
            }

            public void setAncestorid(String ancestorid) {
                this.ancestorid = ancestorid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

}
