/*
 * Lets the user crop the image file named by the IMAGE_PATH extra and passes the result to
 * MotionEditActivity. onCreate loads the file into the CropImageView, and mLoadCallback either
 * switches to free cropping or closes the screen. The Done button shows the shared progressDialog
 * and calls cropImage, whose mCropCallback hands the bitmap to saveOutput. saveOutput writes the
 * bitmap to a temp file and starts MotionEditActivity with that file's path. Every crop or save
 * outcome dismisses progressDialog and finishes the activity.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageActivity extends MonitoredActivity implements View.OnClickListener {
    private static final String TAG = "CropImage";
    /**
     * Intent extra key for the absolute path of the image to crop; GalleryActivity sets it when it
     * opens this screen.
     */
    public static final String IMAGE_PATH = "image-path";
    /**
     * Format used by saveOutput. PNG is lossless, so the quality of 100 passed with it is ignored.
     */
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.PNG;


    /**
     * Built from the same path as the source. saveOutput only checks it for null; the bytes go to
     * a temp file instead.
     */
    private Uri mSaveUri = null;
    private Uri mSourceUri = null;
    private CropImageView mCropView;
    private ContentResolver mContentResolver;
    private ImageButton buttonRotateLeft, buttonRotateRight, buttonDone, buttonBack, buttonPickImage;
    private Button button1_1, button3_4, button4_3, button9_16, button16_9, buttonFree, buttonCustom, buttonCircle, buttonShowCircleButCropAsSquare, buttonFitImage;
    /**
     * Static, and created only when Done is clicked. The crop and save callbacks dismiss it, so
     * they depend on Done having run first.
     */
    public static ProgressDialog progressDialog;

    private static String mImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentResolver = getContentResolver();
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_basic);
        mCropView = findViewById(R.id.cropImageView);
        mCropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        mCropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        bindViews();
        // The extra is required: without IMAGE_PATH, new File(null) on the next line throws
        // NullPointerException.
        mImagePath = getIntent().getStringExtra(IMAGE_PATH);
        mSourceUri = Uri.fromFile(new File(getIntent().getStringExtra(IMAGE_PATH)));
        mSaveUri = getImageUri(mImagePath);
        // Loading runs asynchronously, and mLoadCallback decides whether the screen stays open.
        mCropView.startLoad(mSourceUri, mLoadCallback);
    }

    /**
     * Wires every button to onClick. The circle and circle-square buttons are hidden but keep
     * their listeners, so making them visible is enough to enable those modes.
     */
    private void bindViews() {
        buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(CropImageActivity.this);
        buttonDone = findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(CropImageActivity.this);
        buttonFitImage = findViewById(R.id.buttonFitImage);
        buttonFitImage.setOnClickListener(CropImageActivity.this);
        button1_1 = findViewById(R.id.button1_1);
        button1_1.setOnClickListener(CropImageActivity.this);
        button3_4 = findViewById(R.id.button3_4);
        button3_4.setOnClickListener(CropImageActivity.this);
        button4_3 = findViewById(R.id.button4_3);
        button4_3.setOnClickListener(CropImageActivity.this);
        button9_16 = findViewById(R.id.button9_16);
        button9_16.setOnClickListener(CropImageActivity.this);
        button16_9 = findViewById(R.id.button16_9);
        button16_9.setOnClickListener(CropImageActivity.this);
        buttonFree = findViewById(R.id.buttonFree);
        buttonFree.setOnClickListener(CropImageActivity.this);
        buttonRotateLeft = findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(CropImageActivity.this);
        buttonRotateRight = findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(CropImageActivity.this);
        buttonCustom = findViewById(R.id.buttonCustom);
        buttonCustom.setOnClickListener(CropImageActivity.this);
        buttonCircle = findViewById(R.id.buttonCircle);
        buttonCircle.setVisibility(View.GONE);
        buttonCircle.setOnClickListener(CropImageActivity.this);
        buttonShowCircleButCropAsSquare = findViewById(R.id.buttonShowCircleButCropAsSquare);
        buttonShowCircleButCropAsSquare.setVisibility(View.GONE);
        buttonShowCircleButCropAsSquare.setOnClickListener(CropImageActivity.this);
    }

    public void cropImage() {
        // Crops using the current frame. The result arrives on mCropCallback instead of being
        // returned.
        mCropView.crop(mSourceUri).execute(mCropCallback);
    }

    private Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    private final com.isseiaoki.simplecropview.callback.CropCallback mCropCallback =
            new com.isseiaoki.simplecropview.callback.CropCallback() {
                @Override
                public void onSuccess(Bitmap cropped) {
                    // The bitmap from Bitmap.createBitmap is the one saveOutput recycles after
                    // writing it.
                    saveOutput(Bitmap.createBitmap(cropped));
                }

                @Override
                public void onError(Throwable e) {
                    // Nothing was cropped: leave as a failed save does.
                    setResult(Activity.RESULT_CANCELED);
                    progressDialog.dismiss();
                    finish();
                }
            };

    /**
     * The target is the fixed name frame_temp_image.jpg in the "temp" directory, so each save
     * overwrites the previous one.
     */
    private void saveOutput(Bitmap croppedImage) {
        File file = new File(StoragePaths.getFileDirectory(this, "temp"), "frame_" + "temp" + "_image.jpg");

        try {
            // A failure here is only printed. If the file still cannot be opened, openOutputStream
            // throws below and the save is cancelled.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = mContentResolver.openOutputStream(Uri.fromFile(file));
                if (outputStream != null) {
                    // If openOutputStream returned null, nothing is written, but
                    // MotionEditActivity is still started with the path.
                    croppedImage.compress(mOutputFormat, 100, outputStream);
                }
            } catch (IOException ex) {
                setResult(Activity.RESULT_CANCELED);
                progressDialog.dismiss();
                // Cancels without starting MotionEditActivity; the finally block still closes the
                // stream before the return.
                finish();
                return;
            } finally {
                Closer.closeSilently(outputStream);
            }
            Intent intent = new Intent(CropImageActivity.this, MotionEditActivity.class);
            intent.setType("image/");
            // MotionEditActivity reads the saved file's location from the "Path" extra.
            intent.putExtra("Path", file.getAbsolutePath());
            startActivity(intent);
        } else {
            progressDialog.dismiss();
        }
        // Frees the bitmap's pixel memory, so it must not be used after this line.
        croppedImage.recycle();
        progressDialog.dismiss();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonDone:
                // Each Done click replaces the static dialog with a new one, and the crop
                // callbacks dismiss whichever one is current.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                cropImage();
                break;
            case R.id.buttonBack:
                onBackPressed();
                break;
            case R.id.button1_1:
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonFree:
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.buttonRotateLeft:
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.buttonCustom:
                // Fixes the frame at 7 wide by 5 high.
                mCropView.setCustomRatio(7, 5);
                break;
            case R.id.buttonCircle:
                mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
                break;
            case R.id.buttonShowCircleButCropAsSquare:
                mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                break;
            case R.id.buttonFitImage:
                mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
        }
    }

    private final LoadCallback mLoadCallback =
            new LoadCallback() {
                @Override
                public void onSuccess() {
                    // Runs only after loading succeeds, so each image starts with a free-form
                    // frame even if a mode button was tapped during loading.
                    mCropView.setCropMode(CropImageView.CropMode.FREE);
                }

                @Override
                public void onError(Throwable e) {
                    // There is no image to crop.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            };
}
