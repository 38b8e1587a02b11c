/*
 * Drives TapIQYBannerSession through sink events, bid price and metadata, and win and loss
 * reports. The class starts one local bid_info server and points the iqy.bid_info.url property at
 * it. The server's handler queues each POST body in reports, and nextReport waits for them in
 * turn. load() initializes and loads for zone-1 as a host does. HandMadeBanner lets a test build a
 * session itself and fire listener methods directly.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import static com.tapsdk.tapad.lib_iqyadapter.TapIQYAdapterExample.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mcto.sspsdk.IQyBanner;
import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;
import com.tapsdk.tapad.lib_iqyadapter.TapIQYAdapterExample.Answers;
import com.tapsdk.tapad.lib_iqyadapter.TapIQYAdapterExample.Sink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bidinfo.BidInfoServer;

@RunWith(RobolectricTestRunner.class)
public class TapIQYBannerSessionTest {
    /**
     * The queue is static because the server's handler thread fills it while the tests drain it.
     */
    private static final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private static HttpServer server;

    @BeforeClass
    public static void startBidInfoServer() throws Exception {
        // Port 0 makes BidInfoServer take a free loopback port, and the URL below uses the port
        // actually bound.
        server = BidInfoServer.start(0, reports::add);
        System.setProperty("iqy.bid_info.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/bid_info");
    }

    @AfterClass
    public static void stopBidInfoServer() {
        server.stop(0);
    }

    @After
    public void clearBid() {
        // IQYNative.loadBannerAd reads qy.stub.price at each load, so clearing it stops one test's
        // bid from reaching the next.
        System.clearProperty("qy.stub.price");
    }

    /** Starts the adapter and loads one banner for placement zone-1, as the host does. */
    private static AdapterBannerSession load() {
        Context context = RuntimeEnvironment.getApplication();
        Answers answers = new Answers();
        new TapIQYManagerHolder().initialize(context, config("media-1"), answers);
        new TapIQYBannerLoader().load(context, () -> "zone-1", answers);
        // This throws IndexOutOfBoundsException if init or load failed, since sessions is then
        // empty.
        return answers.sessions.get(0);
    }

    private static JSONObject nextReport() throws Exception {
        // Reports arrive on another thread, so this waits up to 5 seconds. A null body means
        // nothing came, and the assertion fails with that message.
        String body = reports.poll(5, TimeUnit.SECONDS);
        assertNotNull("no bid_info report arrived", body);
        return new JSONObject(body);
    }

    /** Every report names the placement, the traffic platform and the banner's impression. */
    private static void assertSentFor(AdapterBannerSession session, JSONObject report) throws Exception {
        assertEquals("zone-1", report.getString("ad_zone"));
        assertEquals(5564, report.getInt("website"));
        // The report's impression id must match the request_id in the session's metadata.
        assertEquals(session.getMetadata().get("request_id"), report.getString("impression_id"));
    }

    /** A banner whose events the test fires by hand, since the SDK's strip banner has no close or video. */
    private static final class HandMadeBanner implements IQyBanner {
        /**
         * The listener is captured so tests can fire events by hand. view stays null unless a test
         * sets it.
         */
        IAdInteractionListener listener;
        View view;

        @Override
        public void setBannerInteractionListener(IAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public View getBannerView() {
            return view;
        }

        @Override
        public Map<String, String> getAdExtra() {
            return null;
        }

        @Override
        public void destroy() {
        }
    }

    @Test
    public void renderHandsTheSinkTheWrapperOfTheBannerView() {
        AdapterBannerSession session = load();
        Sink sink = new Sink();
        session.setEventSink(sink);
        ShadowLooper.idleMainLooper();

        // Only render is expected, because the view is not yet attached to a window.
        assertEquals(Collections.singletonList("render success 0x0"), sink.events);
        // The sink receives the session's wrapper view, not the SDK's banner view.
        assertSame(session.getView(), sink.view);
        assertEquals(1, ((ViewGroup) sink.view).getChildCount());
    }

    @Test
    public void renderWithoutABannerViewIsAFailure() {
        HandMadeBanner banner = new HandMadeBanner();
        TapIQYBannerSession session = new TapIQYBannerSession(banner, "zone-1");
        Sink sink = new Sink();
        session.setEventSink(sink);
        // Render success is fired with no banner view. The failure still reaches the sink only
        // after the main looper is idled.
        banner.listener.onRenderSuccess();
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("render failure -1 爱奇艺 Banner 视图挂载失败"), sink.events);
    }

    @Test
    public void showOnAttachAndClickOnTheBannerViewReachTheSink() {
        AdapterBannerSession session = load();
        Sink sink = new Sink();
        session.setEventSink(sink);
        ShadowLooper.idleMainLooper();
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(session.getView());
        ((ViewGroup) session.getView()).getChildAt(0).performClick();

        assertEquals(Arrays.asList("render success 0x0", "show", "click"), sink.events);
    }

    @Test
    public void closeAndVideoEventsReachTheSink() {
        HandMadeBanner banner = new HandMadeBanner();
        TapIQYBannerSession session = new TapIQYBannerSession(banner, "zone-1");
        Sink sink = new Sink();
        session.setEventSink(sink);
        // The expected mapping is: close to close, start to video start, stop to video pause,
        // complete to video complete 0, and play error to video failure with code -1.
        banner.listener.onAdClose();
        banner.listener.onAdStart();
        banner.listener.onAdStop();
        banner.listener.onAdComplete();
        banner.listener.onAdPlayError();

        assertEquals(Arrays.asList("close", "video start", "video pause", "video complete 0",
                "video failure -1 爱奇艺banner播放错误"), sink.events);
    }

    @Test
    public void destroyCancelsRenderDropsTheSinkAndTheView() {
        AdapterBannerSession session = load();
        Sink sink = new Sink();
        session.setEventSink(sink);
        // destroy runs before the posted render runs, so the render finds no listener and no event
        // arrives. The view is also dropped.
        session.destroy();
        ShadowLooper.idleMainLooper();

        assertTrue(sink.events.isEmpty());
        assertNull(session.getView());
    }

    @Test
    public void priceAndMetadataComeFromTheBid() {
        // The price text "150" should yield getPrice 150 and a metadata price of "150", kept as a
        // string.
        System.setProperty("qy.stub.price", "150");
        AdapterBannerSession session = load();

        assertEquals(150, session.getPrice());
        Map<String, Object> metadata = session.getMetadata();
        assertEquals("150", metadata.get("price"));
        assertNotNull(metadata.get("request_id"));
    }

    @Test
    public void priceIsZeroWhenNotANumberOrMissing() {
        System.setProperty("qy.stub.price", "abc");
        // Text that is not a number prices at 0. A missing price also gives 0 and leaves no price
        // key in the metadata.
        assertEquals(0, load().getPrice());

        System.clearProperty("qy.stub.price");
        AdapterBannerSession noBid = load();
        assertEquals(0, noBid.getPrice());
        Map<String, Object> metadata = noBid.getMetadata();
        assertFalse(metadata.containsKey("price"));
        assertNotNull(metadata.get("request_id"));
    }

    @Test
    public void winIsReportedWithTheFollower() throws Exception {
        AdapterBannerSession session = load();
        // A win with second price 100 should report bid_status 0, with 100 as follower_price and
        // the name mapped from IQY as follower_dsp.
        session.sendWin(120, 100, "IQY");

        JSONObject report = nextReport();
        assertEquals(0, report.getInt("bid_status"));
        assertEquals("爱奇艺", report.getString("follower_dsp"));
        assertEquals(100, report.getLong("follower_price"));
        assertSentFor(session, report);
    }

    @Test
    public void lossIsReportedWithTheWinnerAndReasonOne() throws Exception {
        AdapterBannerSession session = load();
        // A loss to 100 from CSJ should report bid_status 1, winner_price 100, the name mapped
        // from CSJ and lose_reason 1 for the reason "lower bid".
        session.sendLoss(100, "lower bid", "CSJ");

        JSONObject report = nextReport();
        assertEquals(1, report.getInt("bid_status"));
        assertEquals("穿山甲", report.getString("winner_dsp"));
        assertEquals(100, report.getLong("winner_price"));
        assertEquals(1, report.getInt("lose_reason"));
        assertSentFor(session, report);
    }

    @Test
    public void dspCodesAreMappedUnknownOnesSentUnchangedAndEmptyOnesAsOther() throws Exception {
        AdapterBannerSession session = load();
        // Reports are read back in the order sent. GDT maps to a fixed name, KS is sent unchanged,
        // and an empty code becomes the name for other.
        session.sendLoss(100, "lower bid", "GDT");
        session.sendLoss(100, "lower bid", "KS");
        session.sendLoss(100, "lower bid", "");

        assertEquals("广点通", nextReport().getString("winner_dsp"));
        assertEquals("KS", nextReport().getString("winner_dsp"));
        assertEquals("其他", nextReport().getString("winner_dsp"));
    }
}
