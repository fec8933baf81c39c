/*
 * Renders frames from a MotionAnimator built on a 64x64 gradient with one arrow, one fixed point
 * and a masked square, and compares their pixels with the source. Every pixel's colour differs by
 * position, so any shift of the image under a point changes its colour. An unchanged pixel
 * therefore means nothing moved there.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvitix.livemotioninphoto.touchmotioneffect.editor.MotionAnimator;
import torvitix.livemotioninphoto.touchmotioneffect.project.EffectData;
import torvitix.livemotioninphoto.touchmotioneffect.project.TouchPoint;

@RunWith(RobolectricTestRunner.class)
public class MotionAnimatorTest {
    private final Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    private MotionAnimator animator;

    @Before
    public void setUp() {
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Red grows with x and green with y, 4 per pixel, so no two pixels have the same
                // colour.
                image.setPixel(x, y, Color.rgb(x * 4, y * 4, 128));
            }
        }
        EffectData effect = new EffectData("m", image, "m.png");
        // The mask is at project scale: (20..30) here covers (40..60) of the image.
        Bitmap mask = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(mask).drawRect(20, 20, 30, 30, red);
        effect.setMask(mask);
        animator = MotionAnimator.create(effect);
        // The arrow runs 10 pixels to the right from (16, 32); the fixed point at (48, 16) holds
        // the image around it.
        TouchPoint moving = new TouchPoint(16, 32, false);
        moving.setEnd(26, 32);
        animator.addPoint(moving);
        animator.addPoint(new TouchPoint(48, 16, true));
    }

    @Test
    public void loopMovesTheImageAlongTheArrowOnlyWhereNothingHoldsIt() {
        Bitmap mid = animator.renderLoopFrame(25, 50, 64, 64);
        assertNotEquals(image.getPixel(16, 32), mid.getPixel(16, 32));
        assertEquals(image.getPixel(48, 16), mid.getPixel(48, 16));
        assertEquals(image.getPixel(50, 50), mid.getPixel(50, 50));
        // renderLoopFrame with 0 and with 50 as its first argument, and 50 as its second, gives
        // identical bitmaps, so the loop ends where it began.
        assertTrue(animator.renderLoopFrame(0, 50, 64, 64).sameAs(animator.renderLoopFrame(50, 50, 64, 64)));
    }

    @Test
    public void previewMarksThePointsUnlessShowingTheOriginal() {
        // (21, 32) lies on the arrow halfway between its ends, so the drawn marker changes it;
        // with true, the frame equals the source exactly.
        assertNotEquals(image.getPixel(21, 32), animator.renderFrame(false, 1f).getPixel(21, 32));
        assertTrue(animator.renderFrame(true, 1f).sameAs(image));
    }
}
