/*
 * Wraps the FAQ response: the whole text arrives as one string in data.faq and is passed on
 * unparsed.
 */
package com.zenbeno.bizaia_android.mvp.main.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;

/**
 * Questions and answers (getFAQ): rich text.
 */
public class FAQBean extends BaseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String faq;

        public String getFaq() {
            return faq;
        }
    }
}
