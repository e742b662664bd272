/*
 * Models only the parts of a geocoder reply that are read: the status string and, for each result,
 * the long names of its address components.
 */
package com.zenbeno.bizaia_android.mvp.magazine.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Geocoder answer read by LocationUtils (status, results[].address_components[].long_name).
 */
public class LocaleBean extends BaseBean implements Serializable {
    private String status;
    /**
     * Null when the reply has no results key at all; an empty array gives an empty list instead.
     */
    private List<ResultsBean> results;

    public String getStatus() {
        return status;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean implements Serializable {
        private List<AddressComponentsBean> address_components;

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public static class AddressComponentsBean implements Serializable {
            private String long_name;

            public String getLong_name() {
                return long_name;
            }
        }
    }
}
