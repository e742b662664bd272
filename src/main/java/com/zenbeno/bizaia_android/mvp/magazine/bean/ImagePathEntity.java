/*
 * Plain data holder that pairs a publication id and a dId with three path strings (path1, path2,
 * landPath) and an int direction, exposed through getter and setter pairs that do no checks. Its
 * fields are the same as the ones ReadProgressEntity keeps, without the reading-state fields.
 */
package com.zenbeno.bizaia_android.mvp.magazine.bean;

public class ImagePathEntity {
     private int publishId;
     private int dId;
     private String path1;
     private String path2;
     private String landPath;
     private int direction;

    public int getPublishId() {
        return publishId;
    }

    public void setPublishId(int publishId) {
        this.publishId = publishId;
    }

    public int getdId() {
        return dId;
    }

    public void setdId(int dId) {
        this.dId = dId;
    }

    public String getPath1() {
        return path1;
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }

    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }

    public String getLandPath() {
        return landPath;
    }

    public void setLandPath(String landPath) {
        this.landPath = landPath;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
