package com.zenbeno.bizaia_android.mvp.magazine.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;

/**
 * The latest app version (getAppVersion): version code as a string and the .apk uri on the image host.
 */
public class UpdateBean extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * This is a string: parse it before comparing, since as text "10" sorts before "9".
         */
        private String version;
        private String app_uri;

        public String getVersion() {
            return version;
        }

        public String getApp_uri() {
            return app_uri;
        }
    }
}
