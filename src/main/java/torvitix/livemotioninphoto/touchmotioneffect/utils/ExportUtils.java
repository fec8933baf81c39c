/*
 * Static helpers for the editor and the export screen; they share no state, so each call stands
 * alone. The image helpers fit a decode to a requested size, read the EXIF rotation and write PNGs
 * into app storage, while the rest deal with permissions, folders, colours and short messages.
 */
package torvitix.livemotioninphoto.touchmotioneffect.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import torvitix.livemotioninphoto.touchmotioneffect.AppConstants;
import torvitix.livemotioninphoto.touchmotioneffect.MotionEditActivity;
import torvitix.livemotioninphoto.touchmotioneffect.R;
import torvitix.livemotioninphoto.touchmotioneffect.StoragePaths;

/**
 * Helpers of the editor and the export screen: images, permissions, folders and small messages.
 */
public class ExportUtils {

    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId)).mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * Calls the callback at once when every permission is granted; otherwise asks for them, after
     * a dialog with the title and message when Android wants the reason explained.
     */
    public static void checkPermissions(final Activity activity, final String[] permissions, String title,
                                        String message, final int requestCode, MotionEditActivity.PermissionCallback callback) {
        // Only denied permissions count, and rationale becomes true if Android wants any one of
        // them explained.
        boolean rationale = false;
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (granted) {
            // Nothing is requested when all permissions are granted; an empty array also lands
            // here, since the loop never clears granted.
            callback.onPermissionGranted();
        } else if (rationale) {
            // The request waits for OK. Its result then arrives through the activity's
            // onRequestPermissionsResult with requestCode, because the callback is only called in
            // the granted branch.
            new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, permissions, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /** The largest power of two that keeps both decoded sides at or above the requested ones. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reads outWidth and outHeight, so the options must already hold the image size, as a
        // decode with inJustDecodeBounds leaves them.
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        int inSampleSize = 1;
        // Example: 4000x3000 asked for 1000x750 gives halves of 2000x1500. At 1 and 2 both halves
        // still reach the request, so the size doubles to 4. At 4, 2000 / 4 = 500 is below 1000,
        // so 4 is returned and the decode is 1000x750.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** The EXIF orientation of the image in degrees clockwise (0 when it has none). */
    public static int getRotation(Uri uri, Context context) throws IOException {
        // The stream is closed when the method returns, and flipped or transposed orientations
        // fall to the default case, which counts as 0.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            switch (new ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
    }

    /** Writes the bitmap as files/images/name.png in the app's storage and returns its path. */
    public static String saveImage(Activity activity, Bitmap bitmap, String name) throws IOException {
        // A file of the same name in that folder is overwritten.
        File file = new File(StoragePaths.getFileDirectory(activity, "images"), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Downloads/name, made when missing. */
    public static File getAppDirectory(String name) {
        // Uses the shared public Downloads folder; mkdirs also creates any missing parent folders.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static void showTempoLimit(Activity activity) {
        Toast.makeText(activity, R.string.tempo_limit, Toast.LENGTH_SHORT).show();
    }

    public static void openProVersion(Activity activity) {
        // AppConstants.SHARE_APP is parsed as a URI and opened with ACTION_VIEW, so whichever app
        // handles that link shows it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.SHARE_APP)));
    }
}
