/*
 * Wraps the area list response: each entry carries an id, a name, a code and a
 * countries_and_regions string, read through getters only.
 */
package com.zenbeno.bizaia_android.mvp.magazine.bean;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Area list (getTerrainList). The entry's "code" is read as codeX, since BaseBean already has the envelope's code.
 */
public class CountryBean extends BaseBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        /**
         * Gson rejects a class whose fields, inherited ones included, share one JSON name, so the
         * Java name must differ while the key stays code.
         */
        @SerializedName("code")
        private String codeX;
        private String countries_and_regions;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCodeX() {
            return codeX;
        }

        public String getCountries_and_regions() {
            return countries_and_regions;
        }
    }
}
