/*
 * Runs the host's whole banner flow once under Robolectric and prints each answer. It initializes
 * through TapIQYManagerHolder, loads one banner through TapIQYBannerLoader, then drives the
 * returned session: sink, render, show, click, price, win or loss report, destroy. Answers is both
 * the init and the load callback, and it records what each returned. Sink records each ad event in
 * order. Calls must follow that order, since the loader test shows a load answers 9999 unless the
 * last init succeeded.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host: starts the adapter, loads a banner, shows and clicks it, prices it, reports
 * the auction against a rival bid and destroys it, printing every answer. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class TapIQYAdapterExample {

    @Test
    public void run() throws InterruptedException {
        // These values are static and are read before any init; they are only printed.
        System.out.println("partner version " + TapIQYManagerHolder.dirichletActualPartnerVersion()
                + ", pinned '" + TapIQYManagerHolder.dirichletPinnedPartnerVersion()
                + "', rules " + TapIQYManagerHolder.dirichletAdapterVersionRule()
                + "/" + TapIQYManagerHolder.dirichletPartnerVersionRule()
                + ", supported " + TapIQYManagerHolder.dirichletPlatformSupported()
                + ", capabilities " + TapIQYManagerHolder.dirichletCapabilityMask());
        Context context = RuntimeEnvironment.getApplication();
        Answers answers = new Answers();
        // The media.id property defaults to empty, and the loader test shows an empty media id
        // ends in init failure "1 appId is empty".
        new TapIQYManagerHolder().initialize(context, config(System.getProperty("media.id", "")), answers);
        // On init failure the run ends quietly, having printed only the failure line from Answers.
        if (!answers.initialized) {
            return;
        }
        // AdapterLoadRequest has the single method getPlacementId, so a lambda serves as the
        // request. An empty placement.id gives failure "2 codeId is empty".
        new TapIQYBannerLoader().load(context, () -> System.getProperty("placement.id", ""), answers);
        if (answers.failure != null) {
            return;
        }
        // The loader test shows a successful load yields exactly one session, so index 0 exists
        // once no failure was recorded.
        AdapterBannerSession session = answers.sessions.get(0);
        session.setEventSink(new Sink());
        // The render result is posted to the main looper, so it reaches the sink only when the
        // looper is idled, as the session test shows.
        ShadowLooper.idleMainLooper();
        // Attaching the view to an activity's window fires show. getView is a wrapper with the
        // SDK's banner view as its only child, and clicking that child fires click.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(session.getView());
        ((ViewGroup) session.getView()).getChildAt(0).performClick();

        // This is the bid's price, or 0 when the bid has none or it is not a number.
        long price = session.getPrice();
        System.out.println("price " + price + ", metadata " + session.getMetadata());
        // rival.price defaults to 0. Long.parseLong throws NumberFormatException on text that is
        // not a number.
        long rivalPrice = Long.parseLong(System.getProperty("rival.price", "0"));
        // The comparison is strict, so a tie counts as a loss. For example, price 150 against 100
        // wins and calls sendWin(150, 100, "IQY"), while the default case of 0 against 0 takes the
        // loss path.
        if (price > rivalPrice) {
            System.out.println("win over " + rivalPrice);
            session.sendWin(price, rivalPrice, "IQY");
        } else {
            String rivalDsp = System.getProperty("rival.dsp", "");
            System.out.println("loss to " + rivalDsp + " at " + rivalPrice);
            // rival.dsp defaults to empty, which the session test shows is reported under the name
            // for other.
            session.sendLoss(rivalPrice, "lower bid", rivalDsp);
        }
        // The report goes out on the reporter's own thread; give it time before the JVM ends.
        Thread.sleep(1000);
        // After destroy the session test shows getView returning null, so the next line prints
        // null.
        session.destroy();
        System.out.println("destroyed, view " + session.getView());
    }

    /** The host's config: the media id given, every privacy switch off. */
    static AdapterInitConfig config(String mediaId) {
        // Each getter returns a fixed value, apart from the media id.
        return new AdapterInitConfig() {
            @Override
            public String getMediaId() {
                return mediaId;
            }

            @Override
            public String getMediaName() {
                return "example";
            }

            @Override
            public boolean isDebug() {
                // Debug is on, and every other switch below is off or empty.
                return true;
            }

            @Override
            public boolean isCanGetInstallList() {
                return false;
            }

            @Override
            public String getOaid() {
                return "";
            }

            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public boolean isCanUsePhoneMacAddress() {
                return false;
            }

            @Override
            public boolean isCanUseSsid() {
                return false;
            }

            @Override
            public String getImei() {
                return "";
            }

            @Override
            public boolean isPersonalServerAd() {
                return false;
            }

            @Override
            public boolean isAdxServerAd() {
                return false;
            }

            @Override
            public boolean isAllowShowNotify() {
                return false;
            }

            @Override
            public boolean isCanListeningInstall() {
                return false;
            }
        };
    }

    /** Takes the init and the load answers; the last failure stays in {@link #failure}. */
    static final class Answers implements AdapterInitCallback, AdapterLoadCallback<AdapterBannerSession> {
        /**
         * One Answers serves both interfaces: onSuccess() is the init answer and onSuccess(List)
         * is the load answer. sessions gathers across loads, while failure keeps only the latest
         * one.
         */
        final List<AdapterBannerSession> sessions = new ArrayList<>();
        boolean initialized;
        String failure;

        @Override
        public void onSuccess() {
            // initialized is never reset, so a later failure leaves it true.
            initialized = true;
            System.out.println("init success");
        }

        @Override
        public void onSuccess(List<AdapterBannerSession> ads) {
            System.out.println("loaded " + ads.size() + " session(s)");
            // addAll appends, so the first loaded session stays at index 0.
            sessions.addAll(ads);
        }

        @Override
        public void onFailure(int code, String message) {
            // The format is "code message", which the tests compare whole, for example "2 codeId
            // is empty".
            failure = code + " " + message;
            System.out.println("failure " + failure);
        }
    }

    /** Prints every ad event and keeps them, with the last view handed over. */
    static final class Sink implements AdapterAdEventSink {
        /**
         * Events are kept in arrival order. view is overwritten by every event and becomes null
         * after close and after any video event.
         */
        final List<String> events = new ArrayList<>();
        View view;

        private void on(String event, View eventView) {
            System.out.println("event " + event);
            events.add(event);
            view = eventView;
        }

        @Override
        public void onShow(View v) {
            on("show", v);
        }

        @Override
        public void onClick(View v) {
            on("click", v);
        }

        @Override
        public void onClose() {
            on("close", null);
        }

        @Override
        public void onRenderSuccess(View v, int width, int height) {
            // The tests expect "render success 0x0" here.
            on("render success " + width + "x" + height, v);
        }

        @Override
        public void onRenderFailure(View v, int code, String message) {
            on("render failure " + code + " " + message, v);
        }

        @Override
        public void onVideoStart() {
            on("video start", null);
        }

        @Override
        public void onVideoPause() {
            on("video pause", null);
        }

        @Override
        public void onVideoComplete(long playedMillis) {
            // The session test expects "video complete 0" when the SDK reports completion.
            on("video complete " + playedMillis, null);
        }

        @Override
        public void onVideoFailure(int code, String message) {
            on("video failure " + code + " " + message, null);
        }
    }
}
