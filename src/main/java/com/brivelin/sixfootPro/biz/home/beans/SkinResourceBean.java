/*
 * Plain mutable holder for a nested configuration: two long bounds, a version string, a tab bar
 * section and a navigation bar section. The tab bar section pairs an appearance block, which has
 * one ItemBean of five strings per entry, with a badge block, which has one type/value item per
 * entry. Data goes in through setters or, for badges, straight through public fields. Nothing is
 * checked or derived.
 */
package com.brivelin.sixfootPro.biz.home.beans;

public class SkinResourceBean {

    private long startTime;
    private long endTime;
    private String resource_ver;
    /**
     * Created eagerly, so getTabBar returns a non-null section until setTabBar(null) is called;
     * NavigationBar below starts null.
     */
    private TabBarBean TabBar = new TabBarBean();
    private NavigationBarBean NavigationBar;

    public long getStartTime() {
        return startTime;
    }

    /**
     * Takes an int that is widened into the long field, so only values within int range can be set
     * through this setter.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Same int-to-long widening as setStartTime.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getResource_ver() {
        return resource_ver;
    }

    public void setResource_ver(String resource_ver) {
        this.resource_ver = resource_ver;
    }

    public TabBarBean getTabBar() {
        return TabBar;
    }

    public void setTabBar(TabBarBean tabBar) {
        TabBar = tabBar;
    }

    public static class TabBarBean {
        /**
         * Both sub-blocks start as empty instances, so a chain such as getAppearance().getHome()
         * needs no null check on the block; the entry itself is null until it is set.
         */
        private AppearanceBean appearance = new AppearanceBean();
        private BadgeBean badge = new BadgeBean();

        public AppearanceBean getAppearance() {
            return appearance;
        }

        public void setAppearance(AppearanceBean appearance) {
            this.appearance = appearance;
        }

        public BadgeBean getBadge() {
            return badge;
        }

        public void setBadge(BadgeBean badge) {
            this.badge = badge;
        }

        /**
         * Holds one field per slot, with three separate record_ variants. Every entry stays null
         * until its setter is called.
         */
        public static class AppearanceBean {
            private ItemBean home;
            private ItemBean companion;
            private ItemBean record_normal;
            private ItemBean record_paused;
            private ItemBean record_recording;
            private ItemBean shop;
            private ItemBean mine;

            public ItemBean getHome() {
                return home;
            }

            public void setHome(ItemBean home) {
                this.home = home;
            }

            public ItemBean getCompanion() {
                return companion;
            }

            public void setCompanion(ItemBean companion) {
                this.companion = companion;
            }

            public ItemBean getRecord_normal() {
                return record_normal;
            }

            public void setRecord_normal(ItemBean record_normal) {
                this.record_normal = record_normal;
            }

            public ItemBean getRecord_paused() {
                return record_paused;
            }

            public void setRecord_paused(ItemBean record_paused) {
                this.record_paused = record_paused;
            }

            public ItemBean getRecord_recording() {
                return record_recording;
            }

            public void setRecord_recording(ItemBean record_recording) {
                this.record_recording = record_recording;
            }

            public ItemBean getShop() {
                return shop;
            }

            public void setShop(ItemBean shop) {
                this.shop = shop;
            }

            public ItemBean getMine() {
                return mine;
            }

            public void setMine(ItemBean mine) {
                this.mine = mine;
            }

            /**
             * Five independent strings; no format is checked for any of them.
             */
            public static class ItemBean {
                private String img;
                private String img_s;
                private String txt_color;
                private String txt_color_s;
                private String txt;

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public String getImg_s() {
                    return img_s;
                }

                public void setImg_s(String img_s) {
                    this.img_s = img_s;
                }

                public String getTxt_color() {
                    return txt_color;
                }

                public void setTxt_color(String txt_color) {
                    this.txt_color = txt_color;
                }

                public String getTxt_color_s() {
                    return txt_color_s;
                }

                public void setTxt_color_s(String txt_color_s) {
                    this.txt_color_s = txt_color_s;
                }

                public String getTxt() {
                    return txt;
                }

                public void setTxt(String txt) {
                    this.txt = txt;
                }


            }


        }
        /**
         * Unlike AppearanceBean, exposes public fields with no accessors and has no record slot;
         * every field starts null.
         */
        public static class BadgeBean {
            public BadgeBeanItem  home;
            public BadgeBeanItem  companion;
            public BadgeBeanItem  shop;
            public BadgeBeanItem  mine;
        }

        /**
         * A pair of free-form strings; nothing here limits type to a fixed set of values.
         */
        public static class BadgeBeanItem {
            public String type;
            public String value;
        }
    }

    public NavigationBarBean getNavigationBar() {
        return NavigationBar;
    }

    public void setNavigationBar(NavigationBarBean navigationBar) {
        NavigationBar = navigationBar;
    }

    /**
     * Has no members, so an instance holds nothing.
     */
    public static class NavigationBarBean {
	}
}
