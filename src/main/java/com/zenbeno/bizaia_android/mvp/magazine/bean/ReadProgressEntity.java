/*
 * Mutable holder with the same publication id, dId and three paths as ImagePathEntity, plus
 * reading state: a count, a landscape flag, a position and a readNow flag. Only publishId and dId
 * are private. The other fields are package-visible, so code in the bean package can set them
 * without going through the setters.
 */
package com.zenbeno.bizaia_android.mvp.magazine.bean;

public class ReadProgressEntity {
    private int publishId;
    private int dId;
    String path1;
    String path2;
    String landPath;
    int count;
    boolean isLand;
    /**
     * Nothing here ties position to count; any int is stored.
     */
    int position;
    boolean readNow;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isLand() {
        return isLand;
    }

    /**
     * The setter is named setLand to match the boolean getter isLand(). Its parameter name differs
     * from the field, so the field is assigned without this.
     */
    public void setLand(boolean land) {
        isLand = land;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isReadNow() {
        return readNow;
    }

    public void setReadNow(boolean readNow) {
        this.readNow = readNow;
    }
}
