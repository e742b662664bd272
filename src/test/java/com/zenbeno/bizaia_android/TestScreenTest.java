package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenbeno.bizaia_android.mvp.main.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The test screen shows its toast, then after 4 s the long text folded with "read more". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so the long text takes its real lines
public class TestScreenTest {

    @Test
    public void toastThenLongTextWithReadMore() {
        // The toast is already there when the launch returns, before any time is advanced.
        Activity test = AppHost.launch(new Intent(AppHost.app(), TestActivity.class)).get();
        assertEquals("ssss", ShadowToast.getTextOfLatestToast());
        View text = test.findViewById(R.id.expandTextView);
        // 3900 ms and then 200 ms more bracket the 4 s delay: the view is still empty just before
        // it and holds both lines just after.
        AppHost.advance(3900);
        assertTrue(AppHost.texts(text).isEmpty());
        AppHost.advance(200);
        List<String> shown = AppHost.texts(text);
        // The long text folds into two lines: its start, then the read-more link.
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).startsWith("MyReadMoreViewMyReadMoreView"));
        assertEquals("Read more", shown.get(1));
    }
}
