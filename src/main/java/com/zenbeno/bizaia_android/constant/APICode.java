/*
 * Classifies server return codes: ok is true only for 2000, so 201 or any other code gives false.
 */
package com.zenbeno.bizaia_android.constant;

public class APICode {
    //两种状态，一个数成功返回码，一个是服务端失败返回码
    static final int SUCCESS = 2000;

    static final int ERROR = 201;

    public static boolean ok(int code) {
        return SUCCESS == code;
    }

}
