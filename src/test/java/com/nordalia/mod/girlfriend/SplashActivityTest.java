/*
 * Runs SplashActivity against a local HTTP server that serves a JSON config and a small PNG logo,
 * and checks each route to MainActivity. These routes are no config, config that turns ads off,
 * lacks fields or can't be read, a shown and closed cross-promotion, and ad callbacks. Private
 * fields are reached by reflection to point the splash at the server and to read the AdMob
 * listener.
 */
package com.nordalia.mod.girlfriend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private HttpServer server;
    /**
     * Served for every path but /logo and read on each request, so load() sets it before the
     * splash fetches.
     */
    private String body;
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ByteArrayOutputStream logo = new ByteArrayOutputStream();
        // A 7x5 black PNG; the promotion test checks its width of 7 on the bitmap Picasso loads.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", logo);
        // Port 0 lets the system pick a free port, which config() reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = exchange.getRequestURI().getPath().equals("/logo") ? logo.toByteArray() : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // Clears Picasso's private static singleton so the next test builds its own instance
        // instead of reusing this one.
        field(Picasso.class, "singleton").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones, and
        // setAccessible opens private ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private AdListener adMobListener() throws Exception {
        // Reads the splash's private mInterstitialAd, then the listener field on that ad's own
        // class, which stays null until the splash sets a listener.
        Object ad = field(SplashActivity.class, "mInterstitialAd").get(splash);
        return (AdListener) field(ad.getClass(), "listener").get(ad);
    }

    /** Starts the splash and forgets the MainActivity that the shipped key leads to. */
    private void start() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Setting up the splash already starts MainActivity. Taking that intent and resetting
        // isFinishing leaves assertMainStarted to judge only what happens afterwards.
        shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).resetIsFinishing();
    }

    /** Runs DownloadServer on the served json at url as onCreate would. */
    private void load(String url, String json) throws Exception {
        body = json;
        start();
        field(SplashActivity.class, "url").set(splash, new URL(url));
        // get waits up to 10 seconds for the background part and throws TimeoutException after
        // that. idle then runs what it posted to the main thread.
        splash.new DownloadServer().execute().get(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
    }

    private String config() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    private String promotion(boolean activeAds) {
        return "{\"activeAds\":" + activeAds + ",\"crossPromotionPackage\":\"com.example.promo\",\"crossPromotionLogo\":\""
                + config().replace("config", "logo") + "\"}";
    }

    private void assertMainStarted() {
        // Removes the intent it returns, so each call needs a new start. If nothing was started,
        // next is null and the test fails with NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private void waitForScheduledAds() throws Exception {
        // Thread.sleep moves only the wall clock, not the main looper's clock. After 5.5 seconds,
        // idle runs whatever the looper has queued, and the ad tests count on that including the
        // splash's scheduled ad step.
        Thread.sleep(5500);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startWithShippedKeyGoesToMainActivity() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(splash.findViewById(R.id.ivBackground));
        assertNotNull(splash.findViewById(R.id.loadingView));
        assertNotNull(splash.findViewById(R.id.buttonClose));
        assertMainStarted();
    }

    @Test
    public void configWithoutAdsOrPromotionStoresFlagAndGoesToMain() throws Exception {
        load(config(), "{\"activeAds\":false,\"crossPromotionPackage\":\"\"}");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(splash);
        // contains tells a stored value from an absent one; with the default true, the getBoolean
        // check passes only on a stored false.
        assertTrue(preferences.contains("Ads"));
        assertFalse(preferences.getBoolean("Ads", true));
        assertMainStarted();
    }

    @Test
    public void configWithoutActiveAdsStoresNoFlagAndGoesToMain() throws Exception {
        load(config(), "{\"crossPromotionPackage\":\"\"}");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).contains("Ads"));
        assertMainStarted();
    }

    @Test
    public void unreachableOrMalformedConfigGoesToMain() throws Exception {
        // Tries a config on port 1, where the test server is not, then text that is not JSON, then
        // JSON without crossPromotionPackage, each on a new splash from load().
        load("http://127.0.0.1:1/config", "");
        assertMainStarted();
        for (String json : new String[] {"not json", "{\"activeAds\":true}"}) {
            load(config(), json);
            assertMainStarted();
        }
    }

    @Test
    public void promotionShowsLogoAndOpensStore() throws Exception {
        load(config(), promotion(false));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.buttonClose).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.loadingView).getVisibility());
        ImageView background = splash.findViewById(R.id.ivBackground);
        // Picasso loads the logo off the main thread, so this polls up to 50 times, each round 50
        // ms of real time plus 200 ms of looper time.
        for (int i = 0; i < 50 && !(background.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(7, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());

        background.performClick();
        assertEquals("market://details?id=com.example.promo", shadowOf(splash).getNextStartedActivity().getDataString());

        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.example.promo");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(splash.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents no
        // activity resolves. Only the https store page has a resolver now, so the second click
        // must end on that page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        background.performClick();
        assertEquals(page, shadowOf(splash).getNextStartedActivity().getData());
    }

    @Test
    public void closingPromotionWithAdsShowsSpinnerAndSchedulesAds() throws Exception {
        load(config(), promotion(true));
        splash.findViewById(R.id.buttonClose).performClick();
        assertEquals(View.GONE, splash.findViewById(R.id.buttonClose).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loadingView).getVisibility());
        // Right after closing, no AdMob listener is set; one appears only once the scheduled ad
        // step has run.
        assertNull(adMobListener());
        waitForScheduledAds();
        assertNotNull(adMobListener());
    }

    @Test
    public void closingPromotionWithoutAdsGoesToMain() throws Exception {
        for (String json : new String[] {promotion(false), promotion(false).replace("\"activeAds\":false,", "")}) {
            load(config(), json);
            splash.findViewById(R.id.buttonClose).performClick();
            assertMainStarted();
        }
    }

    @Test
    public void facebookDismissalGoesToMain() throws Exception {
        start();
        // The splash itself is the Facebook interstitial listener, and a dismissal leads straight
        // to MainActivity.
        splash.onInterstitialDismissed(null);
        assertMainStarted();
    }

    @Test
    public void scheduledAdMobAdLeadsToMainWhenItFailsOrCloses() throws Exception {
        load(config(), "{\"activeAds\":true,\"crossPromotionPackage\":\"\"}");
        waitForScheduledAds();
        assertMainStarted();
        // Facebook onError, then AdMob onAdLoaded and onAdClosed, must each start MainActivity
        // again. idle runs whatever onError queued on the main looper.
        splash.onError(null, null);
        shadowOf(getMainLooper()).idle();
        assertMainStarted();
        adMobListener().onAdLoaded();
        adMobListener().onAdClosed();
        assertMainStarted();
    }
}
