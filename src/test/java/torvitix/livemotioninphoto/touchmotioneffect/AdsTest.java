/*
 * Checks that the app keeps working when ads supply nothing, and that ad unit ids are kept. The
 * gallery test serves one image through GalleryActivityTest's media rows, builds the gallery and
 * runs posted main-looper work, then looks at the banner slot and taps the grid. The preferences
 * test saves one id per unit and reads each one back.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void galleryCarriesOnWithoutBannerOrInterstitial() {
        GalleryActivityTest.serve(GalleryActivityTest.image("/sdcard/DCIM/a.jpg", "Camera", "1"));
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Runs work posted to the main looper, so the grid holds its item before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // The banner view is placed but stays empty.
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // Zero children means no ad content was put into the banner.
        assertEquals(0, ((FrameLayout) container.getChildAt(0)).getChildCount());
        // No interstitial loaded, so the tap goes straight to the crop screen.
        ((RecyclerView) activity.findViewById(R.id.rvImageAlbum)).getChildAt(0).performClick();
        // The tap itself opens the crop screen, with no ad shown between.
        assertEquals(CropImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adPreferencesKeepEachUnitId() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any save, the rewarded id reads back as an empty string.
        assertEquals("", AdPreferences.LoadRewardedString(context));
        AdPreferences.SaveNativePref("n", context);
        AdPreferences.SaveBannerPref("b", context);
        AdPreferences.SaveInterstitialPref("i", context);
        AdPreferences.SaveRewardedPref("r", context);
        AdPreferences.SaveAppOpenPref("o", context);
        // Each unit reads back its own value after all five saves, so no two units share a stored
        // entry.
        assertEquals("n", AdPreferences.LoadNativeString(context));
        assertEquals("b", AdPreferences.LoadBannerString(context));
        assertEquals("i", AdPreferences.LoadInterstitialString(context));
        assertEquals("r", AdPreferences.LoadRewardedString(context));
        assertEquals("o", AdPreferences.LoadAppOpenString(context));
    }
}
