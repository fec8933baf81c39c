/*
 * Robolectric test that puts two empty mp4 files in Downloads/Motion_In_Photo, registers three
 * rows with MediaProvider.serve, then drives MyCreationVideoActivity. The grid must show only the
 * rows whose file exists, in the order served. Tapping a row must start ShareVideoActivity with
 * that file's path. Confirming delete must remove both the file and its row.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationVideoActivityTest {

    @Test
    public void listsOpensAndDeletesExportedVideos() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Motion_In_Photo");
        dir.mkdirs();
        File first = new File(dir, "first.mp4");
        File second = new File(dir, "second.mp4");
        first.createNewFile();
        second.createNewFile();
        // The rows are served highest _id first. The middle row names gone.mp4, which is never
        // created, so the expected count of 2 below means rows without a file are left out.
        MediaProvider.serve(new String[]{"_id", "_data", "_display_name"},
                new Object[]{3, second.getPath(), "second.mp4"},
                new Object[]{2, new File(dir, "gone.mp4").getPath(), "gone.mp4"},
                new Object[]{1, first.getPath(), "first.mp4"});

        MyCreationVideoActivity activity = Robolectric.buildActivity(MyCreationVideoActivity.class).setup().get();
        GridView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The label is the display name without its .mp4 extension.
        assertEquals("second", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());

        row.findViewById(R.id.l1).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(second.getPath(), share.getStringExtra("videourl"));

        row.findViewById(R.id.deleteIcon).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the confirm click queued on the main looper, so the deletion has finished
        // before the file and the grid are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertEquals(1, list.getAdapter().getCount());
        // After the delete, first.mp4 is the only row left and has moved to position 0.
        View left = list.getAdapter().getView(0, null, list);
        assertEquals("first", ((TextView) left.findViewById(R.id.textViewName)).getText().toString());
    }
}
