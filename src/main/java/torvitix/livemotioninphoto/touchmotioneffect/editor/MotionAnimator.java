package torvitix.livemotioninphoto.touchmotioneffect.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import torvitix.livemotioninphoto.touchmotioneffect.project.EffectData;
import torvitix.livemotioninphoto.touchmotioneffect.project.TouchPoint;

/**
 * The motion engine. Each frame warps the image on a mesh: every node moves along the
 * inverse-distance weighted arrows of the moving points, while still points (which hold a disc of
 * two mesh cells and ease in over two more) and the painted mask hold it still. Two phases of the
 * flow, half a loop apart, are cross-faded so the loop has no jump. In one loop the flow travels
 * speed / 50 arrow lengths; the preview plays a loop of LOOP_FRAMES frames every two seconds.
 */
public class MotionAnimator {
    private static final int LOOP_FRAMES = 50;
    private static final int FRAME_MS = 40;
    /** Mesh cells along the longer side of the image. */
    private static final int GRID = 40;

    private static MotionAnimator current;

    private final EffectData effect;
    private final List<TouchPoint> selected = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int width;
    private final int height;
    private final int cols;
    private final int rows;
    private final float cell;
    private volatile TouchPoint previewPoint;
    private volatile int speed;
    private volatile AnimationFrameListener listener;
    private volatile Thread thread;

    public interface AnimationFrameListener {
        void onAnimationFrame(Bitmap bitmap);
    }

    /** Makes the editor's animator for the project, which getCurrent returns from then on. */
    public static MotionAnimator create(EffectData effect) {
        current = new MotionAnimator(effect);
        return current;
    }

    public static MotionAnimator getCurrent() {
        return current;
    }

    public MotionAnimator(EffectData effect) {
        this.effect = effect;
        this.speed = effect.getSpeed();
        width = effect.getWidth();
        height = effect.getHeight();
        cell = Math.max(width, height) / (float) GRID;
        cols = Math.max(1, Math.round(width / cell));
        rows = Math.max(1, Math.round(height / cell));
    }

    /** The animator works on the project's own point list; a point already there is not added again. */
    public void addPoint(TouchPoint point) {
        if (!hasPoint(point)) {
            effect.getPoints().add(point);
        }
    }

    public boolean hasPoint(TouchPoint point) {
        return effect.getPoints().contains(point);
    }

    public void setPreviewPoint(TouchPoint point) {
        previewPoint = point;
    }

    /** Selects the points whose start lies in area (image coordinates); an empty area clears. */
    public void selectPoints(RectF area) {
        selected.clear();
        for (TouchPoint point : effect.getPoints()) {
            if (area.contains(point.getX(), point.getY())) {
                selected.add(point);
            }
        }
    }

    public boolean hasSelection() {
        return !selected.isEmpty();
    }

    public List<TouchPoint> getSelectedPoints() {
        return new ArrayList<>(selected);
    }

