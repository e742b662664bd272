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

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;
        private int totalRow;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getTotalRow() {
            return totalRow;
        }

        public void setTotalRow(int totalRow) {
            this.totalRow = totalRow;
        }

        public static class ListBean implements Serializable {
            private int id;
            private String name;
            private String created_time;
            private String uccn;
            private String intro;
            private String cover_image;
            private int direction;
            private String periodical_uri;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCreated_time() {
                return created_time;
            }

            public void setCreated_time(String created_time) {
                this.created_time = created_time;
            }

            public String getUccn() {
                return uccn;
            }

            public void setUccn(String uccn) {
                this.uccn = uccn;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getCover_image() {
                return cover_image;
            }

            public void setCover_image(String cover_image) {
                this.cover_image = cover_image;
            }

            public int getDirection() {
                return direction;
            }

            public void setDirection(int direction) {
                this.direction = direction;
            }

            public String getPeriodical_uri() {
                return periodical_uri;
            }

            public void setPeriodical_uri(String periodical_uri) {
                this.periodical_uri = periodical_uri;
            }
        }
    }
}
