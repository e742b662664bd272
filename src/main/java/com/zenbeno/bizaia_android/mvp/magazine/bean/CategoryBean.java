/*
 * Wraps the category response as a list of entries, each holding one category's numeric id and its
 * display name.
 */
package com.zenbeno.bizaia_android.mvp.magazine.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Category list (getCategoryList).
 */
public class CategoryBean extends BaseBean implements Serializable {
    /**
     * Returned as is by getData, so it is null when the response carries no data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
