/*
 * Wraps the issue list of one publication. data holds the issue entries plus totalRow. Each entry
 * carries the same descriptive fields as a single leaflet's DataBean in LeafIntroBean, with
 * periodical_uri added.
 */
package com.zenbeno.bizaia_android.mvp.magazine.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The issues of one publication (getPerList), newest first.
 */
public class PublicationGroupBean extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null when the response has no list key; getList hands it back unchanged.
         */
        private List<ListBean> list;
        /**
         * Read as sent, not derived from list, so the two can disagree.
         */
        private int totalRow;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalRow() {
            return totalRow;
        }

        public static class ListBean implements Serializable {
            private int id;
            private String name;
            /**
             * Kept as the response's string; no date parsing happens in the bean.
             */
            private String created_time;
            private String uccn;
            private String intro;
            private String cover_image;
            private int direction;
            /**
             * The one field an issue has beyond a leaflet's DataBean.
             */
            private String periodical_uri;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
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

            public String getCover_image() {
                return cover_image;
            }

            public int getDirection() {
                return direction;
            }

            public String getPeriodical_uri() {
                return periodical_uri;
            }
        }
    }
}
