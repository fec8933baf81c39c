/*
 * Runs the editing screen for one motion-photo project. It builds the project from a picked or
 * shared image, or reopens the last one, and shows frames rendered by MotionAnimator in
 * mazeZoomView. Touches are mapped into image pixels and sent to whichever numbered tool
 * ToolController reports. Edits are written to the project through EffectManager and recorded in
 * HistoryManager. The projectLoaded flag gates rendering and touch handling, and loadProject is
 * the only method that sets it to true. Permission requests go through the replaceable
 * permissionCallback, and onRequestPermissionsResult fires it for request code 2.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import torvitix.livemotioninphoto.touchmotioneffect.utils.AdHelper;
import torvitix.livemotioninphoto.touchmotioneffect.utils.ExportUtils;
import torvitix.livemotioninphoto.touchmotioneffect.editor.HistoryManager;
import torvitix.livemotioninphoto.touchmotioneffect.editor.MotionAnimator;
import torvitix.livemotioninphoto.touchmotioneffect.editor.ToolController;
import torvitix.livemotioninphoto.touchmotioneffect.project.EffectData;
import torvitix.livemotioninphoto.touchmotioneffect.project.EffectManager;
import torvitix.livemotioninphoto.touchmotioneffect.project.TouchPoint;
import torvitix.livemotioninphoto.touchmotioneffect.zoomviewphoto.MazeLupaView;
import torvitix.livemotioninphoto.touchmotioneffect.zoomviewphoto.MazeZoomView;

/**
 * The nested listeners each hold this activity and read and write its private fields directly, so
 * every one of them shares the same currentProject, motionAnimator and toolController state.
 */
