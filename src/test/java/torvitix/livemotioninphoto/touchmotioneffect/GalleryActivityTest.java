/*
 * Checks how device images become albums and a grid in the gallery. Rows are served through
 * MediaProvider under MediaStore's column names. The first test opens GalleryActivity, reads the
 * album names, taps each grid image and collects the paths handed to CropImageActivity, then
 * switches albums. The second calls MyApplication.getFolderList directly and inspects the buckets
 * and the image lists it builds.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** Serves these rows in MyApplication.getFolderList's columns. */
    static void serve(Object[]... images) {
        // MediaProvider answers every media query with these rows, so image() must fill its values
        // in this column order.
        MediaProvider.serve(new String[]{"_data", "_id", "bucket_display_name", "bucket_id", "datetaken"}, images);
    }

    /** A row: data, _id, bucket name, bucket id, date. */
    static Object[] image(String path, String album, String bucketId) {
        // The id is the path's hash code; the date is 0 for every row.
        return new Object[]{path, path.hashCode(), album, bucketId, 0L};
    }

    @Test
    public void albumsAndImagesOpenTheCropScreen() {
        serve(image("/sdcard/DCIM/a.jpg", "Camera", "1"),
                image("/sdcard/DCIM/anim.gif", "Camera", "1"),
                image("/sdcard/Shots/b.png", "Shots", "2"),
                image("/sdcard/DCIM/c.jpg", "Camera", "1"));
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView albums = activity.findViewById(R.id.rvAlbum);
        RecyclerView grid = activity.findViewById(R.id.rvImageAlbum);
        // Lets posted loading finish so both lists have their children.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.getChildCount(); i++) {
            names.add(((TextView) albums.getChildAt(i).findViewById(R.id.tvAlbumName)).getText().toString());
        }
        // Albums follow the order in which their bucket first appears, and Camera's three rows
        // give a single entry.
        assertEquals(Arrays.asList("Camera", "Shots"), names);
        // Camera's GIF is left out of the grid, so only a.jpg and c.jpg are tapped, in row order.
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"), tapEachImage(activity, grid));

        // Tapping the second album, Shots, refills the grid with its one image.
        albums.getChildAt(1).performClick();
        assertEquals(Arrays.asList("/sdcard/Shots/b.png"), tapEachImage(activity, grid));
    }

    /** Taps every image of the grid; each tap must open CropImageActivity; returns the paths sent. */
    private static List<String> tapEachImage(GalleryActivity activity, RecyclerView grid) {
        // Idles first, so the grid has been rebound after an album change.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent from the queue, so the next tap's intent
            // is the next one read.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());
            paths.add(intent.getStringExtra(CropImageActivity.IMAGE_PATH));
        }
        return paths;
    }

    @Test
    public void folderListSkipsGifsAndRowsWithNoPathAndGroupsBucketsInFirstSeenOrder() {
        // Bucket 9 holds only a GIF and the third row has a null path, so neither adds an image.
        serve(image("/p/only.gif", "Gifs", "9"),
                image("/p/s1.png", "Shots", "2"),
                new Object[]{null, 7, "Shots", "2", 0L},
                image("/p/c1.jpg", "Camera", "1"),
                image("/p/s2.jpg", "Shots", "2"));
        MyApplication app = MyApplication.getInstance();
        app.getFolderList();

        // Bucket 9 keeps no image and is not listed; 2 precedes 1 because Shots is first among the
        // kept rows.
        assertEquals(Arrays.asList("2", "1"), app.getAllFolder());
        // Image entries print as their paths; the null-path row is skipped, leaving two Shots
        // images.
        assertEquals("[/p/s1.png, /p/s2.jpg]", app.getImageByAlbum("2").toString());
        assertEquals("Shots", app.getImageByAlbum("2").get(1).folderName);
        assertEquals("[/p/c1.jpg]", app.getImageByAlbum("1").toString());
        // The selection defaults to the first row's bucket, here one holding only a GIF.
        assertEquals("9", app.getSelectedFolderId());
        assertTrue(app.getImageByAlbum("9").isEmpty());
        // An unknown bucket id gives an empty list, not null.
        assertTrue(app.getImageByAlbum("unknown").isEmpty());
    }
}
