/*
 * Launch screen that saves the native, banner and interstitial ad ids through AdPreferences, then
 * offers two buttons. Start builds the permission list for the running SDK and passes it, with the
 * openGallery callback, to ExportUtils.checkPermissions. When the system dialog answers,
 * onRequestPermissionsResult runs the same callback only if every permission was granted. My
 * creations opens MyCreationVideoActivity with no check.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import torvitix.livemotioninphoto.touchmotioneffect.utils.ExportUtils;

/**
 * The launcher: stores the ad unit ids, then opens the gallery (once the image read permission is
 * granted) or My creations.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Shared by the permission check and onRequestPermissionsResult, so both routes open the
     * gallery the same way.
     */
    private final MotionEditActivity.PermissionCallback openGallery = new MotionEditActivity.PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            startActivity(new Intent(StartActivity.this, GalleryActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Saved on every onCreate, before either button can be tapped.
        AdPreferences.SaveNativePref(AppConstants.NATIVE_AD_PUB_ID, this);
        AdPreferences.SaveBannerPref(AppConstants.BANNER_AD_PUB_ID, this);
        AdPreferences.SaveInterstitialPref(AppConstants.INTRESTITIAL_AD_PUB_ID, this);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery's MediaStore query needs the image read permission.
                String[] permissions = Build.VERSION.SDK_INT >= 33
                        ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                // From SDK 33, READ_MEDIA_IMAGES is requested as well; below that, only
                // READ_EXTERNAL_STORAGE is. Request code 1 is not checked in
                // onRequestPermissionsResult.
                ExportUtils.checkPermissions(StartActivity.this, permissions,
                        getString(R.string.read_write), getString(R.string.permission_text), 1, openGallery);
            }
        });
        findViewById(R.id.btnMyCreations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity.this, MyCreationVideoActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied entry returns without opening the gallery.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        openGallery.onPermissionGranted();
    }
}
