/*
 * Draws an enlarged crop of a bitmap, centred on a point given in image pixels; setImage sets the
 * bitmap and zoom, moveTo sets the centre, and each triggers a redraw. The width of the crop
 * follows the image's shorter side and the zoom, and it is stretched across the view's width. A
 * ring then marks the centre and a grey frame outlines the view.
 */
package torvitix.livemotioninphoto.touchmotioneffect.zoomviewphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The magnifier: shows the part of the image around a point (image coordinates) enlarged, with a
 * ring at that point.
 */
public class MazeLupaView extends View {
    /** Image pixels across the magnifier at zoom 1, as a share of the image's shorter side. */
    private static final float AREA = 0.1f;
    /**
     * One stroke paint serves the bitmap, the ring and the frame, and its colour is set before
     * each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap image;
    private float zoom = 1f;
    private float centerX, centerY;

    public MazeLupaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setImage(Bitmap image, float zoom) {
        this.image = image;
        this.zoom = zoom;
        invalidate();
    }

    public void moveTo(float x, float y) {
        centerX = x;
        centerY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        // Until setImage supplies a bitmap, only the black background shows.
        if (image == null) {
            return;
        }
        // Example: a 2000x1500 image at zoom 2 shows 1500 * 0.1 / 2 = 75 image pixels across, so
        // on a view 300 pixels wide the scale is 4.
        float area = Math.min(image.getWidth(), image.getHeight()) * AREA / zoom;
        float scale = getWidth() / area;
        canvas.save();
        // Read from the last step up, these move the centre point to the origin, enlarge it, and
        // put it in the middle of the view; the order matters because each transform applies to
        // everything after it.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(scale, scale);
        canvas.translate(-centerX, -centerY);
        canvas.drawBitmap(image, 0, 0, paint);
        canvas.restore();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 10f, paint);
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
