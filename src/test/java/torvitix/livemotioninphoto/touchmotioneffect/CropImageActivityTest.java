/*
 * Drives the crop screen end to end. It writes a two-colour 400x300 PNG, opens CropImageActivity
 * on its path, presses ratio and rotate buttons in order, then Done, and reads back the saved
 * crop. Each test checks the result's size and, where it matters, the red/blue boundary, which
 * shows what part of the source was kept. The intent the screen starts is kept, to check that it
 * opens the editor.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {
    /**
     * Set by crop to the activity that Done started; read by the square test.
     */
    private Intent editorIntent;

    /** Opens the crop screen on a 400x300 image (left half red, right half blue), presses the buttons, then Done. */
    private Bitmap crop(int... buttons) throws IOException {
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(source).drawRect(200, 0, 400, 300, blue);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(CropImageActivity.class,
                new Intent().putExtra(CropImageActivity.IMAGE_PATH, file.getPath())).setup().get();
        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
        activity.findViewById(R.id.buttonDone).performClick();
        // Done closes the crop screen as it starts the editor.
        assertTrue(activity.isFinishing());
        editorIntent = shadowOf(activity).getNextStartedActivity();
        // The crop is read from the app's files directory, the same path the editor intent's Path
        // extra carries.
        return BitmapFactory.decodeFile(new File(activity.getFilesDir(), "temp/frame_temp_image.jpg").getPath());
    }

    @Test
    public void squareCropIsSavedAndOpensTheEditor() throws IOException {
        Bitmap result = crop(R.id.button1_1);
        // 1:1 keeps the full 300-pixel height, so the crop is 300x300.
        assertEquals(300, result.getWidth());
        assertEquals(300, result.getHeight());
        // Centred: columns 50..349 of the source.
        assertEquals(Color.RED, result.getPixel(149, 150));
        assertEquals(Color.BLUE, result.getPixel(150, 150));
        assertEquals(MotionEditActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertEquals("image/", editorIntent.getType());
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp/frame_temp_image.jpg").getPath(),
                editorIntent.getStringExtra("Path"));
    }

    @Test
    public void rotatedImageIsCroppedToTheRatio() throws IOException {
        // Rotated right the image is 300x400 with the red half on top; 16:9 takes rows 116..283.
        Bitmap result = crop(R.id.buttonRotateRight, R.id.button16_9);
        assertEquals(300, result.getWidth());
        // 16:9 across the rotated 300-pixel width gives 300 * 9 / 16 = 168.75, saved as 168 rows.
        assertEquals(168, result.getHeight());
        // Row 83 is source row 116 + 83 = 199, the last red row; row 84 is row 200, the first
        // blue.
        assertEquals(Color.RED, result.getPixel(150, 83));
        assertEquals(Color.BLUE, result.getPixel(150, 84));
    }

    @Test
    public void customFreeAndFitRatios() throws IOException {
        assertEquals(285, crop(R.id.buttonCustom).getHeight());
        // Free after 9:16 drops the ratio again and keeps the whole 400x300 image.
        Bitmap free = crop(R.id.button9_16, R.id.buttonFree);
        assertEquals(400, free.getWidth());
        assertEquals(300, free.getHeight());
        // Rotated left, the image is 300x400, and fitting it keeps all 400 rows.
        assertEquals(400, crop(R.id.buttonRotateLeft, R.id.buttonFitImage).getHeight());
    }
}
