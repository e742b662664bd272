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

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String version;
        private String app_uri;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getApp_uri() {
            return app_uri;
        }

        public void setApp_uri(String app_uri) {
            this.app_uri = app_uri;
        }
    }
}
