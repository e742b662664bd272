package com.zenbeno.bizaia_android.mvp.leaflet.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;

/**
 * One leaflet (getLeaf); data is null when the leaflet does not exist.
 */
public class LeafIntroBean extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String cover_image;
        private String created_time;
        private String uccn;
        private String intro;
        private int direction;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public String getUccn() {
            return uccn;
        }

        public void setUccn(String uccn) {
            this.uccn = uccn;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }
    }
}
