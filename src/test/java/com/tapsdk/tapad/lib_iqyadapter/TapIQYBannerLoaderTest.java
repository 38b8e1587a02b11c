/*
 * Checks the answers a host gets from init and load through Answers. A good media id lets a load
 * return one session. An empty media id carries the SDK's code 1 and makes later loads fail with
 * 9999. An empty placement passes the SDK's code 2 through unchanged.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import static com.tapsdk.tapad.lib_iqyadapter.TapIQYAdapterExample.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tapsdk.tapad.lib_iqyadapter.TapIQYAdapterExample.Answers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TapIQYBannerLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Answers initialize(String mediaId) {
        Answers answers = new Answers();
        new TapIQYManagerHolder().initialize(context, config(mediaId), answers);
        return answers;
    }

    private Answers load(String placementId) {
        Answers answers = new Answers();
        new TapIQYBannerLoader().load(context, () -> placementId, answers);
        return answers;
    }

    @Test
    public void initSuccessLetsALoadGiveExactlyOneSession() {
        Answers init = initialize("media-1");
        assertTrue(init.initialized);
        assertNull(init.failure);

        Answers load = load("zone-1");
        assertNull(load.failure);
        assertEquals(1, load.sessions.size());
    }

    @Test
    public void initFailurePassesItsCodeOnAndBlocksLoads() {
        // A successful init comes first on purpose. QySdk.init returns before touching its client
        // when it fails, so that client stays set, yet loads must still be refused after the
        // latest init failed.
        initialize("media-1");
        Answers init = initialize("");
        assertEquals(false, init.initialized);
        assertEquals("1 appId is empty", init.failure);

        Answers load = load("zone-1");
        assertEquals("9999 请初始化SDK", load.failure);
        assertTrue(load.sessions.isEmpty());
    }

    @Test
    public void loadPassesTheSdkErrorOn() {
        // Each test initializes first, so it relies neither on test order nor on what an earlier
        // test left.
        initialize("media-1");
        Answers load = load("");
        assertEquals("2 codeId is empty", load.failure);
        assertTrue(load.sessions.isEmpty());
    }
}
