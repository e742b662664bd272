/*
 * String keys, each equal to its field name, for values stored under these names, such as header
 * heights, item widths, read progress, an update flag and a version code.
 */
package com.zenbeno.bizaia_android.constant;

public class SharePrefrenceConst {

    //刊物页广告头高度
    public static final String MAGAZINE_AREA_HEAD = "MAGAZINE_AREA_HEAD";
    //刊物页CategoryHead高度
    public static final String MAGAZINE_CATEGORY_HEAD = "MAGAZINE_CATEGORY_HEAD";
    //刊物页Item宽度
    public static final String MAGAZINE_ITEM_WIDTH = "MAGAZINE_ITEM_WIDTH";
    /**
     * This key is kept apart from MAGAZINE_ITEM_WIDTH, so each width is stored under its own name.
     */
    public static final String MAGAZINE_LANDS_ITEM_WIDTH = "MAGAZINE_LANDS_ITEM_WIDTH";

    public static final String READ_PROGRESS ="READ_PROGRESS";

    //是否需要刷新
    public static final String UPDATE ="UPDATE";


    /**
     * The value equals the field name, VERSION_CODE.
     */
    public static final String VERSION_CODE = "VERSION_CODE";
}
