package com.zenbeno.libs.base.mvp;

import java.io.Serializable;

/**
 * The envelope every server answer shares: {"code": ..., "msg": ..., "data": ...}. Subclasses add
 * their own data field.
 */
public class BaseBean implements Serializable {

    /**
     * Gson fills these by name from the "code" and "msg" keys; a missing key leaves 0 or null.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
