/*
 * Calls HttpData.peiyinList against the test host and checks both its success path and its error
 * path.
 */
package com.kx.tts;

import static com.kx.tts.TestSupport.until;
import static org.junit.Assert.assertEquals;

import com.kx.tts.entity.OneData;
import com.kx.tts.http.HttpData;
import com.yc.basis.http.BaseHttpListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpDataTest {

    @Test
    public void peiyinListParsesRowsAndReportsServerError() {
        TestSupport.host();
        Object[] got = new Object[2];
        BaseHttpListener l = new BaseHttpListener() {
            public void success(Object o) {
                got[0] = o;
            }

            public void error(String m) {
                got[1] = m;
            }
        };
        // Category 243 gives four rows. The first has no background audio and so has an empty
        // bgUrl, while the audio and bgUrl fields come back as full URLs under the API base
        // followed by files/.
        HttpData.peiyinList(1, "243", l);
        until(() -> got[0] != null);
        List<OneData> rows = (List<OneData>) got[0];
        String files = System.getProperty("tts.api.url") + "files/";
        assertEquals(4, rows.size());
        assertEquals("", rows.get(0).bgUrl);
        OneData d = rows.get(2);
        assertEquals("买一送一", d.title);
        assertEquals("今日特惠，指定商品买一送一，欢迎新老顾客进店选购，机会难得！", d.desc);
        assertEquals(files + "sample1.wav", d.audio);
        assertEquals(files + "bg1.wav", d.bgUrl);

        // An unknown category makes the server answer with an error: the listener receives an
        // empty message, and the server's own text is shown as a toast instead.
        HttpData.peiyinList(1, "999", l);
        until(() -> got[1] != null);
        assertEquals("", got[1]);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
