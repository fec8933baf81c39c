package torvitix.livemotioninphoto.touchmotioneffect.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import torvitix.livemotioninphoto.touchmotioneffect.R;
import torvitix.livemotioninphoto.touchmotioneffect.project.TouchPoint;

/**
 * The editor's tools: the tool bar it builds inside R.id.toolBar (tools 1 motion arrow, 2 still
 * point, 3 paint mask, 4 select, 5 motion path, 6 erase mask, 7 zoom; delete; speed; brush size or
 * point spacing), the freeze mask painted at the editing image's size, the selection and the
 * playback state. One instance, bound to the newest editor activity.
 */
public class ToolController {
    private static final String[] LABELS = {"Arrow", "Still", "Mask", "Select", "Path", "Erase", "Zoom"};
    private static final int OVERLAY_ALPHA = 128;
    private static final int MIN_SIZE = 5;
    private static final int MAX_SIZE = 100;
    private static final int MAX_SPEED = 100;
    private static ToolController instance;
    private static Bitmap mask;

    private Activity activity;
    private ToolListener listener;
    private final Button[] toolButtons = new Button[8];
    private Button deleteButton;
    private SeekBar speedBar;
    private SeekBar sizeBar;
    private TextView sizeLabel;
    private int currentTool = 1;
    private int brushSize = 30;
    private int pointSpacing = 40;
    private boolean playing, drawing, selecting, selectionActive, pointsHighlighted, selectionHighlighted;
    private float lastX = Float.NaN, lastY, lastZoom = 1f;
    private RectF selection;

    public static ToolController getInstance(Activity activity) {
        if (instance == null) {
            instance = new ToolController();
        }
        if (instance.activity != activity) {
            instance.bind(activity);
        }
        return instance;
    }

    public static Bitmap getMaskBitmap() {
        return mask;
    }

    public static int getOverlayAlpha() {
        return OVERLAY_ALPHA;
    }

