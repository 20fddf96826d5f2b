/*
 * Holds one advert response: a BaseMode subclass that carries a single Adve payload with the click
 * link, image, delay, name, video flag, type and previous image name. Both classes are
 * Serializable, so the whole object can be stored as a saved advert or passed as an event model.
 * Adve is a non-static inner class, so each Adve instance belongs to an enclosing AdveMode.
 */
package com.telvolio.webapp.modes;

import java.io.Serializable;

public class AdveMode extends BaseMode implements Serializable{

    private Adve datas;

    public class Adve implements Serializable{

        private String ad_url;//广告链接
        private String ad_pic;//广告图片

        private long ad_delay_time;//延时消失时间
        /**
         * DownloadAdveService compares this name with the saved advert's name and looks for a
         * cached file named after it plus ".png".
         */
        private String ad_name;//广告名称(文件名称,验证是否需要下载图片)

        private int is_video;//是否为全屏视频
        /**
         * In DownloadAdveService, 0 and 1 are handled as image adverts, 2 starts AdvertLauncher,
         * and any other value is reported as an advert error.
         */
        private int ad_type;//广告类型
        /**
         * Set on the client to the previous advert's name plus ".png", or left empty when there
         * was none.
         */
        private String old_name;//旧图片名称，用于删除旧图片，服务为下发

        public String getAd_url() {
            return ad_url;
        }

        public void setAd_url(String ad_url) {
            this.ad_url = ad_url;
        }

        public String getAd_pic() {
            return ad_pic;
        }

        public void setAd_pic(String ad_pic) {
            this.ad_pic = ad_pic;
        }

        public long getAd_delay_time() {
            return ad_delay_time;
        }

        public void setAd_delay_time(long ad_delay_time) {
            this.ad_delay_time = ad_delay_time;
        }

        public String getAd_name() {
            return ad_name;
        }

        public void setAd_name(String ad_name) {
            this.ad_name = ad_name;
        }

        public int getIs_video() {
            return is_video;
        }

        public void setIs_video(int is_video) {
            this.is_video = is_video;
        }

        public int getAd_type() {
            return ad_type;
        }

        public void setAd_type(int ad_type) {
            this.ad_type = ad_type;
        }

        public String getOld_name() {
            return old_name;
        }

        public void setOld_name(String old_name) {
            this.old_name = old_name;
        }
    }

    public Adve getDatas() {
        return datas;
    }

    public void setDatas(Adve datas) {
        this.datas = datas;
    }
}
