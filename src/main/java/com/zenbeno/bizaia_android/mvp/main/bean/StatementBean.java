/*
 * Wraps the privacy statement response: the whole text arrives as one string in data.statement and
 * is passed on unparsed.
 */
package com.zenbeno.bizaia_android.mvp.main.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;

/**
 * Privacy statement (getStatement): rich text.
 */
public class StatementBean extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String statement;

        public String getStatement() {
            return statement;
        }
    }
}
