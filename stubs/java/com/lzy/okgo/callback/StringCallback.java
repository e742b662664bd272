/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry here), written from the app's calls:
 * a Callback whose body is the response text.
 */
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        try {
            return body == null ? null : body.string();
        } finally {
            response.close();
        }
    }
}
