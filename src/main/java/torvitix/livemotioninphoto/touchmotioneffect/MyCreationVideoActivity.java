/*
 * Shows the user's saved motion videos in a grid and lets them open one for sharing or delete it,
 * with an optional adaptive banner ad above. onCreate schedules the banner when the ad flag is
 * set, sets up the shared image loader, then calls Display_Grid. Display_Grid queries the media
 * store for videos whose path contains "Motion_In_Photo", keeps only rows whose file still exists,
 * and hands them to VideoListAdapter. callIntent and confirmDelete are public entry points taking
 * a path and position. The AdView, when one exists, is paused, resumed and destroyed with the
 * activity.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import torvitix.livemotioninphoto.touchmotioneffect.creations.VideoItem;
import torvitix.livemotioninphoto.touchmotioneffect.creations.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCreationVideoActivity extends Activity {
    Cursor ecursor;
    String str_path;
    ImageLoader imageLoader;
    ImageButton btnback;
    GridView list;
    /**
     * Public and static, and replaced with a new list on every onCreate, so any outside reference
     * sees only the most recently created instance's items.
     */
    public static List<VideoItem> mItems;
    VideoListAdapter adapter;

    private Context context;

    private FrameLayout adContainerView;
    private AdView adView;

    /**
     * Converts the container width from pixels to dp for the adaptive banner; for example, 1080 px
     * at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        // The container reports width 0 before its first layout pass, so the full screen width is
        // used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The int cast truncates, so the requested width never exceeds the available space.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycreatevideo);
        context = getApplicationContext();
        // When the flag is off, adContainerView and adView stay null, and the lifecycle methods
        // below skip the ad.
        if (AppConstants.isActive_Flag) {
            try {
                adContainerView = findViewById(R.id.ad_view_container);
                // Posting defers loadBanner until the container has been laid out, so getAdSize
                // can read its real width.
                adContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
            } catch (Exception e) {

            }
        }
        // The list is emptied before Display_Grid appends to it, so items from an earlier instance
        // are not repeated.
        mItems = new ArrayList<>();
        list = findViewById(R.id.list);
        btnback = findViewById(R.id.btnbackpress1);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The loader is initialized before Display_Grid builds the adapter.
        initImageLoader();
        Display_Grid();
    }

    /**
     * Creates a fresh AdView on each call and replaces whatever the container held. The size is
     * set before loadAd, which needs it.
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

    /**
     * Configures the process-wide ImageLoader singleton. Disk cache names are MD5 hashes, and
     * images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4, and
     * images are drawn with rounded corners.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this.getApplicationContext());
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());

        DisplayImageOptions.Builder resourceOptions = new DisplayImageOptions.Builder();
        resourceOptions.cacheInMemory(true);
        resourceOptions.cacheOnDisk(true);
        resourceOptions.bitmapConfig(Bitmap.Config.RGB_565);
        int radiusCorner = 400;
        resourceOptions.displayer(new RoundedBitmapDisplayer(radiusCorner));

        config.defaultDisplayImageOptions(resourceOptions.build());
        ImageLoaderConfiguration configuration = config.build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    public void Display_Grid() {

        String[] proj = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED
        };
        // The LIKE pattern matches any path containing the folder name. Rows are sorted by _ID
        // descending, so the most recently inserted videos come first. managedQuery ties the
        // cursor to the activity's lifecycle, which is why it is not closed here.
        ecursor = managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
                "_data like ? ", new String[]{"%" + "Motion_In_Photo" + "%"}, MediaStore.Video.Media._ID + " DESC");
        ecursor.moveToFirst();
        // On an empty result moveToFirst returns false, and the adapter receives an empty list.
        if (ecursor.moveToFirst()) {
            do {
                // Builds a per-row content URI; for example, id 42 becomes the external video URI
                // followed by "/42".
                Uri uri = Uri.withAppendedPath(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        getId(ecursor));
                String sFileName = ecursor.getString(ecursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                // The path comes from a second query on the row's URI. The exists check drops
                // media store entries whose file has already been removed.
                File file = new File(getRealPathFromURI(getApplicationContext(), uri));
                if (file.exists()) {
                    mItems.add(new VideoItem(sFileName, uri.toString(), getRealPathFromURI(getApplicationContext(), uri)));
                }

            } while (ecursor.moveToNext());
        }
        adapter = new VideoListAdapter(MyCreationVideoActivity.this, mItems);
        list.setAdapter(adapter);
    }

    /**
     * Stores the path and opens ShareVideoActivity with it, marking the caller as "other".
     */
    public void callIntent(String str_path, int pos) {
        this.str_path = str_path;
        Intent intent = new Intent(MyCreationVideoActivity.this, ShareVideoActivity.class);
        intent.putExtra("videourl", str_path);
        intent.putExtra("fromactivity", "other");
        intent.putExtra("pos", "pos");
        startActivity(intent);
    }

    /**
     * On YES the file is deleted, and the adapter entry at pos is removed only if the deletion
     * succeeded; pos must index the adapter's current list.
     */
    public void confirmDelete(final String videopath, final int pos) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Confirm !!!");

        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure to delete this video?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            File file = new File(videopath);
                            boolean deleted = false;
                            // If the file is already gone, the adapter is left unchanged, but the
                            // rescan below still runs.
                            if (file.exists()) {
                                deleted = file.delete();
                                if (deleted) {
                                    adapter.remove(pos);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // The scanFile call and the broadcast both ask for the path to be
                            // rescanned, so the media store can drop the deleted entry.
                            MediaScannerConnection.scanFile(getApplicationContext(),
                                    new String[]{file.getAbsolutePath()},
                                    null, null);

                            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Unable To delete video", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("NO", new CancelClickListener());

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Returns the row's _ID as a decimal string. The Images constant names the same "_id" column
     * as the video table.
     */
    private String getId(Cursor cursor) {
        return ""
                + cursor.getLong(cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
    }

    /**
     * The NO button only cancels the dialog, leaving the file and the list untouched.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Queries only the DATA column for one URI and reads its first row. The finally block closes
     * the cursor on every path. An empty result makes getString throw, and the exception reaches
     * the caller after the close.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Video.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * super.onBackPressed finishes this screen, and StartActivity is then started, so back always
     * leads to the start screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(MyCreationVideoActivity.this, StartActivity.class));
        finish();

    }

    @Override
    protected void onPause() {

        super.onPause();

        // adView is still null when ads are disabled or the posted loadBanner has not yet run.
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

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy so it releases its resources while the
        // activity is still valid.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }
}
