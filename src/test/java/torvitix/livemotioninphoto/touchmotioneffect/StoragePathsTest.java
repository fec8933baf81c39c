/*
 * Robolectric test that each StoragePaths helper creates its folder and returns its path.
 * getDirectory returns a folder under Downloads/Motion_In_Photo with a trailing slash.
 * getDirectoryWithSongs returns one under the same folder without a trailing slash.
 * getFileDirectory returns one under the activity's private files dir with a trailing slash.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    @Test
    public void helpersMakeAndReturnTheirFolders() {
        String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String videos = StoragePaths.getDirectory("videos");
        assertEquals(downloads + "/Motion_In_Photo/videos/", videos);
        assertTrue(new File(videos).isDirectory());
        String clip = StoragePaths.getDirectoryWithSongs("clip");
        assertEquals(downloads + "/Motion_In_Photo/clip", clip);
        assertTrue(new File(clip).isDirectory());
        // getFileDirectory needs a context, so a plain Activity is created for it.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String temp = StoragePaths.getFileDirectory(activity, "temp");
        assertEquals(activity.getFilesDir() + "/temp/", temp);
        assertTrue(new File(temp).isDirectory());
    }
}
