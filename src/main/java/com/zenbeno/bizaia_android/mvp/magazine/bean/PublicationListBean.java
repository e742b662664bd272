/*
 * Wraps one page of a paged list of publications or leaflets. data holds that page's entries and
 * the firstPage / lastPage flags. Each entry carries the ids, name, cover image and creation time
 * of one item.
 */
package com.zenbeno.bizaia_android.mvp.magazine.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of publications or leaflets (getPublicationList, getLeafList). per_id is 0 for a leaflet, else the newest issue's id.
 */
public class PublicationListBean extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;
        private boolean firstPage;
        /**
         * The bean keeps no page number or total count, so lastPage is its only end-of-list
         * signal.
         */
        private boolean lastPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public static class ListBean implements Serializable {
            private int id;
            /**
             * An int, so a missing per_id key also reads as 0, the same value a leaflet has.
             */
            private int per_id;
            private String name;
            private String cover_image;
            private String created_time;

            public int getId() {
                return id;
            }

            public int getPer_id() {
                return per_id;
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
        }
    }
}