    private void bind(Activity activity) {
        this.activity = activity;
        playing = false;
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        for (int tool = 1; tool <= 7; tool++) {
            final int selected = tool;
            toolButtons[tool] = addButton(bar, LABELS[tool - 1], "tool" + tool, v -> selectTool(selected));
        }
        deleteButton = addButton(bar, "Delete", "delete", v -> listener.onEditCommit());
        addLabel(bar, "Speed");
        speedBar = addSeekBar(bar, "speed", MAX_SPEED, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onSeekProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onTimelineChanged(seekBar.getProgress());
            }
        });
        sizeLabel = addLabel(bar, "Size");
        sizeBar = addSeekBar(bar, "size", MAX_SIZE - MIN_SIZE, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                if (currentTool == 5) {
                    pointSpacing = MIN_SIZE + progress;
                    listener.onThumbnailReady(pointSpacing, spacingPreview());
                } else {
                    brushSize = MIN_SIZE + progress;
                    listener.onOverlayRendered(brushSize, brushPreview());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (currentTool == 5) {
                    listener.onThumbnailReady(pointSpacing, null);
                }
            }
        });
        ((HorizontalScrollView) activity.findViewById(R.id.toolBar)).addView(bar);
        updateBar();
    }

    private Button addButton(LinearLayout bar, String label, String tag, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(label);
        button.setTag(tag);
        button.setContentDescription(label);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        button.setOnClickListener(onClick);
        bar.addView(button);
        return button;
    }

    private TextView addLabel(LinearLayout bar, String label) {
        TextView text = new TextView(activity);
        text.setText(label);
        text.setPadding(16, 0, 8, 0);
        bar.addView(text);
        return text;
    }

    private SeekBar addSeekBar(LinearLayout bar, String tag, int max, SeekBar.OnSeekBarChangeListener onChange) {
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setTag(tag);
        seekBar.setContentDescription(tag);
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(onChange);
        bar.addView(seekBar, new LinearLayout.LayoutParams((int) (120 * activity.getResources().getDisplayMetrics().density),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return seekBar;
    }

    /** Marks the current tool, enables delete for a selection and fits the size bar to the tool. */
    private void updateBar() {
        for (int tool = 1; tool <= 7; tool++) {
            toolButtons[tool].setBackgroundColor(tool == currentTool ? Color.rgb(67, 160, 71) : Color.DKGRAY);
        }
        deleteButton.setEnabled(selectionActive);
        deleteButton.setBackgroundColor(selectionActive ? Color.RED : Color.GRAY);
        int sizeVisibility = currentTool == 3 || currentTool == 5 || currentTool == 6 ? View.VISIBLE : View.GONE;
        sizeLabel.setVisibility(sizeVisibility);
        sizeBar.setVisibility(sizeVisibility);
        sizeBar.setProgress((currentTool == 5 ? pointSpacing : brushSize) - MIN_SIZE);
    }

    private void selectTool(int tool) {
        if (currentTool == 4 && selectionActive) {
            clearSelection();
            listener.onEditDone();
        }
        currentTool = tool;
        updateBar();
        if (tool == 7) {
            listener.onZoomModeOn();
        } else {
            listener.onToolReset();
        }
    }

    private void clearSelection() {
        MotionAnimator.getCurrent().clearSelection();
        selection = null;
        setSelectionActive(false);
    }

    /** The blurred brush: a circle of the brush size, with a margin for the blur. */
    private Bitmap brushPreview() {
        int side = brushSize * 3;
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setMaskFilter(getMaskFilter(1f));
        new Canvas(bitmap).drawCircle(side / 2f, side / 2f, brushSize, paint);
        return bitmap;
    }

    /** Five dots the point spacing apart, as a motion path places its points. */
    private Bitmap spacingPreview() {
        Bitmap bitmap = Bitmap.createBitmap(pointSpacing * 4 + 20, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawLine(10, 10, bitmap.getWidth() - 10, 10, paint);
        for (int i = 0; i < 5; i++) {
            canvas.drawCircle(10 + i * pointSpacing, 10, 6, paint);
        }
        return bitmap;
    }

    public void setListener(ToolListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        for (int tool = 1; tool <= 7; tool++) {
            toolButtons[tool].setEnabled(enabled);
        }
        speedBar.setEnabled(enabled);
        sizeBar.setEnabled(enabled);
        deleteButton.setEnabled(enabled && selectionActive);
    }

    /** Clears the mask, the stroke and the selection (a new project is about to load). */
    public void reset() {
        mask = null;
        drawing = false;
        selecting = false;
        selection = null;
        if (selectionActive) {
            setSelectionActive(false);
            listener.onEditReset();
        }
    }

    public int getCurrentTool() {
        return currentTool;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startPlayback() {
        playing = true;
        listener.onPreviewStart();
    }

    public void stopPlayback() {
        if (playing) {
            playing = false;
            listener.onPreviewStop();
        }
    }

    /** Drops the selection if there is one (onEditCancel), else tells the listener nothing runs. */
    public void cancelAction() {
        if (selectionActive) {
            clearSelection();
            listener.onEditCancel();
        } else {
            listener.onToolCancel();
        }
    }

    public void setSpeed(int speed) {
        speedBar.setProgress(speed);
    }

    /** Screen pixels between the points of a motion path. */
    public int getPointSpacing() {
        return pointSpacing;
    }

    /** Rings around the selected points in updateFrame; on while a selection is active, until the next touch. */
    public void setPointsHighlighted(boolean highlighted) {
        pointsHighlighted = highlighted;
    }

    /** The selection rectangle in updateFrame; on from updateSelection until the next touch. */
    public void setSelectionHighlighted(boolean highlighted) {
        selectionHighlighted = highlighted;
    }

    public void setSelectionActive(boolean active) {
        selectionActive = active;
        pointsHighlighted = active;
        updateBar();
    }

    /** setSelecting(false) ends a selection drag (onEditEnd). */
    public void setSelecting(boolean selecting) {
        boolean ended = this.selecting && !selecting;
        this.selecting = selecting;
        if (ended) {
            listener.onEditEnd();
        }
    }

    /**
     * Selects the animator's points inside the rectangle from start to the finger, widened by a
     * touch margin of 20 screen pixels (scale turns them into image pixels).
     */
    public void updateSelection(TouchPoint start, TouchPoint end, float scale) {
        selecting = true;
        selectionHighlighted = true;
        selection = new RectF(Math.min(start.getX(), end.getX()), Math.min(start.getY(), end.getY()),
                Math.max(start.getX(), end.getX()), Math.max(start.getY(), end.getY()));
        selection.inset(-20 * scale, -20 * scale);
        MotionAnimator.getCurrent().selectPoints(selection);
    }

    public void setMask(Bitmap bitmap) {
        mask = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** The soft edge of the brush, a quarter of its radius on screen. */
    public MaskFilter getMaskFilter(float zoom) {
        return new BlurMaskFilter(brushSize / (4f * zoom), BlurMaskFilter.Blur.NORMAL);
    }

    /** setDrawing(true) starts a stroke, setDrawing(false) ends it. */
    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
        lastX = Float.NaN;
    }

    public void paintMask(float x, float y, float zoom) {
        stroke(x, y, zoom, false);
    }

    public void eraseMask(float x, float y, float zoom) {
        stroke(x, y, zoom, true);
    }

    /** A line of the brush from the stroke's last point (or a dot) to (x, y) in image pixels. */
    private void stroke(float x, float y, float zoom, boolean erase) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2f * brushSize / zoom);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setMaskFilter(getMaskFilter(zoom));
        if (erase) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        Canvas canvas = new Canvas(mask);
        if (Float.isNaN(lastX)) {
            canvas.drawPoint(x, y, paint);
        } else {
            canvas.drawLine(lastX, lastY, x, y, paint);
        }
        lastX = x;
        lastY = y;
        lastZoom = zoom;
    }

    /**
     * Draws over the preview frame the mask (made at the frame's size when there is none yet),
     * the brush while painting, and the highlighted selection and selected points.
     */
    public void updateFrame(Bitmap preview, float zoom) {
        if (mask == null) {
            mask = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(preview);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(OVERLAY_ALPHA);
        canvas.drawBitmap(mask, null, new Rect(0, 0, preview.getWidth(), preview.getHeight()), paint);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f / zoom);
        paint.setColor(Color.WHITE);
        if (drawing && !Float.isNaN(lastX)) {
            canvas.drawCircle(lastX, lastY, brushSize / lastZoom, paint);
        }
        if (selectionHighlighted && selection != null) {
            canvas.drawRect(selection, paint);
        }
        if (pointsHighlighted) {
            for (TouchPoint point : MotionAnimator.getCurrent().getSelectedPoints()) {
                canvas.drawCircle(point.getX(), point.getY(), 12f / zoom, paint);
            }
        }
    }

    /** What the tool bar and the selection report to the editor. */
    public interface ToolListener {
        void onPreviewStart();

        void onPreviewStop();

        /** The speed bar is being dragged. */
        void onSeekProgress(int speed);

        /** The speed bar was let go: the new speed is kept. */
        void onTimelineChanged(int speed);

        /** The size bar changed the brush: its preview. */
        void onOverlayRendered(int brushSize, Bitmap brush);

        /** The size bar changed the point spacing: its preview, or null when the drag ends. */
        void onThumbnailReady(int pointSpacing, Bitmap preview);

        void onZoomModeOn();

        void onToolReset();

        void onToolCancel();

        void onEditReset();

        void onEditCancel();

        void onEditDone();

        void onEditEnd();

        void onEditCommit();
    }
}
