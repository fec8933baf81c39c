/*
 * Robolectric tests of SetResolutionActivity, the screen that exports a project to mp4. Each test
 * builds its project with editorProject. That helper writes a striped PNG, opens it in
 * MotionEditActivity so EffectManager holds it as the latest project, and adds one moving point.
 * The open helper then passes that EffectData in an intent extra. The tests cover the default
 * labels, a real encode read back with FrameGrab, the error path when the output name is taken by
 * a folder, and the rules of the resolution and duration seek bars.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import torvitix.livemotioninphoto.touchmotioneffect.project.EffectData;
import torvitix.livemotioninphoto.touchmotioneffect.project.EffectManager;
import torvitix.livemotioninphoto.touchmotioneffect.project.TouchPoint;

@RunWith(RobolectricTestRunner.class)
public class SetResolutionActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A striped w x h image opened in the editor as a new project, with one moving point added. */
    private EffectData editorProject(int w, int h) throws Exception {
        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // The stripes are two pixels wide so that moving pixels changes the picture; a
                // single colour would encode the same frame at any time.
                image.setPixel(x, y, x % 4 < 2 ? Color.RED : Color.BLUE);
            }
        }
        File png = new File(context.getCacheDir(), "test.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Setup runs the editor's lifecycle, which is expected to save the image as a new project
        // that findLatest returns.
        Robolectric.buildActivity(MotionEditActivity.class, new Intent(context, MotionEditActivity.class)
                .setType("image/png").putExtra("Path", png.getPath())).setup();
        EffectManager manager = EffectManager.getInstance(context);
        EffectData effect = manager.findLatest();
        // The point starts at the image centre and ends a quarter of the width to the right; for
        // 30x40 that is (15, 20) to (22.5, 20).
        TouchPoint point = new TouchPoint(w / 2f, h / 2f, false);
        point.setEnd(w / 2f + w / 4f, h / 2f);
        effect.addPoint(manager, point);
        return effect;
    }

    private SetResolutionActivity open(EffectData effect) {
        // The EffectData goes into the intent under str_proj, so it must be Serializable or
        // Parcelable to fit putExtra.
        return Robolectric.buildActivity(SetResolutionActivity.class, new Intent(context, SetResolutionActivity.class)
                .putExtra(SetResolutionActivity.str_proj, effect)).setup().get();
    }

    private String text(SetResolutionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void saveWritesTheAnimationAsMp4AndOpensTheShareScreen() throws Exception {
        EffectData effect = editorProject(30, 40);
        SetResolutionActivity activity = open(effect);
        // In the resolution-label examples, progress p gives p + 600 before the bump to an even
        // number. Progress 0 therefore gives 600, and the other side is 600 * 30 / 40 = 450. The
        // frames grabbed below are 450 wide and 600 tall, so in portrait the label shows the
        // height first.
        assertEquals("600x450", text(activity, R.id.txResolucaoSave));
        assertEquals("6 seconds", text(activity, R.id.txTempoSave));

        // The task runs at once on this thread; its progress and result then reach the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.btSalvar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Motion_In_Photo/" + effect.getName() + ".mp4");
        assertTrue(video.exists());
        // Frames 0 and 20 are compared on plane 0, the luma plane. More than 1000 samples
        // differing by over 30 shows the point really animates rather than repeating one still
        // image.
        Picture first = FrameGrab.getFrameFromFile(video, 0);
        Picture later = FrameGrab.getFrameFromFile(video, 20);
        assertEquals(450, first.getCroppedWidth());
        assertEquals(600, first.getCroppedHeight());
        int changed = 0;
        byte[] a = first.getPlaneData(0);
        byte[] b = later.getPlaneData(0);
        for (int i = 0; i < a.length; i++) {
            if (Math.abs(a[i] - b[i]) > 30) {
                changed++;
            }
        }
        assertTrue("changed luma samples: " + changed, changed > 1000);

        // On success the screen starts ShareVideoActivity with the absolute mp4 path and finishes
        // itself.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), share.getStringExtra("videourl"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unwritablePathReportsTheErrorAndStays() throws Exception {
        EffectData effect = editorProject(30, 40);
        // A folder in the way of the mp4 makes the encoder fail at once.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Motion_In_Photo/" + effect.getName() + ".mp4").mkdirs());
        SetResolutionActivity activity = open(effect);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.btSalvar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The error toast must name the file that could not be written.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(effect.getName() + ".mp4"));
        assertEquals(4, activity.getRequestedOrientation());
        // Unlike the success path, the screen does not finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void heightIsEvenAndLabelShowsTheChosenSideFirstForPortrait() throws Exception {
        SetResolutionActivity activity = open(editorProject(30, 40));
        // progress 101 maps to 701, bumped to the even 702; the other side is 702 * 30 / 40.
        ((SeekBar) activity.findViewById(R.id.seekResolucaoSave)).setProgress(101);
        // 702 * 30 / 40 is 526.5, and the label shows 527, so the other side is rounded rather
        // than truncated (truncating would give 526).
        assertEquals("702x527", text(activity, R.id.txResolucaoSave));
    }

    @Test
    public void landscapeLabelShowsTheChosenSideSecond() throws Exception {
        SetResolutionActivity activity = open(editorProject(40, 30));
        // In landscape the chosen 600 comes second and the other side, 600 * 30 / 40 = 450, comes
        // first. Unlike the portrait label, this one has spaces around the x.
        assertEquals("450 x 600", text(activity, R.id.txResolucaoSave));
    }

    @Test
    public void durationBelowSixSecondsSnapsBack() throws Exception {
        SetResolutionActivity activity = open(editorProject(30, 40));
        SeekBar tempo = activity.findViewById(R.id.seekTempoSave);
        // Progress 1000 shows 9 seconds and 4000 shows 6, both fitting 10 - progress / 1000. By
        // that rule 5000 would be 5 seconds, below the six-second floor, so the bar snaps back to
        // 4000.
        tempo.setProgress(1000);
        assertEquals("9 seconds", text(activity, R.id.txTempoSave));
        tempo.setProgress(5000);
        assertEquals(4000, tempo.getProgress());
        assertEquals("6 seconds", text(activity, R.id.txTempoSave));
    }
}