public class MotionEditActivity extends AppCompatActivity {
    static {
        // Runs once when the class loads, before any instance exists, so AppCompat widgets can
        // inflate vector drawables that are referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Assigned in onCreate to the most recently created instance, and not cleared anywhere in this
     * class.
     */
    public static MotionEditActivity editactivity;
    /**
     * Filled from the resources in onCreate, so it is null until the first instance has been
     * created.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * Stays null until loadProject accepts a project. While it is null, updateMenuIcons hides the
     * save and preview items, and onActivityResult skips its existence check.
     */
    private EffectData currentProject;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP. ACTION_MOVE events are dropped while it is
     * false, so a move that arrives without a preceding down changes nothing.
     */
    private boolean isTouching = false;
    /**
     * Obtained while the activity is being constructed, before onCreate runs, with this activity
     * passed as the context.
     */
    private EffectManager effectManager = EffectManager.getInstance(this);
    private HistoryManager historyManager;
    /**
     * Replaced by a new instance on every successful loadProject. It is null before the first
     * load, and stopPreview checks for that.
     */
    private MotionAnimator motionAnimator;
    /**
     * A mutable copy of the mask, taken on ACTION_DOWN for the paint and erase tools. On ACTION_UP
     * it is handed to historyManager.addMaskChange as the state from before the stroke.
     */
    private Bitmap overlayBitmap;
    private MazeZoomView mazeZoomView;
    private MazeLupaView mazeLupaView;
    /**
     * The image-space coordinates of the most recent ACTION_DOWN.
     */
    private float touchStartX, touchStartY;
    /**
     * Passed to renderFrame on every refresh. Nothing in this class assigns it, so it stays false.
     */
    private boolean showOriginal = false;
    /**
     * Gates refreshPreview, the touch handler and the play, stop and download buttons.
     * stopPreview, loadImageFromUri and the download button clear it, and only loadProject sets
     * it.
     */
    private boolean projectLoaded = false;
    /**
     * The point the current stroke is building. Tools 1 and 5 set its end on move and up, and tool
     * 4 uses it as the selection's starting corner.
     */
    private TouchPoint touchPoint;
    private HorizontalScrollView toolBarScroll;
    private ImageView detailImageView;
    RelativeLayout mainLayout;
    RelativeLayout loadingLayout;
    RelativeLayout downloadLayout;
    LinearLayout imageContainer;
    /**
     * Replaced with a fresh list on each tool-5 ACTION_DOWN. It collects every point that stroke
     * adds so ACTION_UP can record them in history as one entry.
     */
    private List<TouchPoint> touchPoints = new CopyOnWriteArrayList<>();
    /**
     * Null until onCreateOptionsMenu runs. updateMenuIcons and the tool listener check it before
     * touching menu items.
     */
    private Menu optionsMenu;
    /**
     * The last frame produced by refreshPreview. The thumbnail and overlay callbacks size their
     * canvases from it, so they need at least one refresh to have happened.
     */
    private Bitmap previewBitmap;
    ImageView chooseImageButton;
    /**
     * Replaced just before each checkPermissions call. onRequestPermissionsResult invokes
     * whichever callback was set last.
     */
    private PermissionCallback permissionCallback;
    private ToolController toolController;
    ImageView titleImageView;
    ImageView playButton, stopButton;

    // Moves the magnifier to the opposite side when the touch point would be covered by it
    private void updateLupaPosition(float x, float y) {
        // Half of mazeLupaView's width serves as a margin. Example: mazeLupaView is 200 wide and
        // mazeZoomView is 1080 wide, so width is 100. A touch near the top with x above 780 moves
        // it to the start edge, and one with x below 300 moves it to the end edge. Touches between
        // the two bands, or lower than zoom top + height + 100, leave it where it is.
        float width = (float) (mazeLupaView.getWidth() / 2);
        if (x > (((float) mazeZoomView.getWidth()) - ((float) mazeLupaView.getWidth())) - width && y < (mazeZoomView.getY() + ((float) mazeLupaView.getHeight())) + width) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mazeLupaView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            mazeLupaView.setLayoutParams(layoutParams);
        }
        if (x < ((float) mazeLupaView.getWidth()) + width && y < (mazeZoomView.getY() + ((float) mazeLupaView.getHeight())) + width) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mazeLupaView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mazeLupaView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does nothing for a null bitmap. Otherwise the mask is stored at the project's scale, which
     * is the inverse of what loadProject does. Example: scale 0.5 stores a 1000x800 edit as
     * 500x400, and loadProject scales that by 2 back to 1000x800. The project is then saved on a
     * background task.
     */
    private void applyEditedBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            currentProject.setMask(Bitmap.createScaledBitmap(
                    bitmap,
                    Math.round(((float) bitmap.getWidth()) * currentProject.getScale()),
                    Math.round(((float) bitmap.getHeight()) * currentProject.getScale()),
                    true));
            new SaveProjectTask(this).execute();
        }
    }

    /**
     * Runs again from onCreateOptionsMenu, because calls made before the menu exists pass null and
     * are skipped. Both items are tinted white and shown only while a project is loaded.
     */
    private void updateMenuIcons(Menu menu) {
        if (menu != null) {
            MenuItem saveItem = menu.findItem(R.id.action_save);
            saveItem.setIcon(ExportUtils.getTintedDrawable(this, R.drawable.btn_save, Color.WHITE));
            saveItem.setVisible(this.currentProject != null);
            MenuItem previewItem = menu.findItem(R.id.action_preview);
            previewItem.setIcon(ExportUtils.getTintedDrawable(this, R.drawable.play, Color.WHITE));
            previewItem.setVisible(this.currentProject != null);
        }
    }

    private void loadProject(EffectData effectData) {
        // The previous animator is stopped and projectLoaded is cleared first, so if this load
        // fails the screen stays in the unloaded state.
        stopPreview();

        // The || short-circuits, so loadImage is tried only when the project has no image in
        // memory yet.
        if (effectData.getImage() != null || effectData.loadImage(this, effectManager)) {
            detailImageView.setClickable(false);
            android.content.SharedPreferences.Editor edit = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE).edit();
            // Remembers this project's id so restoreLastProject can reopen it on a later start.
            // apply() writes it asynchronously.
            edit.putLong("idUltimoProjeto", effectData.getId());
            edit.apply();

            this.currentProject = effectData;
            this.projectLoaded = true;
            this.toolController.setEnabled(true);

            if (currentProject.getMask() != null) {
                // The stored mask is at project scale, so it is enlarged by 1/scale before going
                // to toolController. Example: scale 0.25 turns a 250x200 mask into 1000x800.
                this.toolController.setMask(Bitmap.createScaledBitmap(currentProject.getMask(),
                        Math.round(((float) currentProject.getMask().getWidth()) * (1.0f / effectData.getScale())),
                        Math.round(((float) currentProject.getMask().getHeight()) * (1.0f / effectData.getScale())), true));
            }

            toolBarScroll.setVisibility(View.VISIBLE);
            detailImageView.setVisibility(View.VISIBLE);

            updateMenuIcons(optionsMenu);

            // A fresh animator is built for this project. refreshPreview runs only after
            // projectLoaded is true, because it renders nothing before that.
            this.motionAnimator = MotionAnimator.create(this.currentProject);
            this.motionAnimator.setFrameListener(new AnimationFrameHandler(this));
            refreshPreview();
        } else {
            // A project whose image cannot be restored is removed from effectManager rather than
            // kept.
            effectData.delete(this.effectManager);
        }
    }

    /**
     * Tries three things in order. First, the id saved by loadProject. Next, effectManager's
     * latest project. If neither exists, the empty screen is shown with the detail image
     * clickable.
     */
    private void restoreLastProject() {

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        long id = sharedPreferences.getLong("idUltimoProjeto", -1);

        if (id != -1) {
            EffectData effectData = this.effectManager.findById(id);

            if (effectData != null) {

                loadProject(effectData);
                mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
                return;
            }

            // A saved id that no longer matches a project is removed synchronously with commit(),
            // then the search falls through to the latest project.
            sharedPreferences.edit().remove("idUltimoProjeto").commit();
        }

        EffectData latestProject = this.effectManager.findLatest();
        if (latestProject != null) {
            loadProject(latestProject);
        } else {
            loadingLayout.setVisibility(View.INVISIBLE);
            detailImageView.setClickable(true);
        }
    }

    /**
     * Playback and zoom are reset before asking. PickImageCallback then opens the picker with
     * request code 1, and onActivityResult handles its answer.
     */
    private void requestStoragePermission() {
        this.toolController.stopPlayback();
        this.mazeZoomView.resetZoom();
        this.permissionCallback = new PickImageCallback(this);

        ExportUtils.checkPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                this.getResources().getText(R.string.read_write).toString(),
                this.getResources().getText(R.string.permission_text).toString(),
                2, this.permissionCallback);
    }

    private void stopPreview() {
        // motionAnimator is null before the first load, so only the reset steps below run in that
        // case.
        if (motionAnimator != null) {
            motionAnimator.stop(this);
            toolController.stopPlayback();
        }

        projectLoaded = false;
        // The tool controller is left disabled, and loadProject re-enables it once a project is in
        // place.
        toolController.reset();
        toolController.setEnabled(false);
        mazeZoomView.resetZoom();
    }

    public void loadImageFromUri(Uri uri) {
        // Cleared first so that touches and refreshPreview do nothing while the new image is being
        // decoded.
        projectLoaded = false;

        historyManager.clear();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. That stream is used up, so the pixels are
        // decoded from a second stream opened below.
        options.inJustDecodeBounds = true;

        try {
            InputStream openInputStream = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(openInputStream, null, options);
            openInputStream.close();

            // The longest side is capped at SetResolutionActivity.maxResolution and used as the target
            // for both dimensions, so the sample size is chosen against the longer side in either
            // orientation.
            int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;

            // Example: a 4000x3000 photo gives max 4000, which is lowered to
            // SetResolutionActivity.maxResolution whenever it exceeds that limit. The same capped
            // value goes to setMaxSize later.
            if (max > SetResolutionActivity.maxResolution)
                max = SetResolutionActivity.maxResolution;

            // The sample size comes from ExportUtils against a square max-by-max target. inScaled
            // false keeps the decoder from rescaling for screen density.
            options.inSampleSize = ExportUtils.calculateInSampleSize(options, max, max);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = false;
            options.inScaled = false;


            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                int rotation;

                Bitmap decodeStream = BitmapFactory.decodeStream(inputStream, null, options);
                // The name is the localized project name plus a random number from 0 to 999999.
                String projectName = getResources().getString(R.string.project_name) + "_" + ((int) (Math.random() * 1000000.0d));

                rotation = ExportUtils.getRotation(uri, this);

                inputStream.close();

                // Only a positive rotation is applied. A filtered rotate by 90 or 270 degrees
                // swaps the bitmap's width and height.
                if (rotation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float) rotation);
                    decodeStream = Bitmap.createBitmap(decodeStream, 0, 0, decodeStream.getWidth(), decodeStream.getHeight(), matrix, true);
                }

                // The project gets a mutable ARGB_8888 copy of the decoded bitmap, together with
                // the result of saving that image under the project name.
                EffectData project = new EffectData(projectName, decodeStream.copy(Bitmap.Config.ARGB_8888, true),
                        ExportUtils.saveImage(this, decodeStream, projectName));
                project.setMaxSize(max);
                // The project is inserted into effectManager before it is loaded, so loadProject
                // can save its id and later lookups can find it.
                project.insert(this.effectManager);

                loadProject(project);

            } catch (Exception e) {
                // Any failure during decoding or saving lands here, including a null decode
                // result, which throws at the copy call.
                Toast.makeText(this, getResources().getText(R.string.load_image_fail), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e2) {
            // Reached when the first stream cannot be opened or its bounds cannot be read.
            Toast.makeText(this, getResources().getText(R.string.load_image_fail), Toast.LENGTH_LONG).show();

        }
    }


    public void refreshPreview() {
        // Does nothing until a project is loaded, because motionAnimator may not exist yet.
        if (this.projectLoaded) {
            loadingLayout.setVisibility(View.INVISIBLE);
            // The frame is rendered for the current zoom scale and also handed to toolController,
            // so tool overlays match what is on screen.
            this.previewBitmap = this.motionAnimator.renderFrame(this.showOriginal, this.mazeZoomView.getZoomScale());
            this.toolController.updateFrame(this.previewBitmap, this.mazeZoomView.getZoomScale());
            // Tools 2, 3 and 6 are the ones that show mazeLupaView on touch, so only they need it
            // updated with the new frame.
            if (this.toolController.getCurrentTool() == 3 || this.toolController.getCurrentTool() == 6 || this.toolController.getCurrentTool() == 2) {
                this.mazeLupaView.setImage(this.previewBitmap, this.mazeZoomView.getZoomScale());
            }
            this.mazeZoomView.setImageBitmap(this.previewBitmap);
            this.mazeZoomView.invalidate();
        }
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (intent != null) {

            // This extra is checked before the request code, so any returned intent that carries
            // it loads that project, whatever the request or result code.
            if(intent.hasExtra("idProjeto")){

                this.historyManager.clear();
                // The id defaults to -1 when the extra is absent, and the effectManager lookup
                // result goes straight to loadProject.
                loadProject(this.effectManager.findById(intent.getLongExtra("idProjeto", -1)));

            }else if (requestCode == 1 && resultCode == RESULT_OK) {

                this.historyManager.clear();
                // Request code 1 matches the picker started by PickImageCallback.
                loadImageFromUri(intent.getData());
                this.mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }

        }
        // If the open project was deleted while another screen was showing, history is cleared and
        // restoreLastProject picks the next candidate.
        if (this.currentProject != null) {
            if (this.effectManager.findById(this.currentProject.getId()) == null) {

                this.historyManager.clear();
                restoreLastProject();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // finish() is also called after the default back handling, so this screen always closes.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // The content view has to be set before any findViewById call below.
        setTitle("Motion In Photo");

        displayMetrics = getResources().getDisplayMetrics();

        setContentView(R.layout.za_edit);
        // The screen stays on while editing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        editactivity=this;

        AdHelper.init(this);

        // Views are looked up first, because the listeners and tool setup further down read these
        // fields.
        this.mainLayout = findViewById(R.id.layoutPrincipal);
        this.mazeZoomView = findViewById(R.id.imageView);
        this.detailImageView = findViewById(R.id.imageDetalhesTools);
        this.loadingLayout = findViewById(R.id.sp_ext);

        this.imageContainer = findViewById(R.id.imageee);
        this.detailImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.loadingLayout.setVisibility(View.INVISIBLE);
        this.titleImageView = findViewById(R.id.ivNomeTopo);

        this.playButton = findViewById(R.id.play);
        this.playButton.setVisibility(View.VISIBLE);
        this.stopButton = findViewById(R.id.stop);
        this.stopButton.setVisibility(View.INVISIBLE);


        // Toggles playback when a project is loaded. Any action in progress is cancelled first and
        // the stop button is shown. The tool listener's preview callbacks also set which button is
        // visible.
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MotionEditActivity.this.projectLoaded) {
                    MotionEditActivity.this.toolController.cancelAction();
                    MotionEditActivity.this.playButton.setVisibility(View.GONE);
                    MotionEditActivity.this.stopButton.setVisibility(View.VISIBLE);
                    if (MotionEditActivity.this.toolController.isPlaying()) {
                        MotionEditActivity.this.toolController.stopPlayback();
                        return;
                    }
                    MotionEditActivity.this.toolController.startPlayback();
                }
            }
        });

        // Mirrors the play button. It cancels the current action, shows play again and toggles
        // playback on the shared toolController.
        this.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (projectLoaded) {
                    toolController.cancelAction();
                    playButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    if (toolController.isPlaying()) {
                        toolController.stopPlayback();
                        return;
                    }
                    toolController.startPlayback();
                }
            }
        });

        this.downloadLayout = findViewById(R.id.rel_download);
        this.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback, zoom and projectLoaded are cleared so the canvas ignores touches. The
                // current project is then passed to SetResolutionActivity and this screen
                // finishes. The save menu item does the same steps without the projectLoaded
                // check.
                if (MotionEditActivity.this.projectLoaded) {
                    MotionEditActivity.this.toolController.cancelAction();
                    MotionEditActivity.this.toolController.stopPlayback();
                    MotionEditActivity.this.mazeZoomView.resetZoom();

                    MotionEditActivity.this.projectLoaded = false;
                    Intent intent = new Intent(MotionEditActivity.this, SetResolutionActivity.class);
                    intent.putExtra(SetResolutionActivity.str_proj, currentProject);
                    MotionEditActivity.this.startActivity(intent);
                    MotionEditActivity.this.finish();
                }
            }
        });
        titleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        this.chooseImageButton = findViewById(R.id.chooseimg);
        this.chooseImageButton.setColorFilter(Color.GREEN);

        this.projectLoaded = false;
        this.mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // Tapping the empty image area asks for storage access and then opens the picker, but only
        // while no project is loaded.
        this.imageContainer.setOnClickListener(new PermissionRequestListener(this));
        // The choose button leaves for GalleryActivity and closes this screen.
        this.chooseImageButton.setOnClickListener(new GalleryOpenListener(this));
        this.toolBarScroll = findViewById(R.id.toolBar);
        this.toolBarScroll.setVisibility(View.INVISIBLE);
        this.detailImageView.setVisibility(View.INVISIBLE);
        this.mazeLupaView = findViewById(R.id.imageZoom);
        this.mazeLupaView.setVisibility(View.INVISIBLE);
        this.mazeZoomView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // HistoryManager and ToolController are shared instances from getInstance, so undo history
        // and tool state can outlive this activity.
        this.historyManager = HistoryManager.getInstance();


        this.toolController = ToolController.getInstance(this);
        // ToolEventListener's constructor sets playButton visible, so playButton must already be
        // found before this listener is created.
        this.toolController.setListener(new ToolEventListener(this));
        this.mazeZoomView.setScaleListener(new ZoomScaleHandler(this));
        this.mazeZoomView.setOnTouchListener(new TouchHandler(this));

        // Zooming by gesture is enabled only when tool 7 is current. The tool listener switches it
        // on and off later.
        if (this.toolController.getCurrentTool() == 7) {
            this.mazeZoomView.setZoomAtivado(true);
        } else {
            this.mazeZoomView.setZoomAtivado(false);
        }
        // Only on a fresh start, not a recreation: an image/ MIME intent loads the file named in
        // the "Path" extra and skips the permission request and project restore.
        if (bundle == null) {
            Intent intent = getIntent();
            if (intent.getType() != null && intent.getType().startsWith("image/")) {
                this.historyManager.clear();
                this.loadImageFromUri(Uri.fromFile(new File(intent.getStringExtra("Path"))));
                return;
            }
        }

        // Otherwise the last project is restored, but only after the storage permissions come back
        // granted with request code 2.
        permissionCallback = new ProjectRestoreListener(this);
        ExportUtils.checkPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                this.getResources().getText(R.string.read_write).toString(),
                this.getResources().getText(R.string.permission_text).toString(),
                2, permissionCallback);
    }

    //Menu top
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the tool listener can switch the preview icon between play and pause later.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        updateMenuIcons(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // Asks the runtime for a collection before the default low-memory handling.
        Runtime.getRuntime().gc();
        super.onLowMemory();
    }

    @Override
    public boolean onMenuOpened(int i, Menu menu) {
        return super.onMenuOpened(i, menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Toast.makeText(this, "NEW INTENT", Toast.LENGTH_LONG).show();
    }

    //Select menu options on top
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Preview toggles playback after cancelling any tool action. Save stops playback, passes
        // currentProject to SetResolutionActivity and finishes.
        switch (menuItem.getItemId()) {
            case R.id.action_preview:
                toolController.cancelAction();
                if (toolController.isPlaying()) {
                    toolController.stopPlayback();
                } else {
                    toolController.startPlayback();
                }
                return true;

            case R.id.action_save:


                toolController.cancelAction();
                toolController.stopPlayback();
                mazeZoomView.resetZoom();

                Intent intent = new Intent(this, SetResolutionActivity.class);
                intent.putExtra(SetResolutionActivity.str_proj, currentProject);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        // Playback is stopped when the screen leaves the foreground, and it does not restart on
        // resume.
        toolController.stopPlayback();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts the leading granted results, and fires the callback only when the count reaches
        // the array length. Example: GRANTED then DENIED stops at 1 of 2, so nothing happens. An
        // empty array also passes, because the count starts equal to a length of 0.
        if (requestCode == 2) {
            int length = grantResults.length;
            int i2 = 0;
            while (i2 < length && grantResults[i2] == PackageManager.PERMISSION_GRANTED) {
                i2++;
            }
            if (i2 == length) {
                permissionCallback.onPermissionGranted();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }


    class AnimationFrameHandler implements MotionAnimator.AnimationFrameListener {
        /**
         * Frames that arrive after playback stops, or while no project is loaded, are dropped, so
         * they never overwrite the still preview.
         */
        final MotionEditActivity activity;

        AnimationFrameHandler(MotionEditActivity motionEditActivity) {
            this.activity = motionEditActivity;
        }

        @Override
        public void onAnimationFrame(Bitmap bitmap) {
            if (this.activity.projectLoaded && this.activity.toolController.isPlaying()) {
                this.activity.mazeZoomView.setImageBitmap(bitmap);
            }
        }
    }

    class PickImageCallback implements PermissionCallback {
        final MotionEditActivity activity;

        PickImageCallback(MotionEditActivity motionEditActivity) {
            this.activity = motionEditActivity;
        }

        @Override
        public void onPermissionGranted() {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setType("image/*");
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                this.activity.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.select_image)), 1);
            }
        }
    }

    /**
     * Used at startup, so that granting storage access leads straight into restoreLastProject.
     */
    class ProjectRestoreListener implements PermissionCallback {
        final MotionEditActivity activity;

        ProjectRestoreListener(MotionEditActivity motionEditActivity) {
            this.activity = motionEditActivity;
        }

        @Override
        public void onPermissionGranted() {
            this.activity.restoreLastProject();
        }
    }

    /**
     * Saves currentProject on a background thread. currentProject is read when the task runs, not
     * when it is created.
     */
    class SaveProjectTask extends AsyncTask {
        final MotionEditActivity activity;

        SaveProjectTask(MotionEditActivity motionEditActivity) {
            this.activity = motionEditActivity;
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            this.activity.currentProject.save(this.activity.effectManager);
            return null;
        }
    }

    //Touch
    class TouchHandler implements View.OnTouchListener {
        /**
         * Handles touches only while a project is loaded and playback is off, and returns false
         * otherwise. The local touchPoint created for each event is a different object from the
         * activity's touchPoint field.
         */
        final MotionEditActivity activity;

        TouchHandler(MotionEditActivity motionEditActivity) {
            this.activity = motionEditActivity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (this.activity.projectLoaded) {
                Rect bounds = this.activity.mazeZoomView.getDrawable().getBounds();
                int width = (this.activity.mazeZoomView.getWidth() - bounds.right) / 2;
                int height = (this.activity.mazeZoomView.getHeight() - bounds.bottom) / 2;


                if (!this.activity.toolController.isPlaying()) {
                    // The pointer named by the action index is used, so coordinates come from the
                    // finger that caused this event.
                    int actionIndex = motionEvent.getActionIndex();
                    float x = motionEvent.getX(actionIndex);
                    float y = motionEvent.getY(actionIndex);

                    // Map the touch position from view coordinates to image coordinates
                    Matrix matrix = new Matrix();
                    // The inverted image matrix maps view pixels back to bitmap pixels, and the
                    // scroll offset is added after. Example: a matrix that scales by 2 and shifts
                    // by (100, 50) maps a touch at (300, 250) to (100, 100), before scrolling.
                    this.activity.mazeZoomView.getImageMatrix().invert(matrix);
                    matrix.postTranslate((float) this.activity.mazeZoomView.getScrollX(), (float) this.activity.mazeZoomView.getScrollY());
                    float[] points = new float[]{x, y};
                    matrix.mapPoints(points);
                    x = points[0];
                    y = points[1];


                    // Marks the finger's current image position. Tool 2 previews and commits it,
                    // tool 4 uses it as the moving selection corner, and tool 5 measures spacing
                    // against it.
                    TouchPoint touchPoint = new TouchPoint(x, y, true);
                    this.activity.toolController.setPointsHighlighted(false);
                    this.activity.toolController.setSelectionHighlighted(false);

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setFilterBitmap(true);
                    paint.setColor(Color.RED);

                    paint.setMaskFilter(this.activity.toolController.getMaskFilter(this.activity.mazeZoomView.getZoomScale()));
                    // Only ACTION_DOWN, ACTION_MOVE and ACTION_UP are handled.
                    // getAction() is compared without masking, so secondary-pointer events fall
                    // through and return false.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // On a press, the start point is stored and work begins for the current
                        // tool. Tool 1 adds one point. Tool 5 starts a new stroke list. Tools 3
                        // and 6 copy the mask as the before-state and then paint or erase at the
                        // start point. Tool 2 shows mazeLupaView and a preview point. Tool 4
                        // cancels the pending action.
                        this.activity.isTouching = true;
                        this.activity.touchStartX = x;
                        this.activity.touchStartY = y;
                        this.activity.touchPoint = new TouchPoint(this.activity.touchStartX, this.activity.touchStartY, true);
                        switch (this.activity.toolController.getCurrentTool()) {
                            case 1:
                                this.activity.touchPoint = new TouchPoint(this.activity.touchStartX, this.activity.touchStartY, false);
                                // A point the animator already holds is not added again, but
                                // touchPoint still refers to it, so later moves set its end.
                                if (!this.activity.motionAnimator.hasPoint(this.activity.touchPoint)) {
                                    this.activity.currentProject.addPoint(this.activity.effectManager, this.activity.touchPoint);
                                    this.activity.motionAnimator.addPoint(this.activity.touchPoint);
                                    break;
                                }
                                break;
                            case 2:
                                this.activity.updateLupaPosition(this.activity.touchStartX, this.activity.touchStartY);
                                this.activity.refreshPreview();
                                this.activity.mazeLupaView.moveTo(x, y);
                                this.activity.mazeLupaView.setVisibility(View.VISIBLE);
                                this.activity.motionAnimator.setPreviewPoint(touchPoint);
                                break;
                            case 3:
                                this.activity.updateLupaPosition(x, y);
                                this.activity.toolController.setDrawing(true);
                                this.activity.overlayBitmap = ToolController.getMaskBitmap();
                                if (this.activity.overlayBitmap != null) {
                                    this.activity.overlayBitmap = this.activity.overlayBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                }
                                this.activity.toolController.paintMask(this.activity.touchStartX, this.activity.touchStartY, this.activity.mazeZoomView.getZoomScale());
                                this.activity.refreshPreview();
                                this.activity.mazeLupaView.moveTo(x,y);
                                this.activity.mazeLupaView.setVisibility(View.VISIBLE);

                                break;
                            case 4:
                                this.activity.toolController.cancelAction();
                                break;
                            case 5:
                                this.activity.touchPoint = new TouchPoint(this.activity.touchStartX, this.activity.touchStartY, false);
                                this.activity.touchPoints = new CopyOnWriteArrayList<>();
                                if (!this.activity.motionAnimator.hasPoint(this.activity.touchPoint)) {
                                    this.activity.currentProject.addPoint(this.activity.effectManager, this.activity.touchPoint);
                                    this.activity.motionAnimator.addPoint(this.activity.touchPoint);
                                    this.activity.touchPoints.add(this.activity.touchPoint);
                                    break;
                                }
                                break;
                            case 6:
                                this.activity.updateLupaPosition(x, y);
                                this.activity.toolController.setDrawing(true);
                                this.activity.overlayBitmap = ToolController.getMaskBitmap();
                                if (this.activity.overlayBitmap != null) {
                                    this.activity.overlayBitmap = this.activity.overlayBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                }
                                this.activity.toolController.eraseMask(this.activity.touchStartX, this.activity.touchStartY, this.activity.mazeZoomView.getZoomScale());
                                this.activity.refreshPreview();
                                this.activity.mazeLupaView.moveTo(x,y);
                                this.activity.mazeLupaView.setVisibility(View.VISIBLE);

                                break;
                        }
                        // Every press ends with a refresh, even for tools that already refreshed,
                        // so the frame reflects the change just made.
                        this.activity.refreshPreview();
                        return true;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        // Moves are ignored unless a press on this handler started the gesture.
                        if (!this.activity.isTouching) {
                            return true;
                        }
                        switch (this.activity.toolController.getCurrentTool()) {
                            case 1:
                                // Only the in-memory end changes here. The stored point is updated
                                // on release.
                                this.activity.touchPoint.setEnd(x, y);
                                break;
                            case 2:
                                // mazeLupaView placement uses raw view coordinates from the event,
                                // while moveTo and the preview point use image coordinates.
                                this.activity.updateLupaPosition(motionEvent.getX(), motionEvent.getY());
                                this.activity.refreshPreview();
                                this.activity.mazeLupaView.moveTo(x, y);
                                this.activity.motionAnimator.setPreviewPoint(touchPoint);
                                break;
                            case 3:
                                this.activity.updateLupaPosition(motionEvent.getX(), motionEvent.getY());
                                this.activity.toolController.paintMask(x, y, this.activity.mazeZoomView.getZoomScale());

                                this.activity.refreshPreview();
                                this.activity.mazeLupaView.moveTo(x, y);
                                break;
                            case 4:
                                // The selection spans from the press point to the current finger
                                // point. The zoom is passed inverted, so 2x zoom gives 0.5.
                                this.activity.toolController.updateSelection(this.activity.touchPoint, touchPoint, 1.0f / this.activity.mazeZoomView.getZoomScale());
                                if (!this.activity.motionAnimator.hasSelection()) {
                                    this.activity.toolController.setSelectionActive(false);
                                    break;
                                }
                                this.activity.toolController.setSelectionActive(true);
                                break;
                            case 5:
                                this.activity.touchPoint.setEnd(x, y);
                                // A new point starts once the finger is at least pointSpacing
                                // divided by zoom away. Example: spacing 40 at 2x zoom needs 20
                                // image pixels. The finished point is saved with its end before
                                // the next one is created.
                                if (this.activity.touchPoint.distanceTo(touchPoint) >= ((float) this.activity.toolController.getPointSpacing()) / this.activity.mazeZoomView.getZoomScale()) {
                                    this.activity.currentProject.updatePoint(this.activity.effectManager, this.activity.touchPoint);

                                    this.activity.touchPoint = new TouchPoint(x, y, false);
                                    this.activity.currentProject.addPoint(this.activity.effectManager, this.activity.touchPoint);
                                    this.activity.motionAnimator.addPoint(this.activity.touchPoint);
                                    this.activity.touchPoints.add(this.activity.touchPoint);
                                    break;
                                }
                                break;
                            case 6:
                                this.activity.updateLupaPosition(motionEvent.getX(), motionEvent.getY());
                                this.activity.toolController.eraseMask(x, y, this.activity.mazeZoomView.getZoomScale());
                                this.activity.refreshPreview();
                                this.activity.mazeLupaView.moveTo(x, y);

                                break;
                        }
                        this.activity.refreshPreview();
                        return true;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // Release ends the gesture and hides mazeLupaView, then commits the work
                        // of whichever tool is current.
                        this.activity.isTouching = false;
                        this.activity.mazeLupaView.setVisibility(View.INVISIBLE);

                        switch (this.activity.toolController.getCurrentTool()) {
                            case 1:
                                this.activity.touchPoint.setEnd(x, y);
                                this.activity.currentProject.updatePoint(this.activity.effectManager, this.activity.touchPoint);
                                // A single dragged point is saved with its final end and then
                                // recorded in history as an addition.
                                this.activity.historyManager.addPoint(this.activity.touchPoint, true);
                                break;
                            case 2:
                                // The previewed point is added to the project only now, so a
                                // gesture that never reaches release adds nothing.
                                this.activity.currentProject.addPoint(this.activity.effectManager, touchPoint);
                                this.activity.motionAnimator.addPoint(touchPoint);
                                this.activity.historyManager.addPoint(touchPoint, true);
                                this.activity.motionAnimator.setPreviewPoint(null);
                                break;
                            case 3:
                                this.activity.toolController.setDrawing(false);
                                Bitmap maskBitmap = ToolController.getMaskBitmap();
                                // The edited mask is saved at project scale, and the copy taken at
                                // press time is recorded beside it. The flag is true for painting
                                // and false for erasing.
                                this.activity.applyEditedBitmap(maskBitmap);
                                this.activity.historyManager.addMaskChange(this.activity.overlayBitmap, maskBitmap, true);
                                break;
                            case 4:
                                this.activity.toolController.updateSelection(this.activity.touchPoint, touchPoint, 1.0f / this.activity.mazeZoomView.getZoomScale());
                                this.activity.toolController.setSelecting(false);
                                break;
                            case 5:
                                this.activity.touchPoint.setEnd(x, y);
                                this.activity.currentProject.updatePoint(this.activity.effectManager, this.activity.touchPoint);
                                // The whole stroke goes into history as one entry, so one undo
                                // step covers every point added since the press.
                                this.activity.historyManager.addPoints(this.activity.touchPoints, true);
                                break;
                            case 6:
                                this.activity.toolController.setDrawing(false);
                                Bitmap erasedMask = ToolController.getMaskBitmap();
                                this.activity.applyEditedBitmap(erasedMask);

                                try {
                                    this.activity.historyManager.addMaskChange(this.activity.overlayBitmap, erasedMask, false);
                                    break;
                                } catch (Exception e) {
                                    break;
                                }
                        }
                        this.activity.refreshPreview();
                        // Menu items are refreshed because the save and preview entries depend on
                        // the project state.
                        this.activity.updateMenuIcons(this.activity.optionsMenu);

                        return true;
                    }


                    return false;
                }
            }

            return false;
        }
    }

    class ToolEventListener implements ToolController.ToolListener {
        final MotionEditActivity activity;

        /**
         * Makes the play button visible as soon as the listener is installed.
         */
        ToolEventListener(MotionEditActivity motionEditActivity) {
            this.activity = motionEditActivity;
            playButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPreviewStart() {
            this.activity.mazeZoomView.resetZoom();
            if (this.activity.toolController.getCurrentTool() == 7) {
                this.activity.mazeZoomView.setZoomAtivado(false);
            }
            this.activity.currentProject.reload(this.activity.effectManager);

            this.activity.toolController.setSpeed(this.activity.currentProject.getSpeed());
            this.activity.motionAnimator.setSpeed(this.activity.currentProject.getSpeed());
            this.activity.motionAnimator.start();
            if (this.activity.optionsMenu != null) {
                // The preview item shows pause while playing, and onPreviewStop puts play back.
                this.activity.optionsMenu.findItem(R.id.action_preview).setIcon(ExportUtils.getTintedDrawable(this.activity, R.drawable.pause, Color.WHITE));
            }
            // However playback started, the stop button is the one shown.
            this.activity.playButton.setVisibility(View.GONE);
            this.activity.stopButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSeekProgress(int i) {
            // Changes only the animator's live speed. Nothing is saved, unlike onTimelineChanged.
            this.activity.motionAnimator.setSpeed(i);
        }

        @Override
        public void onThumbnailReady(int i, Bitmap bitmap) {
            if (bitmap != null) {
                Bitmap createBitmap = Bitmap.createBitmap(this.activity.previewBitmap.getWidth(), 50, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                canvas.drawColor(Color.argb(ToolController.getOverlayAlpha(), 0, 0, 0));
                canvas.drawBitmap(bitmap, (float) ((createBitmap.getWidth() / 2) - (bitmap.getWidth() / 2)), (float) (createBitmap.getHeight() / 2), null);
                this.activity.detailImageView.setImageBitmap(createBitmap);
                new Handler().postDelayed(new ClearPreviewOnFrame(), 1000);
                return;
            }
            this.activity.mazeZoomView.setZoomAtivado(false);
            this.activity.refreshPreview();
        }

        @Override
        public void onPreviewStop() {
            if (this.activity.toolController.getCurrentTool() == 7) {
                this.activity.mazeZoomView.setZoomAtivado(true);
            }
            if (this.activity.motionAnimator != null) {
                this.activity.motionAnimator.stop(this.activity);
            }
            if (this.activity.optionsMenu != null) {
                this.activity.optionsMenu.findItem(R.id.action_preview).setIcon(ExportUtils.getTintedDrawable(this.activity, R.drawable.play, Color.WHITE));
            }
            // However playback stopped, the play button is the one shown.
            this.activity.playButton.setVisibility(View.VISIBLE);
            this.activity.stopButton.setVisibility(View.GONE);
            this.activity.refreshPreview();
        }

        @Override
        public void onTimelineChanged(int i) {
            // Unlike onSeekProgress, the new speed is stored in the project and saved straight
            // away, on the calling thread.
            this.activity.motionAnimator.setSpeed(i);
            this.activity.currentProject.setSpeed(i);
            this.activity.currentProject.save(this.activity.effectManager);
        }

        @Override
        public void onOverlayRendered(int i, Bitmap bitmap) {
            if (bitmap != null) {
                Bitmap createBitmap = Bitmap.createBitmap(this.activity.previewBitmap.getWidth(), this.activity.previewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                float width = (((float) createBitmap.getWidth()) / 2.0f) - (((float) bitmap.getWidth()) / 2.0f);
                float height = (((float) createBitmap.getHeight()) / 2.0f) - (((float) bitmap.getHeight()) / 2.0f);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setFilterBitmap(true);
                paint.setAlpha(ToolController.getOverlayAlpha());
                canvas.drawBitmap(bitmap, width, height, paint);
                this.activity.detailImageView.setImageBitmap(createBitmap);
                new Handler().postDelayed(new ClearPreviewOnPartial(), 1000);
            }
        }

        @Override
        public void onToolCancel() {
            this.activity.mazeZoomView.setZoomAtivado(false);
            this.activity.refreshPreview();
        }

        @Override
        public void onToolReset() {
            this.activity.mazeZoomView.setZoomAtivado(false);
            this.activity.refreshPreview();
        }

        @Override
        public void onZoomModeOn() {
            this.activity.mazeZoomView.setZoomAtivado(true);
            this.activity.refreshPreview();
        }

        @Override
        public void onEditReset() {
            this.activity.mazeZoomView.setZoomAtivado(false);
            this.activity.refreshPreview();
        }

        @Override
        public void onEditCancel() {
            this.activity.mazeZoomView.setZoomAtivado(false);
            this.activity.refreshPreview();
        }

        @Override
        public void onEditDone() {
            this.activity.mazeZoomView.setZoomAtivado(false);
            this.activity.refreshPreview();
        }

        @Override
        public void onEditEnd() {
            this.activity.mazeZoomView.setZoomAtivado(false);
            this.activity.refreshPreview();
        }

        @Override
        public void onEditCommit() {
            List<TouchPoint> selectedPoints = this.activity.motionAnimator.getSelectedPoints();
            if (selectedPoints != null && !selectedPoints.isEmpty()) {
                this.activity.currentProject.deletePoints(this.activity.effectManager, selectedPoints);

                this.activity.motionAnimator.clearSelection();
                this.activity.historyManager.addPoints(selectedPoints, false);
            }
            this.activity.toolController.setSelectionActive(false);
            this.activity.mazeZoomView.setZoomAtivado(false);
            this.activity.refreshPreview();
            this.activity.updateMenuIcons(this.activity.optionsMenu);
        }

        /**
         * Posted with a 1000 ms delay to empty detailImageView after an overlay is shown.
         */
        class ClearPreviewOnPartial implements Runnable {
            ClearPreviewOnPartial() {
            }

            @Override
            public void run() {
                ToolEventListener.this.activity.detailImageView.setImageBitmap(null);
            }
        }

        /**
         * Posted with a 1000 ms delay to empty detailImageView after a thumbnail strip is shown.
         */
        class ClearPreviewOnFrame implements Runnable {
            ClearPreviewOnFrame() {
            }

            @Override
            public void run() {
                ToolEventListener.this.activity.detailImageView.setImageBitmap(null);
            }
        }
    }

    /**
     * Re-renders on each scale step, because refreshPreview renders at the current zoom scale.
     */
    class ZoomScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        final MotionEditActivity activity;

        ZoomScaleHandler(MotionEditActivity motionEditActivity) {
            this.activity = motionEditActivity;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            this.activity.refreshPreview();
            return super.onScale(scaleGestureDetector);
        }
    }

    /**
     * Opens GalleryActivity and finishes this screen, so coming back creates a new editor.
     */
    class GalleryOpenListener implements View.OnClickListener {
        final MotionEditActivity activity;

        GalleryOpenListener(MotionEditActivity motionEditActivity) {
            this.activity = motionEditActivity;
        }

        @Override
        public void onClick(View view) {
            startActivity(new Intent(MotionEditActivity.this, GalleryActivity.class));
            activity.finish();

        }
    }

    /**
     * Ignores taps while a project is loaded, so storage access and the picker are offered only on
     * the empty screen.
     */
    class PermissionRequestListener implements View.OnClickListener {
        final MotionEditActivity activity;

        PermissionRequestListener(MotionEditActivity motionEditActivity) {
            this.activity = motionEditActivity;
        }

        @Override
        public void onClick(View view) {
            if (!this.activity.projectLoaded) {
                this.activity.requestStoragePermission();
            }
        }
    }

    /**
     * Implemented by the pick and restore callbacks. onRequestPermissionsResult calls it only
     * after every requested permission is granted.
     */
    public interface PermissionCallback {
        void onPermissionGranted();
    }

}
