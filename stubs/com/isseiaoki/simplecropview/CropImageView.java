/* Small replacement for SimpleCropView (com.isseiaoki.simplecropview), written for this project; not the real library. */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;

/**
 * Shows an image with a crop frame over it. The frame is the largest centred rectangle of the
 * chosen ratio; FREE and FIT_IMAGE keep the whole image, the circle modes take the square.
 */
public class CropImageView extends ImageView {

    public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH }

    /** Width and height of each mode's ratio; 0 means the whole image. */
    public enum CropMode {
        FIT_IMAGE(0, 0), FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3),
        RATIO_9_16(9, 16), RATIO_16_9(16, 9), CIRCLE(1, 1), CIRCLE_SQUARE(1, 1), CUSTOM(0, 0);

        final int x, y;

        CropMode(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private CropMode mCropMode = CropMode.FREE;
    private int mCustomX, mCustomY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** This frame has no handles or guides, so the setting is accepted and ignored. */
    public void setHandleShowMode(ShowMode mode) {
    }

    /** See setHandleShowMode. */
    public void setGuideShowMode(ShowMode mode) {
    }

    /** Loads the file the Uri names and shows it; the callback is told at once. */
    public void startLoad(Uri uri, LoadCallback callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable, so every crop and rotation makes a new bitmap instead of returning this one.
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
        if (bitmap == null) {
            callback.onError(new IOException("Cannot decode " + uri));
            return;
        }
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        callback.onSuccess();
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        invalidate();
    }

    public void setCustomRatio(int x, int y) {
        mCustomX = x;
        mCustomY = y;
        setCropMode(CropMode.CUSTOM);
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        setImageBitmap(mBitmap);
    }

    /** The image is already loaded, so the source Uri is not read again. */
    public CropRequest crop(Uri source) {
        return new CropRequest();
    }

    public class CropRequest {
        public void execute(CropCallback callback) {
            Rect frame = getFrame();
            callback.onSuccess(Bitmap.createBitmap(mBitmap, frame.left, frame.top, frame.width(), frame.height()));
        }
    }

    /** The crop frame in image pixels. */
    private Rect getFrame() {
        int w = mBitmap.getWidth(), h = mBitmap.getHeight();
        int rx = mCropMode == CropMode.CUSTOM ? mCustomX : mCropMode.x;
        int ry = mCropMode == CropMode.CUSTOM ? mCustomY : mCropMode.y;
        if (rx == 0) {
            return new Rect(0, 0, w, h);
        }
        int fw = w, fh = w * ry / rx;
        if (fh > h) {
            fh = h;
            fw = h * rx / ry;
        }
        int left = (w - fw) / 2, top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF frame = new RectF(getFrame());
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, mFramePaint);
    }
}
