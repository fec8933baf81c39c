/*
 * Robolectric tests of StartActivity, the launcher screen. The first test checks four things: the
 * Application is the object MyApplication.getInstance returns; StartActivity resolves as the
 * package's launcher; with both read permissions granted the two buttons open the gallery and My
 * Creations; and the banner ad id was stored in AdPreferences. The second test checks that without
 * permissions the start button opens a permission request, and that the gallery opens only once
 * every requested permission comes back granted.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherOpensGalleryAndMyCreations() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        assertEquals(StartActivity.class.getName(), launcher.name);
        // Granting both permissions first lets btnStart go straight to the gallery; without them
        // it starts the permission request, as the second test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);

        // The launch intent is reused with its class set, so the activity receives the same
        // MAIN/LAUNCHER intent a launcher would send.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class,
                launch.setClassName(app, launcher.name)).setup().get();
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnMyCreations).performClick();
        assertEquals(MyCreationVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Starting the screen is expected to have stored the banner ad id, which AdPreferences
        // reads back.
        assertEquals(AppConstants.BANNER_AD_PUB_ID, AdPreferences.LoadBannerString(app));
    }

    @Test
    public void galleryOpensOnlyOnceEveryPermissionIsGranted() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.btnStart).performClick();
        // Not granted yet: the permission request opens instead of the gallery.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES};
        // With request code 1 and one permission denied, nothing starts. Only the second result,
        // with both granted, opens the gallery.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
