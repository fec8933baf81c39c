/*
 * Lets the user pick an export height and duration for a motion effect, then encodes it to an MP4
 * and opens the share screen. onCreate reloads the effect by the id of the parcel passed in the
 * intent, and two seek bars write the duration and selected height back into that EffectData,
 * saving it when a drag ends. The save buttons run a VideoSaver whose callback deletes the temp
 * image folder on success and then shows a loaded interstitial or opens ShareVideoActivity
 * directly. If the interstitial is shown, its dismissal callback opens the share screen instead.
 * The running VideoSaver is kept across configuration changes through
 * onRetainCustomNonConfigurationInstance and reattached in onCreate.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.text.NumberFormat;

import torvitix.livemotioninphoto.touchmotioneffect.project.EffectData;
import torvitix.livemotioninphoto.touchmotioneffect.project.EffectManager;
import torvitix.livemotioninphoto.touchmotioneffect.utils.AdHelper;
import torvitix.livemotioninphoto.touchmotioneffect.utils.ExportUtils;
import torvitix.livemotioninphoto.touchmotioneffect.utils.VideoSaver;

public class SetResolutionActivity extends AppCompatActivity {
    /**
     * Set in onCreate to a folder named after the app under external storage. TEMP_IMG_DIRECTORY
     * is created inside it.
     */
    public static File APP_DIRECTORY = null;
    public static int minResolution = 600;
    /**
     * Integer arithmetic gives 840. onCreate uses it to decide whether the ideal-size and
     * remove-logo click listeners are wired.
     */
    public static int midResolution = ((600 + 1080) / 2);
    public static int maxResolution = 1080;
    public static File mSdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    /**
     * Running byte total added to by deleteFile. Nothing here resets it, so it grows across calls.
     */
    public static long mDeleteFileCount = 0L;
    public static File TEMP_IMG_DIRECTORY = null;
    /**
     * Intent extra key under which the caller must pass the effect as a Parcelable. onCreate fails
     * without it.
     */
    public static String str_proj = "PROJETO";
    private Button btn_sal;
    private Button btn_sal_logo;
    private EffectData extraEffect;
    /**
     * Obtained when the activity object is constructed, before onCreate runs.
     */
    private EffectManager effectManager = EffectManager.getInstance(this);
    /**
     * Computed once in onCreate from the effect's dimensions. Compared against the bar-derived
     * height and used to jump the bar back to it.
     */
    private float idealResolution;
    private NumberFormat numberFormat;
    /**
     * The current encoder run. It is null until a save starts, cleared in onSaved, and handed to
     * the next instance on a configuration change.
     */
    private VideoSaver save_maze;
    private SeekBar seek_res;
    private SeekBar seek_tempo;
    private TextView txt_res_save;
    private TextView txt_tempo_save;

    /**
     * Path of the finished video. It is set in onSaved before the interstitial is shown, so the
     * ad's dismissal callback can pass it to the share screen.
     */
    String final_str_path;
    RelativeLayout rel_back;
    /**
     * Null until a load finishes. It is cleared again after the ad is dismissed or fails to show,
     * so it is shown at most once.
     */
    InterstitialAd mInterstitialAd;
    TextView txStatusPropaganda;
    private NativeAd nativeAd;

    /**
     * Wired only when the stored selected height is above midResolution. Its dialog offers two
     * buttons: one only shows a toast and the other opens the pro version through ExportUtils.
     * Neither button starts a save.
     */
    class RemoveLogoClickListener implements View.OnClickListener {
        final SetResolutionActivity activity;

        RemoveLogoClickListener(SetResolutionActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            new AlertDialog.Builder(this.activity).setTitle(SetResolutionActivity.this.getResources().getString(R.string.remove_logo)).setMessage(SetResolutionActivity.this.getResources().getString(R.string.logo_ad)).setPositiveButton(R.string.save_video, new UnloadedToastListener(this)).setNeutralButton(R.string.confirm_professional, new ProfessionalDialogListener(this)).create().show();
        }

        class UnloadedToastListener implements DialogInterface.OnClickListener {
            final RemoveLogoClickListener parent;

            UnloadedToastListener(RemoveLogoClickListener removeLogoClickListener) {
                this.parent = removeLogoClickListener;
            }

            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(this.parent.activity, SetResolutionActivity.this.getResources().getString(R.string.unloaded), Toast.LENGTH_LONG).show();
            }
        }

        class ProfessionalDialogListener implements DialogInterface.OnClickListener {
            final RemoveLogoClickListener parent;

            ProfessionalDialogListener(RemoveLogoClickListener removeLogoClickListener) {
                this.parent = removeLogoClickListener;
            }

            public void onClick(DialogInterface dialogInterface, int i) {
                ExportUtils.openProVersion(this.parent.activity);
            }
        }
    }

    /**
     * Starts an export that keeps the logo, because removeLogo is always passed as false.
     */
    class SaveClickListener implements View.OnClickListener {
        final SetResolutionActivity activity;

        SaveClickListener(SetResolutionActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            SetResolutionActivity.this.saveVideo(false);
        }
    }

    class ResolutionSeekListener implements SeekBar.OnSeekBarChangeListener {
        final SetResolutionActivity activity;

        ResolutionSeekListener(SetResolutionActivity activity) {
            this.activity = activity;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
            // Maps the bar linearly onto minResolution..maxResolution. With the max set in onCreate (480),
            // progress 0 gives 600, 480 gives 1080 and 101 gives 701.
            int round = SetResolutionActivity.minResolution + Math.round((((float) progress) / ((float) seekBar.getMax())) * ((float) (SetResolutionActivity.maxResolution - SetResolutionActivity.minResolution)));
            // Odd heights are raised to the next even value, so 701 becomes 702. Because 1080 is
            // already even, the result never exceeds maxResolution.
            if (round % 2 != 0) {
                round++;
            }
            TextView textView = SetResolutionActivity.this.txt_res_save;
            StringBuilder stringBuilder;
            // Portrait effects show the chosen height first. For example, a 720x1280 effect at
            // 1080 shows "1080x608", since 1080 × 0.5625 is 607.5 and rounds to 608. Landscape
            // effects show the scaled value first with spaced separators, so 1280x720 at 1080
            // shows "608 x 1080".
            if (SetResolutionActivity.this.extraEffect.getHeight() > SetResolutionActivity.this.extraEffect.getWidth()) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(round);
                stringBuilder.append("x");
                stringBuilder.append(Math.round(((float) round) * (((float) SetResolutionActivity.this.extraEffect.getWidth()) / ((float) SetResolutionActivity.this.extraEffect.getHeight()))));
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(Math.round(((float) round) * (((float) SetResolutionActivity.this.extraEffect.getHeight()) / ((float) SetResolutionActivity.this.extraEffect.getWidth()))));
                stringBuilder.append(" x ");
                stringBuilder.append(round);
            }
            textView.setText(stringBuilder.toString());
            // The chosen height goes into the effect at once, but it is only persisted by
            // onStopTrackingTouch.
            SetResolutionActivity.this.updateIdealSizeColor(round);
            SetResolutionActivity.this.extraEffect.setSelectedHeight(round);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            SetResolutionActivity.this.extraEffect.save(SetResolutionActivity.this.effectManager);
        }
    }

    class IdealSizeClickListener implements View.OnClickListener {
        final SetResolutionActivity activity;

        IdealSizeClickListener(SetResolutionActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            // Turns the ideal height back into bar progress, so 1080 gives 480. This only matches
            // the listener's mapping while the bar max equals maxResolution - minResolution.
            SetResolutionActivity.this.seek_res.setProgress(((int) SetResolutionActivity.this.idealResolution) - SetResolutionActivity.minResolution);
        }
    }

    class TempoSeekListener implements SeekBar.OnSeekBarChangeListener {
        final SetResolutionActivity activity;

        TempoSeekListener(SetResolutionActivity activity) {
            this.activity = activity;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
            // With the max of 8000 set in onCreate, the duration works out to 10000 − progress
            // milliseconds. Progress above 4000 would give less than 6 seconds, so the limit
            // notice is shown and the bar snaps to 4000. That call re-enters this method with a
            // 6000 ms duration.
            if (10000 - progress < 6000) {
                ExportUtils.showTempoLimit(SetResolutionActivity.this);
                SetResolutionActivity.this.seek_tempo.setProgress(4000);
                return;
            }
            SetResolutionActivity.this.extraEffect.setDuration(10000 - Math.round((((float) progress) / ((float) seekBar.getMax())) * ((float) 8000)));
            // Shows seconds to at most one decimal. For example, progress 2500 gives 7500 ms and
            // the label "7.5 seconds".
            SetResolutionActivity.this.txt_tempo_save.setText(SetResolutionActivity.this.numberFormat.format((double) (((float) SetResolutionActivity.this.extraEffect.getDuration()) / 1000.0f)) + " " + SetResolutionActivity.this.getResources().getString(R.string.seconds));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            SetResolutionActivity.this.extraEffect.save(SetResolutionActivity.this.effectManager);
        }
    }

    // Deletes a file or a whole directory tree, adding the sizes of removed entries to mDeleteFileCount.
    public static boolean deleteFile(File file) {
        boolean deleted = false;
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                // listFiles returns null when the directory can't be read, and then only the
                // directory itself is attempted.
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File file2 : listFiles) {
                        // Each child's size is added by its own call.
                        deleteFile(file2);
                    }
                }
                // The directory's own length is added after its children are handled. The return
                // value reflects only this entry, and File.delete fails on a directory that still
                // holds children.
                mDeleteFileCount += file.length();
                deleted = file.delete();
            } else {
                mDeleteFileCount += file.length();
                deleted = file.delete();
            }
        }
        return deleted;
    }

    /**
     * Sets whether the remove-logo button is enabled. onCreate calls it with false after
     * btn_sal_logo has been assigned in either branch.
     */
    private void updateSaveButtons(boolean enabled) {
        this.btn_sal_logo.setEnabled(enabled);
        androidx.appcompat.content.res.AppCompatResources.getColorStateList(this, R.color.colorAccent);
        if (!enabled) {
            androidx.appcompat.content.res.AppCompatResources.getColorStateList(this, R.color.colorPrimary);
        }
    }

    /**
     * Compares against the truncated ideal height, so the label turns to the accent colour only
     * when the bar lands exactly on it.
     */
    private void updateIdealSizeColor(int height) {
        TextView textView = findViewById(R.id.txTamanhoIdeal);
        if (height == ((int) this.idealResolution)) {
            textView.setTextColor(ExportUtils.getColor(this, R.color.colorAccent));
        } else {
            textView.setTextColor(ExportUtils.getColor(this, R.color.colorPrimary));
        }
    }

    private void saveVideo(final boolean removeLogo) {
        // Rotation is held fixed while the encoder runs. onError restores sensor rotation.
        setFinishOnTouchOutside(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // A fresh VideoSaver is built for each save, taking duration and height from the effect's
        // current values.
        this.save_maze = new VideoSaver(this, this.extraEffect);
        this.save_maze.setDuration(this.extraEffect.getDuration());
        this.save_maze.setHeight(this.extraEffect.getSelectedHeight());
        this.save_maze.setRemoveLogo(removeLogo);
        // Output goes to the "Motion_In_Photo" app directory, named after the effect with a .mp4
        // extension.
        final File file = new File(ExportUtils.getAppDirectory("Motion_In_Photo").getPath() + "/" + this.extraEffect.getName() + ".mp4");
        this.save_maze.setCallback(new VideoSaver.SaveCallback() {
            SetResolutionActivity hostActivity = SetResolutionActivity.this;

            @Override
            public void onStageChanged(int i) {
            }

            @Override
            public void onProgress(int i) {
                if (removeLogo) {
                    AdHelper.getInterstitial();
                }
            }

            @Override
            public void onError(String str) {
                // The toast is posted to the UI thread so this callback can be invoked from
                // another thread.
                this.hostActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SetResolutionActivity.this, str, Toast.LENGTH_LONG).show();
                    }
                });
                this.hostActivity.setFinishOnTouchOutside(true);
                this.hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            @Override
            public void onSaved(File file) {
                // Dropping the saver first makes onRetainCustomNonConfigurationInstance return
                // null, so a later rotation doesn't reattach a finished run. The temp image folder
                // is then removed.
                SetResolutionActivity.this.save_maze = null;
                SetResolutionActivity.deleteFile(TEMP_IMG_DIRECTORY);
                SetResolutionActivity.this.final_str_path = file.getAbsolutePath();
                // When an interstitial is loaded, navigation is left to its dismissal callback in
                // loadAd. Otherwise the share screen opens here with the saved path under
                // "videourl".
                if (SetResolutionActivity.this.mInterstitialAd != null) {
                    SetResolutionActivity.this.mInterstitialAd.show(SetResolutionActivity.this);
                } else {
                    Intent intent = new Intent(getApplicationContext(), ShareVideoActivity.class);
                    intent.putExtra("videourl", SetResolutionActivity.this.final_str_path);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // The two arguments are the output path and a bitmap decoded from R.drawable.motion.
        this.save_maze.execute(new Object[]{file.getPath(), BitmapFactory.decodeResource(getResources(), R.drawable.motion, null)});
    }

    /**
     * Binds each asset view in the ad_unified layout to the NativeAdView, then fills the views the
     * ad supplies. A missing icon uses GONE and gives up its space, while other missing assets use
     * INVISIBLE and keep their place in the layout.
     */
    private void populateUnifiedNativeAdView(NativeAd unifiedNativeAd, NativeAdView adView) {

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        // Hide the views of assets the ad does not provide.
        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Registering the ad after every asset view is assigned lets the SDK attach its tracking
        // to those views.
        adView.setNativeAd(unifiedNativeAd);

        // Get the video controller for the ad.
        VideoController vc = unifiedNativeAd.getMediaContent().getVideoController();

        // Lifecycle callbacks are set only when the media holds video. onVideoEnd only delegates
        // to the base class.
        if (vc.hasVideoContent()) {

            // Pass a VideoLifecycleCallbacks object to the VideoController.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    private void refreshAd() {

        // The native ad unit id comes from AdPreferences.
        AdLoader.Builder builder = new AdLoader.Builder(this, AdPreferences.LoadNativeString(SetResolutionActivity.this));


        // Each loaded ad replaces whatever the placeholder frame was showing.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Show the ad.

                if (nativeAd != null) {
                    // The previously shown ad is destroyed before the field is replaced,
                    // so only the latest ad is kept.
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });


        // Video in native ads starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);



        // A failed load is not retried, so the placeholder stays as it was.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);

            }
        });



        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Loads a single interstitial. Its full-screen callback is attached only after the load
     * succeeds, and a failed load leaves mInterstitialAd null so onSaved goes straight to sharing.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(this, AdPreferences.LoadInterstitialString(this),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                                // The ad is only shown on the way to the share screen, so it opens without the ad.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the field before navigating prevents a second show. The
                                // share screen reads the path stored in onSaved.
                                mInterstitialAd = null;
                                Intent intent = new Intent(getApplicationContext(), ShareVideoActivity.class);
                                intent.putExtra("videourl", final_str_path);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


    }



    /**
     * Back opens the edit screen and finishes this one, while the rel_back view only finishes it.
     */
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MotionEditActivity.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Set Resolution");
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.za_setresolution);

        // Native and interstitial ads load only when the flag is set.
        if (AppConstants.isActive_Flag) {
            refreshAd();
            loadAd();
        }

        setupUnusedViews();
        this.txStatusPropaganda = findViewById(R.id.txStatusPropaganda);
        // AdHelper keeps its own interstitial, loaded here only if it has none cached.
        if (AdHelper.getInterstitial() == null) {
            AdHelper.loadInterstitial(this);
        }

        rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getResources().getDisplayMetrics();

        // The parcel is used only for its id, and the effect is reloaded from EffectManager.
        // attach must follow before the listeners call save.
        this.extraEffect = getIntent().getParcelableExtra(str_proj);
        this.extraEffect = this.effectManager.loadEffect(this.extraEffect.getId());
        this.extraEffect.attach(this, this.effectManager);
        this.seek_tempo = findViewById(R.id.seekTempoSave);
        // A max of 8000 matches the 8000 ms span used by TempoSeekListener.
        this.seek_tempo.setMax(8000);
        this.txt_tempo_save = findViewById(R.id.txTempoSave);
        this.seek_tempo.setOnSeekBarChangeListener(new TempoSeekListener(this));
        this.numberFormat = NumberFormat.getInstance();
        this.numberFormat.setMaximumFractionDigits(1);
        // A stored duration under 6 seconds is raised to 6000 so the initial progress never trips
        // the limit. For example, 7500 ms becomes progress 2500.
        int i = this.extraEffect.getDuration();
        if (i < 6000) {
            i = 6000;
        }
        // Stepping through 1 and 2 makes sure the listener fires with the target as its last
        // value, even if the target equals the bar's current progress. The bar skips callbacks
        // when progress doesn't change.
        this.seek_tempo.setProgress(1);
        this.seek_tempo.setProgress(2);
        this.seek_tempo.setProgress(10000 - i);
        this.seek_res = findViewById(R.id.seekResolucaoSave);
        // A max of 480 keeps progress equal to height minus 600, which IdealSizeClickListener
        // relies on.
        this.seek_res.setMax(maxResolution - minResolution);
        this.txt_res_save = findViewById(R.id.txResolucaoSave);
        this.seek_res.setOnSeekBarChangeListener(new ResolutionSeekListener(this));
        // The longer side of the effect, capped at maxResolution and rounded up to even. A 719x715
        // effect gives 720, and anything at or over 1080 gives 1080.
        this.idealResolution = Math.min((float) Math.max(this.extraEffect.getWidth(), this.extraEffect.getHeight()), (float) maxResolution);
        if (this.idealResolution % 2.0f != 0.0f) {
            this.idealResolution += 1.0f;
        }
        i = this.extraEffect.getSelectedHeight();
        VideoSaver videoSaver;
        // Both branches place the bar at selected height minus 600, so 1080 gives progress 480.
        // Only heights above 840 also get the ideal-size and remove-logo click listeners.
        if (i > midResolution) {
            this.seek_res.setProgress(1);
            this.seek_res.setProgress(2);
            this.seek_res.setProgress(i - minResolution);
            TextView ideal = findViewById(R.id.txTamanhoIdeal);
            ideal.setOnClickListener(new IdealSizeClickListener(this));

            this.btn_sal_logo = findViewById(R.id.btSalvarSemLogo);
            this.btn_sal_logo.setOnClickListener(new RemoveLogoClickListener(this));
            this.btn_sal = findViewById(R.id.btSalvar);
            this.btn_sal.setOnClickListener(new SaveClickListener(this));
            setFinishOnTouchOutside(true);
            // A VideoSaver retained from the instance destroyed by a configuration change, or
            // null.
            videoSaver = (VideoSaver) getLastCustomNonConfigurationInstance();
        } else {
            this.seek_res.setProgress(1);
            this.seek_res.setProgress(2);
            this.seek_res.setProgress(i - minResolution);
            this.btn_sal_logo = findViewById(R.id.btSalvarSemLogo);
            this.btn_sal = findViewById(R.id.btSalvar);
            this.btn_sal.setOnClickListener(new SaveClickListener(this));
            setFinishOnTouchOutside(true);
            videoSaver = (VideoSaver) getLastCustomNonConfigurationInstance();
        }
        // A retained saver is rebound to this activity. If it is still encoding, touches outside
        // are blocked again and the run resumes.
        if (videoSaver != null) {
            this.save_maze = videoSaver;
            videoSaver.attach(this);
            if (this.save_maze.isRunning()) {
                setFinishOnTouchOutside(false);
                this.save_maze.resume();
            }
        }
        updateSaveButtons(false);
        // The folders are created on every start because onSaved deletes the temp folder after
        // each export.
        APP_DIRECTORY = new File(mSdCard, getString(R.string.app_name));
        if (!APP_DIRECTORY.exists()) {
            APP_DIRECTORY.mkdirs();
        }
        TEMP_IMG_DIRECTORY = new File(APP_DIRECTORY, ".temp_img");
        if (!TEMP_IMG_DIRECTORY.exists()) {
            TEMP_IMG_DIRECTORY.mkdirs();
        }
    }

    private void setupUnusedViews() {
    }

    @Override
    protected void onDestroy() {
        // The last native ad shown is destroyed with the screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returning the running saver lets a rotation keep the encoding job. It is null after
        // onSaved.
        return save_maze;
    }
}
