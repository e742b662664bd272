/*
 * Wraps the terms-of-use response: the whole text arrives as one string in data.clause and is
 * passed on unparsed.
 */
package com.zenbeno.bizaia_android.mvp.main.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;

/**
 * Terms of use (getClause): rich text.
 */
public class ClauseBean extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String clause;

        public String getClause() {
            return clause;
        }
    }
}
