package com.zenbeno.bizaia_android.constant;

/**
 * 阅读页面翻页方向
 */

public class ReaderDirection {

    /**
     * 向左翻页
     */
    public static final int DIRECTION_LEFT = 0x01;

    /**
     * 向右翻页
     */
    public static final int DIRECTION_RIGHT = 0x02;
}
