/*
 * Feeds raw response bodies and a transport error into an anonymous HttpCallBackListenerImpl and
 * checks which of its two hooks runs. The subclass stores the bean from onDealSuccess in success
 * and writes onDealError as "code msg" into error, so each test checks those fields and the latest
 * toast. Robolectric supplies the toast shadow and the string resources the expected texts come
 * from.
 */
package com.zenbeno.bizaia_android;

import com.lzy.okgo.model.Response;
import com.zenbeno.bizaia_android.listener.HttpCallBackListenerImpl;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The branches of HttpCallBackListenerImpl that every request of the home page goes through. */
@RunWith(RobolectricTestRunner.class)
public class MagazineHttpCallbackTest {
    private UpdateBean success;
    private String error;

    /**
     * JUnit builds a new test object for each method, so every test starts with success and error
     * both null.
     */
    private final HttpCallBackListenerImpl<UpdateBean> listener = new HttpCallBackListenerImpl<UpdateBean>() {
        @Override
        protected void onDealSuccess(UpdateBean bean) {
            success = bean;
        }

        @Override
        protected void onDealError(int code, String msg) {
            error = code + " " + msg;
        }
    };

    private void answer(String body) {
        // The body is wrapped as a successful OkGo response, so only the listener's parsing of the
        // body decides which hook runs.
        listener.onSuccess(Response.success(body), 0);
    }

    private static String text(int id) {
        return AppHost.app().getString(id);
    }

    @Test
    public void serverErrorCodeHandsOnCodeAndMessage() {
        answer("{\"code\":4001,\"msg\":\"code is required\",\"data\":null}");
        // The server's own error code is passed on unchanged: code 4001 with msg "code is
        // required" becomes "4001 code is required".
        assertEquals("4001 code is required", error);
        assertNull(success);
    }

    @Test
    public void bodyThatIsNoJsonBeanShowsDataFormatErrorOnly() {
        // A body that cannot be parsed into the bean raises only a toast, and neither hook is
        // called.
        answer("<html>502 Bad Gateway</html>");
        assertEquals(text(R.string.dataFormatError), ShadowToast.getTextOfLatestToast());
        assertNull(success);
        assertNull(error);
    }

    @Test
    public void transportErrorShowsRequestErrAndHandsOnMinus200() {
        listener.onError(Response.<String>error(new IOException("refused")), 0);
        assertEquals(text(R.string.requestErr), ShadowToast.getTextOfLatestToast());
        // A failed request is passed on as code -200, with the requestErr text as its message.
        assertEquals("-200 " + text(R.string.requestErr), error);
    }
}
