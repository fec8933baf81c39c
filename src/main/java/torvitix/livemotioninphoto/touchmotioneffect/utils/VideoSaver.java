package torvitix.livemotioninphoto.touchmotioneffect.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;

import torvitix.livemotioninphoto.touchmotioneffect.editor.MotionAnimator;
import torvitix.livemotioninphoto.touchmotioneffect.project.EffectData;

/**
 * Renders an effect's looping animation and encodes it as an H.264 mp4 (jcodec, pure Java).
 * Executed with {path, logo bitmap}. The chosen size is the video's longer side, as the label of
 * SetResolutionActivity shows it; the other side follows the image's ratio, both even.
 * A result that arrives while the attached activity is destroyed waits for resume().
 */
public class VideoSaver extends AsyncTask<Object, Integer, File> {
    private static final int FPS = 15;

    private Activity activity;
    private final EffectData effect;
    private int duration;
    private int height;
    private boolean removeLogo;
    private SaveCallback callback;
    private boolean running;
    private boolean finished;
    private int progress;
    private File file;
    private String error;

    public interface SaveCallback {
        void onStageChanged(int stage);

        void onProgress(int percent);

        void onError(String message);

        void onSaved(File file);
    }

    public VideoSaver(Activity activity, EffectData effect) {
        this.activity = activity;
        this.effect = effect;
    }

    public void setDuration(int ms) {
        this.duration = ms;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRemoveLogo(boolean removeLogo) {
        this.removeLogo = removeLogo;
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /** True from execute until the result has reached the callback. */
    public boolean isRunning() {
        return this.running;
    }

    /** Hands the state to the callback again: the result if the task has ended, else its progress. */
    public void resume() {
        if (this.finished) {
            deliver();
        } else {
            this.callback.onStageChanged(0);
            this.callback.onProgress(this.progress);
        }
    }

    @Override
    protected void onPreExecute() {
        this.running = true;
        this.callback.onStageChanged(0);
    }

    @Override
    protected File doInBackground(Object... params) {
        File out = new File((String) params[0]);
        Bitmap logo = (Bitmap) params[1];
        int longSide = this.height / 2 * 2;
        int shortSide = Math.round(longSide * (float) Math.min(this.effect.getWidth(), this.effect.getHeight())
                / Math.max(this.effect.getWidth(), this.effect.getHeight()) / 2f) * 2;
        boolean portrait = this.effect.getHeight() > this.effect.getWidth();
        int w = portrait ? shortSide : longSide;
        int h = portrait ? longSide : shortSide;
        int frameCount = this.duration * FPS / 1000;
        // One loop lasts two seconds, as in the editor's preview.
        int loop = 2 * FPS;
        // The logo takes a quarter of the width in the bottom-right corner.
        int margin = w / 40;
        int logoW = w / 4;
        Rect logoRect = new Rect(w - margin - logoW, h - margin - logoW * logo.getHeight() / logo.getWidth(), w - margin, h - margin);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        MotionAnimator animator = new MotionAnimator(this.effect);
        int[] pixels = new int[w * h];
        Picture picture = Picture.create(w, h, ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        try {
            SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(out, FPS);
            for (int i = 0; i < frameCount; i++) {
                Bitmap frame = animator.renderLoopFrame(i % loop, loop, w, h);
                if (!this.removeLogo) {
                    new Canvas(frame).drawBitmap(logo, null, logoRect, paint);
                }
                frame.getPixels(pixels, 0, w, 0, 0, w, h);
                frame.recycle();
                // jcodec keeps samples as value - 128, in R, G, B order.
                for (int p = 0, k = 0; p < pixels.length; p++) {
                    rgb[k++] = (byte) (((pixels[p] >> 16) & 0xff) - 128);
                    rgb[k++] = (byte) (((pixels[p] >> 8) & 0xff) - 128);
                    rgb[k++] = (byte) ((pixels[p] & 0xff) - 128);
                }
                encoder.encodeNativeFrame(picture);
                publishProgress((i + 1) * 100 / frameCount);
            }
            encoder.finish();
            return out;
        } catch (Exception e) {
            this.error = e.toString();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        this.progress = values[0];
        this.callback.onProgress(this.progress);
    }

    @Override
    protected void onPostExecute(File result) {
        this.file = result;
        this.finished = true;
        if (result != null) {
            MediaScannerConnection.scanFile(this.activity.getApplicationContext(), new String[]{result.getPath()}, new String[]{"video/mp4"}, null);
        }
        if (!this.activity.isDestroyed()) {
            deliver();
        }
    }

    private void deliver() {
        this.running = false;
        if (this.file != null) {
            this.callback.onSaved(this.file);
        } else {
            this.callback.onError(this.error);
        }
    }
}
