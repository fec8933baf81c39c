/*
 * Drives the motion editor through its tool bar and touch input, then checks what reaches the
 * stored project. open writes a 200x100 blue PNG and starts MotionEditActivity as the crop screen
 * would. stored finds the last project through the id kept in shared preferences. The helpers
 * press tools by tag, move seek bars, and send drags mapped from image pixels through
 * MazeZoomView's image matrix, so drags work at any zoom. Tests cover restoring on restart,
 * arrows, paths and still points, the mask brush and eraser, deleting a selection, pinch zoom,
 * preview playback and export.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import torvitix.livemotioninphoto.touchmotioneffect.editor.ToolController;
import torvitix.livemotioninphoto.touchmotioneffect.project.EffectData;
import torvitix.livemotioninphoto.touchmotioneffect.project.EffectManager;
import torvitix.livemotioninphoto.touchmotioneffect.project.TouchPoint;
import torvitix.livemotioninphoto.touchmotioneffect.zoomviewphoto.MazeZoomView;

@RunWith(RobolectricTestRunner.class)
public class MotionEditActivityTest {
    private MotionEditActivity activity;
    private MazeZoomView view;

    /** Opens the editor as CropImageActivity does, on a 200x100 blue PNG. */
    @Before
    public void open() throws IOException {
        // AsyncTask work then runs on the calling thread, so the editor's background steps have
        // finished when setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The type and the Path extra match what CropImageActivityTest sees the crop screen send.
        start(new Intent().setType("image/").putExtra("Path", file.getPath()));
    }

    private void start(Intent intent) {
        // visible() attaches the window so the view gets a size; MazeZoomView sets no image matrix
        // while its width is 0, and drag maps its points through that matrix.
        activity = Robolectric.buildActivity(MotionEditActivity.class, intent).setup().visible().get();
        view = activity.findViewById(R.id.imageView);
    }

    private EffectData stored() {
        // Reads the id the editor saved for its last project, or -1 if none was saved.
        long id = activity.getSharedPreferences(activity.getString(R.string.preference_file_key), 0).getLong("idUltimoProjeto", -1);
        return EffectManager.getInstance(activity).findById(id);
    }

    /** The stored mask, read back from its file. */
    private Bitmap storedMask() {
        EffectData project = stored();
        // The mask is available only after loadImage reads it from its file.
        project.loadImage(activity, EffectManager.getInstance(activity));
        return project.getMask();
    }

    private void tool(String tag) {
        // Tool buttons are looked up by tag within the tool bar.
        activity.findViewById(R.id.toolBar).findViewWithTag(tag).performClick();
    }

    /** Drags the tool bar's seek bar of that tag to progress and lets go. */
    private void slide(String tag, int progress) {
        SeekBar bar = activity.findViewById(R.id.toolBar).findViewWithTag(tag);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(progress);
        // setProgress alone does not report a user change, so the listener is called with fromUser
        // true and then told the drag stopped, as a real drag would do.
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    /** The size bar's preview of the spacing or the brush. */
    private void assertSizePreviewShown() {
        assertNotNull(((ImageView) activity.findViewById(R.id.imageDetalhesTools)).getDrawable());
    }

    /** A drag through the given image points, touched where the view draws them. */
    private void drag(float... imagePoints) {
        for (int i = 0; i < imagePoints.length; i += 2) {
            float[] p = {imagePoints[i], imagePoints[i + 1]};
            // Maps image pixels to view pixels with the matrix the view draws with, pinch zoom
            // included.
            view.getImageMatrix().mapPoints(p);
            // The first point presses, later ones move, and the last one also lifts.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(action, p[0], p[1]);
            if (i == imagePoints.length - 2) {
                touch(MotionEvent.ACTION_UP, p[0], p[1]);
            }
        }
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Goes through MazeZoomView.dispatchTouchEvent, so while zoom is on, a pinch is taken
        // before the tool's touch listener sees it.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int count(List<TouchPoint> points, boolean fixed) {
        int n = 0;
        for (TouchPoint point : points) {
            n += point.isFixed() == fixed ? 1 : 0;
        }
        return n;
    }

    @Test
    public void imageBecomesAStoredProjectThatARestartRestores() {
        // Opening the editor on an image stores a project right away.
        EffectData project = stored();
        // The 200x100 image gives project width 200, and the editor shows the bitmap at full size.
        assertEquals(200, project.getWidth());
        assertEquals(200, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolBar).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With storage permissions granted, the editor restarts with no image and reopens the
        // project saved before instead of creating a new one.
        start(new Intent());
        assertEquals(project.getId(), stored().getId());
        // The restored bitmap keeps the source's 100-pixel height.
        assertEquals(100, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void arrowsPathsAndStillPointsAreStored() {
        tool("tool1");
        // An arrow from (20, 20) to (40, 30).
        drag(20, 20, 40, 30);
        tool("tool5");
        slide("size", 35);
        assertSizePreviewShown();
        // Spacing 40 screen pixels: each 60-pixel step (in image pixels, zoom 1) starts a new point.
        drag(20, 60, 80, 60, 140, 60, 190, 60);
        tool("tool2");
        drag(100, 20, 110, 25);
        List<TouchPoint> points = stored().getPoints();
        // The five moving points come from the arrow and the path drag; the tool2 drag adds a
        // single still point despite its two positions.
        assertEquals(5, count(points, false));
        assertEquals(1, count(points, true));
        // imageZoom is invisible after these tools are used.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageZoom).getVisibility());
    }

    @Test
    public void maskIsPaintedErasedAndStoredAtProjectScale() {
        tool("tool3");
        slide("size", 25);
        assertSizePreviewShown();
        // Brush radius 30 pixels.
        drag(50, 50, 150, 50);
        // The live mask is at image scale: (100, 50) is the middle of the stroke and is painted
        // almost opaque.
        assertTrue(Color.alpha(ToolController.getMaskBitmap().getPixel(100, 50)) > 200);
        Bitmap mask = storedMask();
        // The stored mask is scaled by the project's scale, so a 200-pixel-wide image gives a mask
        // round(200 * scale) wide.
        assertEquals(Math.round(200 * stored().getScale()), mask.getWidth());
        // The middle of the stored mask matches image point (100, 50) on the stroke, since the
        // image is 200x100.
        assertTrue(Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)) > 200);

        tool("tool6");
        // The eraser retraces the same stroke and clears it fully, both in memory and in the
        // stored mask.
        drag(50, 50, 150, 50);
        assertEquals(0, Color.alpha(ToolController.getMaskBitmap().getPixel(100, 50)));
        mask = storedMask();
        assertEquals(0, Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)));
    }

    @Test
    public void selectedPointsAreDeleted() {
        tool("tool1");
        // Two arrows far apart, one near (30, 30) and one near (150, 70).
        drag(30, 30, 40, 40);
        drag(150, 70, 160, 80);
        tool("tool4");
        View delete = activity.findViewById(R.id.toolBar).findViewWithTag("delete");
        // Delete is disabled while nothing is selected.
        assertFalse(delete.isEnabled());
        // This drag covers only the first arrow, after which delete is enabled.
        drag(10, 10, 60, 50);
        assertTrue(delete.isEnabled());
        delete.performClick();
        List<TouchPoint> points = stored().getPoints();
        assertEquals(1, points.size());
        // The arrow left is the one starting at x 150, within one pixel.
        assertEquals(150, points.get(0).getX(), 1);
        // Deleting clears the selection, so delete is disabled again.
        assertFalse(delete.isEnabled());
    }

    @Test
    public void zoomToolPinchesAndTouchesFollowTheZoom() {
        // A copy of the fitted matrix from before any zoom, kept for comparison.
        Matrix fitted = new Matrix(view.getImageMatrix());
        tool("tool7");
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        // The finger spans go 200, 300 and 400 pixels around the centre, up to a twofold scale and
        // far below MAX_ZOOM's 8; the test asks only for more than 1.2.
        pinch(cx, cy, 100, 150, 200);
        assertTrue(view.getZoomScale() > 1.2f);
        assertNotEquals(fitted, view.getImageMatrix());

        tool("tool1");
        // With the zoom still applied, touches mapped through the zoomed matrix must land back on
        // image (100, 50), so the editor undoes the zoom when it reads touches.
        drag(100, 50, 110, 50);
        TouchPoint point = stored().getPoints().get(0);
        assertEquals(100, point.getX(), 1);
        assertEquals(50, point.getY(), 1);
    }

    /** Two fingers around (cx, cy), moved apart through the given half spans. */
    private void pinch(float cx, float cy, float... halfSpans) {
        // Pointer index 1 is shifted into the action, which marks the second finger as the one
        // going down or up.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The first finger goes down alone at the left position, as a real pinch starts.
        touch(MotionEvent.ACTION_DOWN, cx - halfSpans[0], cy);
        long time = 0;
        for (int i = 0; i < halfSpans.length; i++) {
            // Each event comes 20 ms after the one before, so the detector sees rising event
            // times.
            pointers(i == 0 ? pointerDown : MotionEvent.ACTION_MOVE, time += 20, cx, cy, halfSpans[i]);
        }
        pointers(pointerUp, time + 20, cx, cy, halfSpans[halfSpans.length - 1]);
        // After the second finger is up, the first lifts at its last position.
        touch(MotionEvent.ACTION_UP, cx - halfSpans[halfSpans.length - 1], cy);
    }

    private void pointers(int action, long time, float cx, float cy, float halfSpan) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -halfSpan : halfSpan);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event has down time 0 and two pointers, with unit precision and no meta, button,
        // device, edge, source or flag values.
        MotionEvent event = MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void previewPlaysStopsAndKeepsTheSpeed() throws InterruptedException {
        activity.findViewById(R.id.play).performClick();
        // Play starts the ToolController's playback.
        assertTrue(ToolController.getInstance(activity).isPlaying());
        Object still = view.getDrawable();
        waitForFrames();
        // A new drawable appears once frames have been posted.
        assertNotSame(still, view.getDrawable());

        activity.findViewById(R.id.stop).performClick();
        assertFalse(ToolController.getInstance(activity).isPlaying());
        still = view.getDrawable();
        waitForFrames();
        // After stop, no frame replaces the drawable.
        assertSame(still, view.getDrawable());

        slide("speed", 30);
        // The speed from the slider is saved to the project.
        assertEquals(30, stored().getSpeed());
    }

    /** The animator renders on its own thread and posts each frame to the main looper. */
    private static void waitForFrames() throws InterruptedException {
        // 300 ms is the time allowed for frames to be posted before the looper is idled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadOpensTheExportScreen() {
        activity.findViewById(R.id.rel_download).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Download starts the export screen with the project parcelled under str_proj.
        assertEquals(SetResolutionActivity.class.getName(), intent.getComponent().getClassName());
        EffectData project = intent.getParcelableExtra(SetResolutionActivity.str_proj);
        assertEquals(stored().getId(), project.getId());
        // The editor finishes as the export screen opens.
        assertTrue(activity.isFinishing());
    }
}
