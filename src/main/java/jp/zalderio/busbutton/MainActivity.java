/*
 * Simulates a bus ride. Every 12 seconds it moves to the next configured stop, shows the stop's
 * name on the display board, plays a chime and then speaks a next-stop announcement. Pressing the
 * bus button plays a will-stop announcement, and only once until the next stop begins. onResume
 * reloads the stop names, the vibration flag and the banner-free deadline from shared preferences,
 * then starts a Handler runnable that posts itself again after each run. onPause removes every
 * posted callback and stops the audio. Horizontal flings restart the cycle at the next or the
 * previous stop. Watching a rewarded video hides the banner and stores a deadline 12 hours ahead,
 * which onResume compares with the current time to decide whether to load a banner.
 */
package jp.zalderio.busbutton;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements OnBusButtonClickListenerInterface, RewardedVideoAdListener {
    private BusButton busButton;
    private Announce ann;
    private MediaPlayer mpStartAnn;
    /**
     * Set by the first bus-button press after each stop change and cleared in clearForNextBusStop,
     * so further presses during the same stop do not repeat the will-stop announcement.
     */
    private boolean willStop;
    /**
     * Time until which no banner is requested. readPreference sets it from preferences, falling
     * back to 0 epoch milliseconds when unset, which is always in the past, so the banner shows.
     * setReward moves it 12 hours ahead.
     */
    private Date untilNoBannerAdsTime;
    /**
     * Non-blank stop names in preference order, cleared and refilled in place on every resume.
     */
    private  ArrayList<String> busStopList = new ArrayList<String>();
    /**
     * Index of the stop that the next busStopRepeat call will show. It is advanced after each stop
     * and wrapped back to 0 at the list size, so it usually points one past the stop on screen.
     */
    private int busStopIndex;
    private AdView adViewBanner;
    /**
     * Loaded in onCreate and loaded again after each close, so the dialog's isLoaded check can
     * find a ready video.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Main-thread handler that carries the repeating stop runnable. onPause and both swipe
     * branches clear all of its callbacks with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    private GestureDetector mGestureDetector;
    /**
     * Fling limits in pixels, and in pixels per second for the velocity: a swipe must travel more
     * than 120 horizontally, drift no more than 250 vertically and move faster than 200.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Milliseconds between stops, as passed to postDelayed: 12000 ms is 12 seconds.
     */
    private static final int BUS_STOP_INTERVAL = 12000;
    /**
     * Hours of banner-free time granted per rewarded video. setReward adds it with Calendar.HOUR,
     * and the confirmation dialog's message shows it.
     */
    private static final int NO_BANNER_ADS_TIME = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        /** アプリID初期化 */
        MobileAds.initialize(this, getString(R.string.ad_app_id));
        /** リワードビデオ広告用オブジェクト作成 */
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before the first load so that the load and reward callbacks reach
        // this activity.
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        ann = new Announce(getApplicationContext());
        busButton = findViewById(R.id.busButton);
        // Registering the activity means presses arrive in onBusButtonClick.
        busButton.setListener(this);
        mGestureDetector = new GestureDetector(this, mOnGestureListener);
    }

    /** 画面復帰時処理 */
    @Override
    protected void onResume() {
        // readPreference must run before the deadline check below, because it assigns
        // untilNoBannerAdsTime, which stays null until the first read; compareTo below 0 means the
        // deadline has already passed.
        super.onResume();
        // プリファレンス読み込み
        readPreference();
        // バナー広告非表示期間判定
        if(untilNoBannerAdsTime.compareTo(Calendar.getInstance().getTime()) < 0) {
            // バナー広告表示
            showBannerAds();
            L.d("[バナー広告表示]");
        }
        else{
            L.d("[バナー広告無し]");
        }
        // Each resume restarts the cycle at the first stop. The runnable runs at once (delay 0)
        // and posts itself again every BUS_STOP_INTERVAL, so it keeps going until onPause removes
        // it.
        busStopIndex = 0;
        handler.postDelayed(new Runnable() {
            public void run() {
                busStopRepeat();
                handler.postDelayed(this, BUS_STOP_INTERVAL);
            }
        }, 0);
        busButton.resume();
    }

    /** 停止時処理 */
    @Override
    protected void onPause() {
        super.onPause();
        // Removing all callbacks ends the chain of self-posting runnables; onResume starts a new
        // chain.
        handler.removeCallbacksAndMessages(null);
        busButton.pause();
        ann.stop();
        // A chime still playing would otherwise speak its announcement after the pause.
        if(mpStartAnn != null) {
            audioStop();
        }
    }

    /**
     * Advances the ride by one stop. It first clears the previous stop's state, then shows and
     * announces busStopList at busStopIndex, then moves the index forward with wraparound, so with
     * 3 stops the index goes 0, 1, 2, 0. With an empty list it only clears and leaves the index
     * unchanged.
     */
    private void busStopRepeat() {
        clearForNextBusStop();
        if(busStopList.size() == 0) {
            return;
        }
        showDisplayBoard();
        announceNextStop();
        busStopIndex++;
        if(busStopList.size() <= busStopIndex) {
            busStopIndex = 0;
        }
    }

    /**
     * Resets per-stop state so each stop starts silent: the will-stop flag and the stop light go
     * off, and any speech or chime still playing is stopped.
     */
    private void clearForNextBusStop() {
        willStop = false;
        clearDisplayBoard();
        busButton.setImageViewStopLight(false);
        ann.stop();
        if(mpStartAnn != null) {
            audioStop();
        }
    }

    /**
     * Formats the current stop's name into display_next_stop and parses the result as HTML, so
     * markup in that resource is rendered. It reads busStopIndex, so it must run before
     * busStopRepeat advances the index.
     */
    void showDisplayBoard() {
        DisplayBoard dispBoard = findViewById(R.id.displayBoard);
        dispBoard.setText(Html.fromHtml(getString(R.string.display_next_stop, busStopList.get(busStopIndex))));
    }

    void clearDisplayBoard() {
        DisplayBoard dispBoard = findViewById(R.id.displayBoard);
        dispBoard.setText("");
    }

    /**
     * Plays the chime and speaks the announcement from the chime's completion listener, so the
     * speech follows the chime instead of overlapping it. The name is captured in a final local
     * because busStopRepeat increments busStopIndex right after this returns, long before the
     * chime ends.
     */
    private void announceNextStop() {
        final String busStopName = busStopList.get(busStopIndex);
        mpStartAnn = MediaPlayer.create(getApplicationContext(), R.raw.announce_toei2);
        mpStartAnn.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The stop name fills both placeholders of announce_next_stop.
                ann.speechText(getString(R.string.announce_next_stop, busStopName, busStopName));
                // Releases the finished player and nulls the field, so later calls from
                // clearForNextBusStop and onPause skip audioStop.
                if(mpStartAnn != null) {
                    audioStop();
                }
            }
        });
        mpStartAnn.start();
    }

    /**
     * Callers must check that mpStartAnn is non-null first. Nulling the field after release is
     * what those null checks rely on, so the same player is never stopped or released twice.
     */
    private void audioStop() {
        mpStartAnn.stop();
        mpStartAnn.reset();
        mpStartAnn.release();
        mpStartAnn = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ann != null) {
            ann.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 設定画面呼び出し
            case R.id.action_screen_settings:
                Intent intent = new Intent(this, BusButtonPreferenceActivity.class);
                startActivity(intent);
                return true;
            // バナー広告非表示設定
            case R.id.action_screen_delete_ads:
                showDialog(0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the dialog for id 0, which the delete-ads menu item requests through showDialog(0).
     * OK shows the rewarded video only if one is loaded, and otherwise shows a toast; No just
     * closes the dialog. Any other id yields null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_confirm_reward_ads)
                        .setMessage(getString(R.string.dialog_msg_confirm_reward_ads, NO_BANNER_ADS_TIME))
                        .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                    if(rewardedVideoAd.isLoaded()) {
                                        // Speech is stopped first so it does not play over the
                                        // video.
                                        ann.stop();
                                        rewardedVideoAd.show();
                                    }
                                    else {
                                        Toast.makeText(getApplicationContext(), R.string.msg_unloaded_ads, Toast.LENGTH_LONG).show();
                                    }
                                }
                            })
                        .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
            default:
                break;
        }
        return null;
    }

    /** ボタンクリックイベント */
    @Override
    public void onBusButtonClick() {
        // Only the first press between stop changes triggers the will-stop announcement;
        // clearForNextBusStop clears the flag again at the next stop.
        if(!willStop) {
            ann.speechTextAdd(getApplicationContext().getString(R.string.announce_will_stop));
            willStop = true;
        }
    }

    /** 非表示期間保存 */
    void saveNoAdsPreference() {
            // Stores the deadline as epoch milliseconds under pref_key_no_ads_time, the same key
            // that readPreference reads back. apply writes to disk asynchronously.
            L.d("【バナー広告非表示プレファレンス保存】");
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putLong(getString(R.string.pref_key_no_ads_time), untilNoBannerAdsTime.getTime());
            edit.apply();
            L.d("バナー広告非表示時間:" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(untilNoBannerAdsTime));
    }

    /** プリファレンス情報読み込み */
    private void readPreference() {
        // Loads the vibration flag, the banner-free deadline and fifty stop names; each name falls
        // back to its default string resource when unset. Empty names are then dropped, so stops 1
        // to 3 set to A, empty, B give busStopList [A, B]. If every name is empty, the list is
        // empty and busStopRepeat returns early.
        L.d("【プレファレンス読み込み】");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String key = getString(R.string.pref_key_vibration);
        boolean isVibration = preferences.getBoolean(key, false);
        key = getString(R.string.pref_key_no_ads_time);
        // A missing key yields 0, the start of the epoch, so the deadline counts as passed.
        untilNoBannerAdsTime = new Date(preferences.getLong(key, 0));
        // バス停情報読み込み
        ArrayList<String> loadBusStopList = new ArrayList<String>();
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_1), getString(R.string.pref_default_bus_stop_1)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_2), getString(R.string.pref_default_bus_stop_2)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_3), getString(R.string.pref_default_bus_stop_3)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_4), getString(R.string.pref_default_bus_stop_4)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_5), getString(R.string.pref_default_bus_stop_5)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_6), getString(R.string.pref_default_bus_stop_6)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_7), getString(R.string.pref_default_bus_stop_7)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_8), getString(R.string.pref_default_bus_stop_8)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_9), getString(R.string.pref_default_bus_stop_9)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_10), getString(R.string.pref_default_bus_stop_10)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_11), getString(R.string.pref_default_bus_stop_11)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_12), getString(R.string.pref_default_bus_stop_12)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_13), getString(R.string.pref_default_bus_stop_13)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_14), getString(R.string.pref_default_bus_stop_14)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_15), getString(R.string.pref_default_bus_stop_15)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_16), getString(R.string.pref_default_bus_stop_16)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_17), getString(R.string.pref_default_bus_stop_17)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_18), getString(R.string.pref_default_bus_stop_18)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_19), getString(R.string.pref_default_bus_stop_19)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_20), getString(R.string.pref_default_bus_stop_20)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_21), getString(R.string.pref_default_bus_stop_21)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_22), getString(R.string.pref_default_bus_stop_22)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_23), getString(R.string.pref_default_bus_stop_23)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_24), getString(R.string.pref_default_bus_stop_24)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_25), getString(R.string.pref_default_bus_stop_25)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_26), getString(R.string.pref_default_bus_stop_26)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_27), getString(R.string.pref_default_bus_stop_27)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_28), getString(R.string.pref_default_bus_stop_28)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_29), getString(R.string.pref_default_bus_stop_29)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_30), getString(R.string.pref_default_bus_stop_30)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_31), getString(R.string.pref_default_bus_stop_31)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_32), getString(R.string.pref_default_bus_stop_32)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_33), getString(R.string.pref_default_bus_stop_33)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_34), getString(R.string.pref_default_bus_stop_34)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_35), getString(R.string.pref_default_bus_stop_35)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_36), getString(R.string.pref_default_bus_stop_36)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_37), getString(R.string.pref_default_bus_stop_37)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_38), getString(R.string.pref_default_bus_stop_38)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_39), getString(R.string.pref_default_bus_stop_39)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_40), getString(R.string.pref_default_bus_stop_40)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_41), getString(R.string.pref_default_bus_stop_41)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_42), getString(R.string.pref_default_bus_stop_42)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_43), getString(R.string.pref_default_bus_stop_43)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_44), getString(R.string.pref_default_bus_stop_44)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_45), getString(R.string.pref_default_bus_stop_45)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_46), getString(R.string.pref_default_bus_stop_46)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_47), getString(R.string.pref_default_bus_stop_47)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_48), getString(R.string.pref_default_bus_stop_48)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_49), getString(R.string.pref_default_bus_stop_49)));
        loadBusStopList.add(preferences.getString(getString(R.string.pref_key_bus_stop_50), getString(R.string.pref_default_bus_stop_50)));
        for(int i = 0; i < loadBusStopList.size(); i++) {
            L.d("読み込みバス停" + (i + 1) + ":" + loadBusStopList.get(i));
        }
        L.d("バイブレーション:" + isVibration);
        L.d("バナー広告非表示時間:" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(untilNoBannerAdsTime));

        // バス停ブランク削除
        busStopList.clear();
        // Blank entries are removed so the stop cycle and the wraparound in busStopRepeat never
        // land on an empty name.
        for(int i = 0; i < loadBusStopList.size(); i++) {
            if(!loadBusStopList.get(i).equals("")) {
                busStopList.add(loadBusStopList.get(i));
            }
        }
        for(int i = 0; i < busStopList.size(); i++) {
            L.d("ブランク削除後バス停" + (i + 1) + ":" + busStopList.get(i));
        }

        // バイブレーション設定
        busButton.setVibration(isVibration);
    }

    /**
     * Shows the banner and starts a load with the listed test devices registered. The listener
     * below only logs whether the load succeeded or failed.
     */
    void showBannerAds() {
        adViewBanner = findViewById(R.id.adViewBanner);
        // setReward hides the banner; it shows again once the no-ads period has ended.
        adViewBanner.setVisibility(View.VISIBLE);
        // テスト端末: Xperia Z1 / Xperia M / Huawei nova lite 2
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_xperia_z1))
                .addTestDevice(getString(R.string.test_device_xperia_m))
                .addTestDevice(getString(R.string.test_device_huawei_nova_lite_2))
                .build();
        adViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                L.d("バナー広告読み込みエラー");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                L.d("バナー広告読み込み完了");
            }
        });
        adViewBanner.loadAd(adRequest);
    }

    /** 動画広告読み込み */
    private void loadRewardedVideoAd() {
        // Requests the next rewarded video for the rewarded ad unit. It is called from onCreate
        // and again from onRewardedVideoAdClosed.
        rewardedVideoAd.loadAd(getString(R.string.ad_unit_id_reward),
                new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_xperia_z1))
                        .addTestDevice(getString(R.string.test_device_xperia_m))
                        .addTestDevice(getString(R.string.test_device_huawei_nova_lite_2)).build());
    }

    @Override
    public void onRewarded(RewardItem item) {
        // The reward callback is what grants the banner-free period; closing the video without a
        // reward does not.
        setReward();
    }

    /** 広告非表示設定 */
    void setReward() {
        // バナー広告非表示期間中はバナーが未取得のため判定する
        if(adViewBanner != null) {
            adViewBanner.setVisibility(View.GONE);
        }
        // バナー広告非表示期間設定
        Calendar cal = Calendar.getInstance();
        // The hours are added to the current time: a reward at 10:00 gives a deadline of 22:00,
        // and onResume loads banners again once the current time is past it.
        cal.add(Calendar.HOUR, NO_BANNER_ADS_TIME);
        untilNoBannerAdsTime = cal.getTime();
        // 非表示期間保存
        saveNoAdsPreference();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        L.d("onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        L.d("onRewardedVideoAdClosed");
        // Reloading after each close lets the dialog's isLoaded check succeed the next time.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        L.d("onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        L.d("onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        L.d("onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        L.d("onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        L.d("onRewardedVideoCompleted");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes to the gesture detector, and onFling is the only
        // callback overridden in its listener.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Handles horizontal flings. A fling that drifts more than SWIPE_MAX_OFF_PATH vertically is
     * ignored. A fast right-to-left fling shows the next stop at once and restarts the 12-second
     * timer, and a fast left-to-right fling steps back to the previous stop. Any exception is
     * swallowed and false is returned.
     */
    private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Clearing first keeps a single repeating runnable alive. The new runnable
                    // calls busStopRepeat immediately, and busStopIndex already holds the next
                    // stop.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            busStopRepeat();
                            handler.postDelayed(this, BUS_STOP_INTERVAL);
                        }
                    }, 0);
                // left to right swipe: 前のバス停へ戻る
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    handler.removeCallbacksAndMessages(null);
                    // The index points one past the stop on screen, so subtracting 2 targets the
                    // previous stop, and negative values wrap by adding the list size. With 5
                    // stops and stop 0 on screen, the index is 1, becomes -1, then 4. With a
                    // single stop the index is pinned to 0.
                    busStopIndex-=2;
                    if(busStopList.size() == 1) {
                        busStopIndex = 0;
                    }
                    else if(busStopIndex < 0) {
                        busStopIndex = busStopList.size() + busStopIndex;
                     }
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            busStopRepeat();
                            handler.postDelayed(this, BUS_STOP_INTERVAL);
                        }
                    }, 0);
                }
            } catch (Exception e) {
                // 例外は無視する
            }
            // Every branch reports the fling as unconsumed.
            return false;
        }
    };
}
