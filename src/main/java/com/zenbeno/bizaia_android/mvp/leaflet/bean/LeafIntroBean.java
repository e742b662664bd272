/*
 * Holds the response for a single leaflet: the envelope fields come from BaseBean, and the
 * leaflet's own fields sit in the nested DataBean. Both expose getters only.
 */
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

    /**
     * Getters only, and the field names keep the response's snake_case keys, so nothing here is
     * reshaped or converted.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String cover_image;
        private String created_time;
        private String uccn;
        private String intro;
        /**
         * Kept as the raw int from the response; no meaning is given to its values here.
         */
        private int direction;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getCreated_time() {
            return created_time;
        }

        public String getUccn() {
            return uccn;
        }

        public String getIntro() {
            return intro;
        }

        public int getDirection() {
            return direction;
        }
    }
}
