/*
 * Shows a muted, looping splash video, then after a fixed 4-second delay opens onboarding on first
 * run or the home screen otherwise. onCreate sets up the player, starts a Mint session, blanks the
 * stored current and delivery location fields and sets the onboarding flag; letsStart then
 * schedules the routing. The flag is a string preference: an empty value becomes "true" and any
 * other value becomes "false". The routing step sets it to "false" when onboarding is shown.
 * onDestroy releases the player.
 */
package com.dalrarex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.OnboardingActivity;
import com.dalrarex.android.utils.Prefrence;
import com.splunk.mint.Mint;

public class SplashScreen extends AppCompatActivity {
    Handler handler;
    Context mContext = this;
    SimpleExoPlayer player;
    PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        playerView = findViewById(R.id.video);
        setSplashVideo();

        Mint.initAndStartSession(SplashScreen.this, "YOUR_MINT_API_KEY");

        // Location and delivery details are blanked on every launch, so they are not carried over
        // from a previous session.
        Prefrence.save(mContext, Prefrence.KEY_LATITUDE, "");
        Prefrence.save(mContext, Prefrence.KEY_LONGITUDE, "");
        Prefrence.save(mContext, Prefrence.CITYNAME, "");

        Prefrence.save(mContext, Prefrence.KEY_DELIVERY_LATITUDE, "");
        Prefrence.save(mContext, Prefrence.KEY_DELIVERY_LONGITUDE, "");
        Prefrence.save(mContext, Prefrence.KEY_DELIVERY_CITYNAME, "");
        Prefrence.save(mContext, Prefrence.KEY_DELIVERY_NAME, "");
        Prefrence.save(mContext, Prefrence.KEY_DELIVERY_MOBILE_NO, "");
        // Trace: on first launch the value is empty, so it becomes "true" and onboarding opens. On
        // later launches the stored "false" stays "false" and home opens.
        if (Prefrence.get(mContext, "showOnboarding").equals(null) || Prefrence.get(mContext, "showOnboarding").equals("")) {
            Prefrence.save(mContext, "showOnboarding", "true");
        } else {
            Prefrence.save(mContext, "showOnboarding", "false");
        }
        letsStart();
    }

    /**
     * Posts one delayed step on a main-thread Handler. After 4000 ms it starts the next screen and
     * finishes the splash, so back does not return to it.
     */
    public void letsStart() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Prefrence.get(mContext, Prefrence.KEY_USER_ID);

                String showOnboarding = Prefrence.get(mContext, "showOnboarding");
                // The flag is compared case-insensitively and is set to "false" before leaving, so
                // onboarding appears only once.
                if (showOnboarding.equalsIgnoreCase("true")) {
                    Prefrence.save(mContext, "showOnboarding", "false");
                    Intent intent = new Intent(SplashScreen.this, OnboardingActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashScreen.this, NewHomeActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, 4000);
    }

    /**
     * Releases the player so its decoder and other resources are freed when the splash closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    /**
     * Builds an ExoPlayer that reads from a raw resource data source, starts playing once prepared
     * and is muted with zero volume. The data-source factory returns the same
     * RawResourceDataSource instance each time. Any exception during setup is caught and ignored,
     * so letsStart still routes onward without a video.
     */
    private void setSplashVideo() {
        try {
            player = new SimpleExoPlayer.Builder(this)
                    .setLoadControl(new DefaultLoadControl())
                    .build();
            RawResourceDataSource rawDataSource = new RawResourceDataSource(this);
            DataSource.Factory factory = () -> rawDataSource;
            MediaSource videoSource = new ProgressiveMediaSource.Factory(factory)
                    .createMediaSource(MediaItem.fromUri(rawDataSource.getUri()));

            player.setMediaSource(videoSource);
            player.setPlayWhenReady(true);
            player.prepare();
            player.setVolume(0.0f);
            playerView.requestFocus();
            playerView.setPlayer(player);
            playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // Loops the video: when it reaches the end, it seeks to the start and keeps
                    // playing.
                    if (state == Player.STATE_ENDED) {
                        player.seekTo(0);
                        player.setPlayWhenReady(true);
                    }
                }

                @Override
                public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                }

                @Override
                public void onPlayerErrorChanged(@Nullable PlaybackException error) {
                    // Playback errors are only logged; the splash timer carries on regardless.
                    if (error != null) {
                        Log.e("HomeAdapter", error.getErrorCodeName() + " : " + error.getMessage());
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    LocationManager locationManager;
}
