/*
 * Shows photo albums in a vertical list and their images in a three-column grid, and sends a
 * tapped image to CropImageActivity. onCreate binds the views, builds the adapters and then
 * attaches the click listeners, in that order because each step uses what the previous one set.
 * When AppConstants.isActive_Flag is set, it also loads a banner and preloads one interstitial ad.
 * A tapped image's path is stored in str_path. If the interstitial is ready it is shown, and the
 * crop screen opens once the ad is dismissed or fails to show; otherwise the crop screen opens at
 * once.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import torvitix.livemotioninphoto.touchmotioneffect.creations.AlbumAdapter;
import torvitix.livemotioninphoto.touchmotioneffect.creations.AlbumImagesAdapter;
import torvitix.livemotioninphoto.touchmotioneffect.creations.ItemClickListener;

public class GalleryActivity extends AppCompatActivity {
    private AlbumAdapter albumAdapter;
    private AlbumImagesAdapter albumImagesAdapter;
    private RecyclerView rvAlbum, rvAlbumImages;
    private Context context;
    private RelativeLayout rel_back;
    private FrameLayout adContainerView;
    private AdView adView;

    /**
     * Needs rvAlbum and rvAlbumImages from bindView. The adapters it creates are the ones
     * addListner attaches listeners to.
     */
    private void init() {
        albumAdapter = new AlbumAdapter(GalleryActivity.this);
        albumImagesAdapter = new AlbumImagesAdapter(GalleryActivity.this);
        rvAlbum.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rvAlbum.setItemAnimator(new DefaultItemAnimator());
        rvAlbum.setAdapter(albumAdapter);
        rvAlbumImages.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        rvAlbumImages.setItemAnimator(new DefaultItemAnimator());
        rvAlbumImages.setAdapter(albumImagesAdapter);
    }

    private void bindView() {
        rvAlbum = findViewById(R.id.rvAlbum);
        rvAlbumImages = findViewById(R.id.rvImageAlbum);
        rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void addListner() {
        albumAdapter.setOnItemClickListner(new AlbumClickListener());
        albumImagesAdapter.setOnItemClickListner(new ImageClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_layout);
        bindView();
        init();
        addListner();
        context = getApplicationContext();
        // Any exception from the ad setup is swallowed, so the gallery still works without ads.
        if (AppConstants.isActive_Flag) {
            try {
                adContainerView = findViewById(R.id.ad_view_container);
                // Posted so that loadBanner runs after layout, when the container has a real width
                // for getAdSize.
                adContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
                loadAd();
            } catch (Exception e) {
            }
        }
    }

    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(AdPreferences.LoadBannerString(GalleryActivity.this));
        // Clears anything already in the container, so only this banner is shown.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Banner width in dp: container width, or the screen width before layout
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp. For example, a 1080 px container at density 2.625 gives 411 dp
        // after truncation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    class AlbumClickListener implements ItemClickListener<Object> {
        @Override
        public void onItemClick(View v, Object data) {
            // Only tells the image grid to redraw; what it shows next comes from the adapter.
            albumImagesAdapter.notifyDataSetChanged();
        }
    }

    InterstitialAd mInterstitialAd;

    /**
     * Loads a single interstitial. mInterstitialAd stays null until the ad arrives, and it is
     * reset to null after a failed load, a dismissal or a failed show, so each loaded ad is shown
     * at most once.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AdPreferences.LoadInterstitialString(GalleryActivity.this), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd = null;
                        Intent intent = new Intent(GalleryActivity.this, CropImageActivity.class);
                        // Uses the str_path that startCropImage set just before showing the ad, so
                        // the tapped image reaches the crop screen.
                        intent.putExtra(CropImageActivity.IMAGE_PATH, str_path);
                        startActivity(intent);
                        // Finishing here means that going back from the crop screen does not
                        // return to this gallery.
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        mInterstitialAd = null;
                        // The ad is only shown on the way to the crop screen, so it opens without the ad.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    class ImageClickListener implements ItemClickListener<Object> {
        @Override
        public void onItemClick(View v, Object data) {
            // The item object is treated as a file path through toString.
            startCropImage(data.toString());
        }
    }

    String str_path;

    private void startCropImage(String path) {
        this.str_path = path;
        // If the ad has not loaded yet or has already been used, the crop screen opens directly
        // with no ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(GalleryActivity.this);
        } else {
            Intent intent = new Intent(GalleryActivity.this, CropImageActivity.class);
            intent.putExtra(CropImageActivity.IMAGE_PATH, str_path);
            startActivity(intent);
            finish();
        }

    }

    /**
     * The banner is destroyed before the activity, and paused and resumed with it, but only when
     * loadBanner created one.
     */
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
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
