/*
 * Checks the request parameters ShellUtils builds from the context set on ContextHolder, and that
 * decrypt returns empty text for the input shown.
 */
package com.pridefen.ads.utils.shell;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.pridefen.ads.utils.ContextHolder;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void paramsDescribeTheAppAndKeepTheToken() throws Exception {
        // A fixed ANDROID_ID makes "aid" predictable; the context has to be set before getParams
        // reads it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ContextHolder.setContext(app);
        Map<String, String> params = ShellUtils.getInstance().getParams();
        assertEquals(app.getPackageName(), params.get("pn"));
        assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode),
                params.get("msv"));
        assertEquals("a1b2c3", params.get("aid"));
        assertEquals("Android", params.get("os"));
        // The token has 36 characters, and a second call returns the same one, so it is kept
        // rather than made anew on each call.
        assertEquals(36, params.get("token").length());
        assertEquals(params.get("token"), ShellUtils.getInstance().getParams().get("token"));
    }

    @Test
    public void decryptGivesEmptyText() {
        assertEquals("", ShellUtils.getInstance().decrypt("c2VjcmV0"));
    }
}
