/*
 * Runs the app's splash screen: it starts the StartApp and Facebook ad SDKs, decrypts the
 * configuration URL with Cipher, downloads a JSON config in DownloadServer and, from that config,
 * shows a cross-promotion image, schedules an interstitial, or opens MainActivity. The Facebook
 * interstitial is requested in onCreate and shown as soon as it loads. Only its onError sends the
 * AdMob request, and facebookFailed tells showInterstitial whether it is still worth waiting for a
 * Facebook result. Leaving the splash starts MainActivity and finishes this activity so that Back
 * does not return here.
 */
package com.nordalia.mod.girlfriend;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.nordalia.mod.girlfriend.util.Cipher;
import com.nordalia.mod.girlfriend.util.Constants;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements InterstitialAdListener {

    /**
     * Set in onCreate before DownloadServer is started, and read by DownloadServer on its
     * background thread.
     */
    private URL url;
    private ImageView ivBackground;
    private Button buttonClose;
    private AVLoadingIndicatorView loadingView;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private Cipher cipher;
    /**
     * Set only by onError; showInterstitial reads it to decide whether to stop waiting and open
     * MainActivity.
     */
    private boolean facebookFailed;
    /**
     * Built in loadInterstitial but sent only from onError, so AdMob loads only after Facebook
     * fails.
     */
    AdRequest adRequest;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Ad loading starts here, before the config is known, so the Facebook callbacks can fire
        // at any point during the download.
        initSDK();

        ivBackground = findViewById(R.id.ivBackground);
        buttonClose = findViewById(R.id.buttonClose);
        loadingView = findViewById(R.id.loadingView);

        cipher = new Cipher(Constants.CONFIG_KEY);
        try {
            // Decrypt builds a String from the decrypted bytes; if decryption fails and yields
            // null, that constructor throws and the catch below handles it.
            url = new URL(cipher.Decrypt(Constants.URL));
            // When an active interface named tun0 or ppp0 exists, the config is not fetched and
            // only the toast appears, so this path never moves on to MainActivity by itself.
            if (Constants.isVPNConnected()) {
                Toast.makeText(this, "There is an internet error connection. Please restart the app.", Toast.LENGTH_LONG).show();
            } else {
                new DownloadServer().execute();
            }
        } catch (Exception exception) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    private void showAds() {
        // Waits 5000 ms off the UI thread, then calls showInterstitial back on the UI thread.
        new sleepThread().execute(5000);
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void initSDK() {
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), false);
        StartAppAd.disableSplash();
        loadInterstitial();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The Facebook ad loads immediately with this activity as its listener, while the AdMob object
     * is only configured here and waits for onError before loading.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_id));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        adRequest = new AdRequest.Builder().build();
    }

    private void showInterstitial() {
        // Sets callbacks: the ad shows when onAdLoaded fires, and both close and load failure
        // lead to MainActivity. A result that came before the listener is acted on at once.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                startMainActivity();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                startMainActivity();
            }
        });
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (facebookFailed && !mInterstitialAd.isLoading()) {
            startMainActivity();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Closing the Facebook interstitial ends the splash, whichever stage the config download
        // has reached.
        startMainActivity();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A Facebook failure switches to the AdMob request; showInterstitial handles its result.
        facebookFailed = true;
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the ad the moment it loads, independently of the 5000 ms delay that showAds
        // applies.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    /**
     * doInBackground only starts a plain thread that sleeps for params[0] milliseconds and then
     * posts showInterstitial to the UI thread; the task itself returns null at once.
     */
    private class sleepThread extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(final Integer... params) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // An interrupted sleep is only logged, and showInterstitial still runs
                        // early.
                        Thread.sleep(params[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showInterstitial();
                        }
                    });
                }
            }).start();
            return null;
        }
    }

    // Fetches the remote JSON configuration.
    class DownloadServer extends AsyncTask<Void, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            BufferedReader reader = null;
            try {
                // The whole response body is read line by line; readLine drops line breaks, which
                // does not affect JSON parsing.
                URLConnection connection = url.openConnection();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                return new JSONObject(buffer.toString());
            } catch (Exception exception) {
                // Any network or parse error yields null, and onPostExecute then goes to
                // MainActivity.
                Log.e("App", "yourDataTask", exception);
            } finally {
                // Closing in finally releases the stream on both success and failure; a close
                // error is only logged.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject response) {
            if (response != null) {
                // "Ads" is copied from activeAds; if that key is missing or not a boolean, the put
                // is skipped but apply still runs.
                SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit();
                try {
                    preferences.putBoolean("Ads", response.getBoolean("activeAds"));
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                preferences.apply();
                try {
                    // A missing crossPromotionPackage key throws JSONException, which the outer
                    // catch turns into MainActivity; a non-empty value switches to the promo
                    // screen.
                    if (!response.getString("crossPromotionPackage").equals("")) {
                        buttonClose.setVisibility(View.VISIBLE);
                        // The logo URL from the config replaces the splash background, and the
                        // spinner is hidden while the promo is shown.
                        Picasso.get().load(response.getString("crossPromotionLogo")).into(ivBackground);
                        loadingView.setVisibility(View.GONE);
                        ivBackground.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri uri = null;
                                try {
                                    // Opens the store app by its market scheme first; if no
                                    // activity handles it, startActivity throws and the catch
                                    // retries with the web store URL.
                                    uri = Uri.parse("market://details?id=" + response.getString("crossPromotionPackage"));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception exception) {
                                    try {
                                        uri = Uri.parse("https://play.google.com/store/apps/details?id=" + response.getString("crossPromotionPackage"));
                                    } catch (JSONException exception1) {
                                        exception1.printStackTrace();
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }
                        });
                        buttonClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Closing the promo either returns to the spinner and
                                    // schedules ads, or goes to MainActivity when ads are off
                                    // or unreadable.
                                    if (response.getBoolean("activeAds")) {
                                        buttonClose.setVisibility(View.GONE);
                                        // Puts back the bundled splash image that the promo logo
                                        // replaced before ads are scheduled.
                                        Picasso.get().load(R.drawable.background_splash).into(ivBackground);
                                        loadingView.setVisibility(View.VISIBLE);
                                        showAds();
                                    } else {
                                        startMainActivity();
                                    }
                                } catch (JSONException exception) {
                                    exception.printStackTrace();
                                    startMainActivity();
                                }
                            }
                        });
                    } else {
                        try {
                            // No promo: when activeAds is true, ads are scheduled after the delay;
                            // when it is false, or missing (caught below), MainActivity opens at
                            // once.
                            if (response.getBoolean("activeAds")) {
                                showAds();
                            } else {
                                startMainActivity();
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                            startMainActivity();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    startMainActivity();
                }
            } else {
                startMainActivity();
            }
        }
    }
}
