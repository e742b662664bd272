package com.zenbeno.bizaia_android.mvp.magazine.bean;

import com.zenbeno.libs.base.mvp.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Carousel images (getCarouselImage): each entry has an image uri on the image host and an optional link.
 */
public class CarouseImageBean extends BaseBean implements Serializable {
    /**
     * Every entry is read, and link can be null for a banner that only shows its image.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String image_uri;
        private String link;

        public String getImage_uri() {
            return image_uri;
        }

        public String getLink() {
            return link;
        }
    }
}
