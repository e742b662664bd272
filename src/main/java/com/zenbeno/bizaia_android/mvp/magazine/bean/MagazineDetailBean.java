/*
 * Wraps a page-image response: data holds the page entries, each reduced to a uri, together with a
 * totalRow count.
 */
package com.zenbeno.bizaia_android.mvp.magazine.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The page images of an issue or leaflet (getReaderPer, getReaderLeaf).
 */
public class MagazineDetailBean extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;
        /**
         * Taken from the response as sent; it is not computed from the size of list.
         */
        private int totalRow;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalRow() {
            return totalRow;
        }

        public static class ListBean implements Serializable {
            private String uri;

            public String getUri() {
                return uri;
            }
        }
    }
}
