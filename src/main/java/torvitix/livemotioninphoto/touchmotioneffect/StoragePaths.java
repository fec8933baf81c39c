/*
 * Builds directory paths either under the public Downloads folder in "Motion_In_Photo" or under
 * the app's internal files folder. Each method creates the directory if it is missing, then
 * rebuilds and returns the same path as a string. The string comes back whether or not creation
 * succeeded, because neither the mkdirs() result nor a caught exception changes it.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    private Activity activity;

    public StoragePaths(Activity activity) {
        this.activity = activity;
    }

    /**
     * Example: "Videos" gives "<Downloads>/Motion_In_Photo/Videos/"; the trailing separator lets
     * callers append a file name directly.
     */
    public static String getDirectory(String dirname) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Motion_In_Photo" + File.separator + dirname + File.separator);
        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the path is still returned.
            System.out.println("KKK..." + e.toString());
        }
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Motion_In_Photo"
                + File.separator + dirname + File.separator;
    }


    /**
     * Unlike getDirectory, no separator is appended, and mkdirs() creates every segment of the
     * argument as a directory, including the last one.
     */
    public static String getDirectoryWithSongs(String video_name_path) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Motion_In_Photo" + File.separator + video_name_path);
        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            System.out.println("KKK..." + e.toString());
        }
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Motion_In_Photo"
                + File.separator + video_name_path;
    }


    /**
     * Works under the app's own files folder, which needs no storage permission, and returns the
     * path ending in a separator.
     */
    public static String getFileDirectory(Activity activity, String dirpath) {
        File file = new File(activity.getFilesDir() + File.separator + dirpath + File.separator);

        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e1) {

        }
        return activity.getFilesDir() + File.separator + dirpath + File.separator;
    }


}
