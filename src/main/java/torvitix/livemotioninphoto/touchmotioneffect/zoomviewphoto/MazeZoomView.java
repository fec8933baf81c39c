package torvitix.livemotioninphoto.touchmotioneffect.zoomviewphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The editor's image: fitted to the view (centered), times a pinch zoom that is active while
 * setZoomAtivado(true). The drawn matrix is the image matrix, so callers map touches through it.
 */
public class MazeZoomView extends ImageView {
    private static final float MAX_ZOOM = 8f;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private ScaleGestureDetector.OnScaleGestureListener scaleListener;
    private boolean zoomAtivado;
    private float zoomScale = 1f;
    private float focusX, focusY;

    public MazeZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = Math.max(1f, Math.min(zoomScale * detector.getScaleFactor(), MAX_ZOOM));
                // Zooms around the fingers and follows them as they move.
                zoomMatrix.postScale(zoom / zoomScale, zoom / zoomScale, detector.getFocusX(), detector.getFocusY());
                zoomMatrix.postTranslate(detector.getFocusX() - focusX, detector.getFocusY() - focusY);
                zoomScale = zoom;
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                updateMatrix();
                if (scaleListener != null) {
                    scaleListener.onScale(detector);
                }
                return true;
            }
        });
    }

    public void setZoomAtivado(boolean zoomAtivado) {
        this.zoomAtivado = zoomAtivado;
    }

    /** The pinch zoom on top of the fit: 1 when not zoomed. */
    public float getZoomScale() {
        return zoomScale;
    }

    public void resetZoom() {
        zoomMatrix.reset();
        zoomScale = 1f;
        updateMatrix();
    }

    public void setScaleListener(ScaleGestureDetector.OnScaleGestureListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** While zoom is on, a pinch goes to the zoom before the touch listener sees it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (zoomAtivado) {
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void updateMatrix() {
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        RectF fitted = new RectF();
        matrix.mapRect(fitted, image);
        matrix.postConcat(zoomMatrix);
        // The zoomed image is kept over the whole area the fitted image covers.
        RectF zoomed = new RectF();
        matrix.mapRect(zoomed, image);
        float dx = zoomed.left > fitted.left ? fitted.left - zoomed.left : Math.max(0, fitted.right - zoomed.right);
        float dy = zoomed.top > fitted.top ? fitted.top - zoomed.top : Math.max(0, fitted.bottom - zoomed.bottom);
        zoomMatrix.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