    public void clearSelection() {
        selected.clear();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setFrameListener(AnimationFrameListener listener) {
        this.listener = listener;
    }

    /** Plays the loop on a background thread, handing each frame to the listener on the main thread. */
    public void start() {
        Thread loop = new Thread("MotionAnimator") {
            @Override
            public void run() {
                for (int frame = 0; thread == this; frame = (frame + 1) % LOOP_FRAMES) {
                    long next = SystemClock.uptimeMillis() + FRAME_MS;
                    Bitmap bitmap = renderLoopFrame(frame, LOOP_FRAMES, width, height);
                    mainHandler.post(() -> {
                        if (thread == this && listener != null) {
                            listener.onAnimationFrame(bitmap);
                        }
                    });
                    try {
                        Thread.sleep(Math.max(0, next - SystemClock.uptimeMillis()));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        loop.setDaemon(true);
        thread = loop;
        loop.start();
    }

    public void stop(Activity activity) {
        Thread loop = thread;
        thread = null;
        if (loop != null) {
            loop.interrupt();
        }
    }

    /** A new mutable copy of the image with the points marked unless showOriginal; marks keep their size on screen. */
    public Bitmap renderFrame(boolean showOriginal, float zoomScale) {
        Bitmap frame = effect.getImage().copy(Bitmap.Config.ARGB_8888, true);
        if (showOriginal) {
            return frame;
        }
        Canvas canvas = new Canvas(frame);
        float unit = Math.max(1f, Math.max(width, height) / 300f) / zoomScale;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2 * unit);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (TouchPoint point : effect.getPoints()) {
            if (selected.contains(point)) {
                paint.setColor(0xFFFFEA00);
                canvas.drawCircle(point.getX(), point.getY(), 7 * unit, paint);
            }
            if (point.isFixed()) {
                paint.setColor(0xFFFF1744);
                canvas.drawCircle(point.getX(), point.getY(), 4 * unit, paint);
            } else {
                paint.setColor(0xFF00E676);
                drawArrow(canvas, point, unit, paint);
            }
        }
        TouchPoint preview = previewPoint;
        if (preview != null) {
            paint.setColor(0xA0FF1744);
            canvas.drawCircle(preview.getX(), preview.getY(), 5 * unit, paint);
        }
        return frame;
    }

    /** Frame n of a loop of frameCount frames (frame frameCount equals frame 0), scaled to width x height. */
    public Bitmap renderLoopFrame(int frame, int frameCount, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / (float) this.width, height / (float) this.height);
        Bitmap image = effect.getImage();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The image beneath fills what the moving edges uncover.
        canvas.drawBitmap(image, 0, 0, paint);
        float[] field = flowField();
        float t = frame / (float) frameCount;
        // Each phase runs from rest to a full loop of flow and restarts where its weight is zero.
        drawPhase(canvas, image, field, (t + 0.5f) % 1f, paint);
        paint.setAlpha(Math.round((1 - Math.abs(1 - 2 * t)) * 255));
        drawPhase(canvas, image, field, t, paint);
        return bitmap;
    }

    private void drawPhase(Canvas canvas, Bitmap image, float[] field, float phase, Paint paint) {
        float[] verts = new float[field.length / 2];
        for (int i = 0, n = 0; n < verts.length; i += 4) {
            verts[n++] = field[i] + phase * field[i + 2];
            verts[n++] = field[i + 1] + phase * field[i + 3];
        }
        canvas.drawBitmapMesh(image, cols, rows, verts, 0, null, 0, paint);
    }

    /** Per mesh node: x, y and the flow of one loop (dx, dy). */
    private float[] flowField() {
        List<TouchPoint> points = effect.getPoints();
        Bitmap mask = effect.getMask();
        float hold = 2 * cell;
        float soft = cell * cell;
        float side = Math.max(width, height);
        // A still background weight, so the flow fades out far from every arrow.
        float background = 1 / (0.04f * side * side);
        float loops = speed / 50f;
        float[] field = new float[(cols + 1) * (rows + 1) * 4];
        int n = 0;
        for (int j = 0; j <= rows; j++) {
            for (int i = 0; i <= cols; i++) {
                float x = width * i / (float) cols;
                float y = height * j / (float) rows;
                float sum = background;
                float dx = 0;
                float dy = 0;
                float free = 1;
                for (TouchPoint point : points) {
                    float d2 = (x - point.getX()) * (x - point.getX()) + (y - point.getY()) * (y - point.getY());
                    float weight = 1 / (d2 + soft);
                    sum += weight;
                    if (point.isFixed()) {
                        free = Math.min(free, Math.max(0, Math.min(1, ((float) Math.sqrt(d2) - hold) / hold)));
                    } else {
                        dx += weight * (point.getEndX() - point.getX());
                        dy += weight * (point.getEndY() - point.getY());
                    }
                }
                if (mask != null) {
                    int mx = Math.min(mask.getWidth() - 1, (int) (x * mask.getWidth() / width));
                    int my = Math.min(mask.getHeight() - 1, (int) (y * mask.getHeight() / height));
                    free *= 1 - (mask.getPixel(mx, my) >>> 24) / 255f;
                }
                float k = free * loops / sum;
                field[n++] = x;
                field[n++] = y;
                field[n++] = dx * k;
                field[n++] = dy * k;
            }
        }
        return field;
    }

    private static void drawArrow(Canvas canvas, TouchPoint point, float unit, Paint paint) {
        float x = point.getEndX();
        float y = point.getEndY();
        canvas.drawLine(point.getX(), point.getY(), x, y, paint);
        double angle = Math.atan2(y - point.getY(), x - point.getX());
        for (double side : new double[]{-2.6, 2.6}) {
            canvas.drawLine(x, y, x + 6 * unit * (float) Math.cos(angle + side), y + 6 * unit * (float) Math.sin(angle + side), paint);
        }
    }
}
