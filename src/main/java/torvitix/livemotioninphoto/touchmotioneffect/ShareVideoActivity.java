/*
 * Plays a local video file whose path arrives in the "videourl" intent extra, and offers buttons
 * to share that file with other apps. onCreate wires the views, hands the path to the VideoView,
 * and reads the frame size with MediaMetadataRetriever. PreparedListener records the duration and
 * sizes the seek bar in milliseconds. Three click handlers (btnPlayVideo, btn_play5 and the frame)
 * share the isPlay flag to pause or resume, and start or stop seekrunnable, which polls the
 * position every 200 ms until CompletionListener resets everything to the start. When
 * AppConstants.isActive_Flag is set a banner ad is loaded, and the AdView is paused, resumed and
 * destroyed along with the activity.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ShareVideoActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Video length in milliseconds, set only in PreparedListener; it is 0 until the player is
     * prepared, so seekrunnable compares against 0 before then.
     */
    int duration;
    /**
     * Index 0 holds the width and index 1 the height, both read in onCreate from the same metadata
     * keys as videoWidth and videoHeight.
     */
    int[] videoDimensions;
    int videoHeight;

    int videoWidth;

    ImageView facebook;
    ImageView instagram;
    ImageView more;
    /**
     * Sent as EXTRA_TEXT by the Facebook, Instagram and WhatsApp share intents.
     */
    String msg;
    /**
     * Used as the playback source and as the file behind every FileProvider share URI, so all
     * shares send the same video that is playing.
     */
    String path;
    ImageView whatsapp;
    FrameLayout frame;
    ImageButton btnback, btnPlayVideo,btn_play5;
    Handler handler;
    /**
     * True while the user has playback running; each toggle handler flips it after acting, and
     * CompletionListener flips it once more when the video ends.
     */
    boolean isPlay;
    MediaController mediaController;
    SeekBar seekVideo;
    TextView tvEndVideo;
    TextView tvStartVideo;
    VideoView videoView;


    ImageButton btnhome;

    /**
     * Prints whole minutes, then the seconds left after those minutes, each padded to two digits:
     * 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not wrapped
     * into hours, so 3725000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so seekrunnable always runs on the UI thread.
     */
    public ShareVideoActivity() {
        this.duration = 0;
        this.videoDimensions = new int[2];
        this.handler = new Handler();
        this.isPlay = false;
    }



    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Converts the container width from pixels to dp, because the adaptive banner size is
     * requested in dp. If the container has not been laid out yet its width is 0, so the full
     * screen width is used instead; for example, 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();


        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a fresh AdView each call and replaces whatever the container held. The size must be
     * set before loadAd, which is why getAdSize runs before the request is built.
     */
    private void loadBanner() {

        adView = new AdView(this);
        adView.setAdUnitId(AdPreferences.LoadBannerString(this));

        adContainerView.removeAllViews();
        adContainerView.addView(adView);


        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest =
                new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView( R.layout.za_videoview);

        /////////////BANNER//////////////////////

        if (AppConstants.isActive_Flag) {
            try {
                adContainerView = findViewById(R.id.ad_view_container);

                adContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
            } catch (Exception e) {

            }
        }


        btnhome = findViewById(R.id.btnhome);



        btnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP removes the activities above an existing StartActivity, and finish()
                // then closes this screen as well.
                startActivity(new Intent(ShareVideoActivity.this,
                        StartActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });

        btn_play5 = findViewById(R.id.play5);
        btnback = findViewById(R.id.btnback1);
        videoView = findViewById(R.id.video1);
        frame = findViewById(R.id.frame);
        seekVideo = findViewById(R.id.sbVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvStartVideo = findViewById(R.id.tvStartVideo);
        tvEndVideo = findViewById(R.id.tvEndVideo);
        btnPlayVideo = findViewById(R.id.btnPlayVideo);
        facebook = findViewById(R.id.facebook);
        whatsapp = findViewById(R.id.whatsapp);
        instagram = findViewById(R.id.instagram);
        more = findViewById(R.id.more);
        btnback.setOnClickListener(new BackClickListener());

        facebook.setOnClickListener(new FacebookShareClickListener());
        whatsapp.setOnClickListener(new WhatsAppShareClickListener());
        instagram.setOnClickListener(new InstagramShareClickListener());
        more.setOnClickListener(new ShareAnyClickListener());
        mediaController = new MediaController(this);
        // Throws a NullPointerException if the intent carries no extras bundle.
        this.path = getIntent().getExtras().getString("videourl");
        this.videoView.setVideoPath(this.path);
        // Called before the player is prepared; VideoView keeps the position and applies it once
        // preparation ends.
        this.videoView.seekTo(100);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(this.path);
        // extractMetadata returns null when a key is absent, and Integer.valueOf(null) throws
        // NumberFormatException, so a file without video tracks fails here.
        this.videoDimensions[0] = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        this.videoDimensions[1] = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        this.videoWidth = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)).intValue();
        this.videoHeight = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)).intValue();
        // release() declares IOException on newer API levels, so the call sits in a try block.
        try {
            mediaMetadataRetriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        // Registering these listeners after setVideoPath works because preparation finishes
        // asynchronously, and the prepared callback arrives on the main thread only after onCreate
        // returns.
        this.videoView.setOnPreparedListener(new PreparedListener());
        this.frame.setOnClickListener(new FrameClickListener());
        this.videoView.setOnCompletionListener(new CompletionListener());
        // btnPlayVideo, btn_play5 and the frame each toggle playback through the same isPlay flag,
        // so a tap on any one keeps the others in step.
        this.btnPlayVideo.setOnClickListener(this.onclickplayvideo);
        this.btn_play5.setOnClickListener(new PlayToggleClickListener());
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.videoView.seekTo(progress);
            try {
                this.tvStartVideo.setText("" + formatTimeUnit(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * When playing, it pauses and cancels polling. Otherwise it resumes from the seek bar
     * position, so a drag made while paused picks the start point, and it schedules the first poll
     * 200 ms later. btn_play5 loses its background in both branches.
     */
    View.OnClickListener onclickplayvideo = new View.OnClickListener() {
        @Override
        @TargetApi(16)
        public void onClick(View view) {

            btn_play5.setBackground(null);
            if (ShareVideoActivity.this.isPlay) {
                ShareVideoActivity.this.videoView.pause();
                ShareVideoActivity.this.handler.removeCallbacks(ShareVideoActivity.this.seekrunnable);
                ShareVideoActivity.this.btnPlayVideo.setVisibility(View.VISIBLE);
                ShareVideoActivity.this.btnPlayVideo.setBackgroundResource(R.drawable.play);
            } else {
                ShareVideoActivity.this.videoView.seekTo(ShareVideoActivity.this.seekVideo.getProgress());
                ShareVideoActivity.this.videoView.start();
                ShareVideoActivity.this.handler.postDelayed(ShareVideoActivity.this.seekrunnable, 200);
                ShareVideoActivity.this.videoView.setVisibility(View.VISIBLE);
                ShareVideoActivity.this.btnPlayVideo.setVisibility(View.VISIBLE);
                ShareVideoActivity.this.btnPlayVideo.setBackgroundResource(R.drawable.pause);
            }
            ShareVideoActivity.this.isPlay = !ShareVideoActivity.this.isPlay;
        }
    };
    /**
     * While the video plays, it copies the position to the seek bar and the elapsed label, then
     * posts itself again 200 ms later. A position exactly equal to duration resets the bar to 0
     * and stops. If the player is no longer playing, the bar and label jump to the full duration
     * and polling stops. Because this run has already been dequeued, removeCallbacks only clears
     * any other pending post.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (ShareVideoActivity.this.videoView.isPlaying()) {
                int currentPosition = ShareVideoActivity.this.videoView.getCurrentPosition();
                ShareVideoActivity.this.seekVideo.setProgress(currentPosition);
                try {
                    ShareVideoActivity.this.tvStartVideo.setText("" + ShareVideoActivity.formatTimeUnit(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (currentPosition == ShareVideoActivity.this.duration) {
                    ShareVideoActivity.this.seekVideo.setProgress(0);
                    ShareVideoActivity.this.tvStartVideo.setText("00:00");
                    ShareVideoActivity.this.handler.removeCallbacks(ShareVideoActivity.this.seekrunnable);
                    return;
                }
                ShareVideoActivity.this.handler.postDelayed(ShareVideoActivity.this.seekrunnable, 200);
                return;
            }
            ShareVideoActivity.this.seekVideo.setProgress(ShareVideoActivity.this.duration);
            try {
                ShareVideoActivity.this.tvStartVideo.setText("" + ShareVideoActivity.formatTimeUnit(ShareVideoActivity.this.duration));
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            ShareVideoActivity.this.handler.removeCallbacks(ShareVideoActivity.this.seekrunnable);
        }
    };

    /**
     * Routes the on-screen back button through onBackPressed so both paths behave the same.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            ShareVideoActivity.this.onBackPressed();
        }
    }

    /**
     * Returns the player, seek bar and label to zero, shows the play icons and stops polling. The
     * flip of isPlay brings it back to false when playback had been running.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {
        CompletionListener() {
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            ShareVideoActivity.this.btnPlayVideo.setBackgroundResource(R.drawable.play);
            ShareVideoActivity.this.btnPlayVideo.setVisibility(View.VISIBLE);
            ShareVideoActivity.this.btn_play5.setBackgroundResource(R.drawable.play);
            ShareVideoActivity.this.videoView.seekTo(0);
            ShareVideoActivity.this.seekVideo.setProgress(0);
            ShareVideoActivity.this.tvStartVideo.setText("00:00");
            ShareVideoActivity.this.handler.removeCallbacks(ShareVideoActivity.this.seekrunnable);
            ShareVideoActivity.this.isPlay = !ShareVideoActivity.this.isPlay;
        }
    }

    class FacebookShareClickListener implements View.OnClickListener {
        FacebookShareClickListener() {
        }

        @Override
        public void onClick(View view) {
            // setPackage limits the share to the Facebook app, and the chooser wraps that single
            // target.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.SUBJECT", ShareVideoActivity.this.getResources().getString(R.string.app_name));

            // The authority is the package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException when no such provider exists or the file lies outside its
            // configured paths.
            Uri videoUri = FileProvider.getUriForFile(ShareVideoActivity.this, ShareVideoActivity.this.getApplicationContext().getPackageName() + ".provider", new File(path));
            intent.setType("video/*");
            intent.setPackage("com.facebook.katana");
            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            intent.putExtra("android.intent.extra.TEXT", ShareVideoActivity.this.msg);
            ShareVideoActivity.this.startActivity(Intent.createChooser(intent, "Share Using"));
        }
    }

    /**
     * Runs the same toggle as onclickplayvideo, except that btn_play5 gets the play icon when
     * pausing and is cleared when starting.
     */
    class FrameClickListener implements View.OnClickListener {
        FrameClickListener() {
        }

        @Override
        @TargetApi(16)
        public void onClick(View view) {
            if (ShareVideoActivity.this.isPlay) {
                ShareVideoActivity.this.btn_play5.setBackgroundResource(R.drawable.play);
                ShareVideoActivity.this.videoView.pause();
                ShareVideoActivity.this.handler.removeCallbacks(ShareVideoActivity.this.seekrunnable);
                ShareVideoActivity.this.btnPlayVideo.setVisibility(View.VISIBLE);
                ShareVideoActivity.this.btnPlayVideo.setBackgroundResource(R.drawable.play);
            } else {
                ShareVideoActivity.this.btn_play5.setBackground(null);
                ShareVideoActivity.this.videoView.seekTo(ShareVideoActivity.this.seekVideo.getProgress());
                ShareVideoActivity.this.videoView.start();
                ShareVideoActivity.this.handler.postDelayed(ShareVideoActivity.this.seekrunnable, 200);
                ShareVideoActivity.this.videoView.setVisibility(View.VISIBLE);
                ShareVideoActivity.this.btnPlayVideo.setVisibility(View.VISIBLE);
                ShareVideoActivity.this.btnPlayVideo.setBackgroundResource(R.drawable.pause);
            }
            ShareVideoActivity.this.isPlay = !ShareVideoActivity.this.isPlay;
        }
    }

    class InstagramShareClickListener implements View.OnClickListener {
        InstagramShareClickListener() {
        }

        @Override
        public void onClick(View view) {
            // The intent targets only the Instagram package; it carries the app name as subject,
            // msg as text and the content URI as the stream.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.SUBJECT", ShareVideoActivity.this.getResources().getString(R.string.app_name));
            Uri videoUri = FileProvider.getUriForFile(ShareVideoActivity.this, ShareVideoActivity.this.getApplicationContext().getPackageName() + ".provider", new File(path));

            intent.setType("video/*");
            intent.setPackage("com.instagram.android");
            intent.putExtra("android.intent.extra.TEXT", ShareVideoActivity.this.msg);
            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            ShareVideoActivity.this.startActivity(Intent.createChooser(intent, "Share Using"));
        }
    }

    /**
     * The same pause/resume logic as onclickplayvideo, installed on btn_play5.
     */
    class PlayToggleClickListener implements View.OnClickListener {
        PlayToggleClickListener() {
        }

        @Override
        @TargetApi(16)
        public void onClick(View view) {
            btn_play5.setBackground(null);
            if (ShareVideoActivity.this.isPlay) {
                ShareVideoActivity.this.videoView.pause();
                ShareVideoActivity.this.handler.removeCallbacks(ShareVideoActivity.this.seekrunnable);
                ShareVideoActivity.this.btnPlayVideo.setVisibility(View.VISIBLE);
                ShareVideoActivity.this.btnPlayVideo.setBackgroundResource(R.drawable.play);
            } else {

                ShareVideoActivity.this.videoView.seekTo(ShareVideoActivity.this.seekVideo.getProgress());
                ShareVideoActivity.this.videoView.start();
                ShareVideoActivity.this.handler.postDelayed(ShareVideoActivity.this.seekrunnable, 200);
                ShareVideoActivity.this.videoView.setVisibility(View.VISIBLE);
                ShareVideoActivity.this.btnPlayVideo.setVisibility(View.VISIBLE);
                ShareVideoActivity.this.btnPlayVideo.setBackgroundResource(R.drawable.pause);
            }
            ShareVideoActivity.this.isPlay = !ShareVideoActivity.this.isPlay;
        }
    }

    /**
     * Sets the seek bar max to the duration in milliseconds, so progress values pass straight to
     * seekTo; for example, 65300 ms shows "01:05" as the end time.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {

        PreparedListener() {
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            ShareVideoActivity.this.duration = ShareVideoActivity.this.videoView.getDuration();
            ShareVideoActivity.this.seekVideo.setMax(ShareVideoActivity.this.duration);

            ShareVideoActivity.this.tvStartVideo.setText("00:00");
            try {
                ShareVideoActivity.this.tvEndVideo.setText("" + ShareVideoActivity.formatTimeUnit(ShareVideoActivity.this.duration));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares only the stream, with no subject, text or package, so the chooser lists every app
     * that accepts video. getPackageName() gives the same authority prefix that the other share
     * handlers build.
     */
    class ShareAnyClickListener implements View.OnClickListener {

        ShareAnyClickListener() {
        }

        @Override
        public void onClick(View view) {
            Uri videoURI = FileProvider.getUriForFile(ShareVideoActivity.this, ShareVideoActivity.this.getPackageName() + ".provider", new File(ShareVideoActivity.this.path));
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, videoURI);
            ShareVideoActivity.this.startActivity(Intent.createChooser(intent, "Share Video"));
        }
    }

    /**
     * The same intent as the Facebook and Instagram shares, but restricted to the WhatsApp
     * package.
     */
    class WhatsAppShareClickListener implements View.OnClickListener {
        WhatsAppShareClickListener() {
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.SUBJECT", ShareVideoActivity.this.getResources().getString(R.string.app_name));
            Uri videoUri = FileProvider.getUriForFile(ShareVideoActivity.this, ShareVideoActivity.this.getApplicationContext().getPackageName() + ".provider", new File(path));

            intent.setType("video/*");
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            intent.putExtra("android.intent.extra.TEXT", ShareVideoActivity.this.msg);
            ShareVideoActivity.this.startActivity(Intent.createChooser(intent, "Share Using"));
        }
    }
}
