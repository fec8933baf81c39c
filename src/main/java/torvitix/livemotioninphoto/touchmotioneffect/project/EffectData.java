/*
 * Holds one motion photo project in memory and persists it: the project row and its points go to
 * EffectManager's SQLite tables, the image stays in its file, and the mask is written as a PNG
 * next to it. A new project is built from a bitmap and must be inserted before points are added,
 * because each point row takes this object's id as its project_id. A stored project is rebuilt by
 * id through read, which fills the fields and points, and loadImage then decodes the bitmaps. Only
 * the id, name, path and size travel in a parcel.
 */
package torvitix.livemotioninphoto.touchmotioneffect.project;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One motion photo project: the image (kept in its file), the freeze mask (a PNG file beside the
 * image, stored at {@link #getScale()}), the points and the export settings, stored through
 * {@link EffectManager}. The parcel carries the stored identity; the receiver reloads the rest.
 */
public class EffectData implements Parcelable {
    /** The mask is stored at half the image size. */
    private static final float SCALE = 0.5f;

    /**
     * Stays -1 until insert stores the row or the id constructor sets it; every update, delete and
     * point row uses it as the key.
     */
    private long id = -1;
    private String name;
    private String imagePath;
    private Bitmap image;
    private Bitmap mask;
    private int width;
    private int height;
    private int maxSize;
    private int speed = 50;
    /**
     * Six seconds in milliseconds, until a stored value or setDuration replaces it.
     */
    private int duration = 6000;
    private int selectedHeight;
    /**
     * Copy-on-write, so an iteration already in progress keeps the snapshot it started with while
     * points are added, removed or replaced.
     */
    private final List<TouchPoint> points = new CopyOnWriteArrayList<>();

    public EffectData(String name, Bitmap image, String imagePath) {
        this.name = name;
        this.image = image;
        this.imagePath = imagePath;
        this.width = image.getWidth();
        this.height = image.getHeight();
        // The default export size is the longer image side capped at 1080: a 4000x3000 image gives
        // 1080, an 800x600 one gives 800.
        this.selectedHeight = Math.min(Math.max(width, height), 1080);
    }

    /**
     * Package-private: EffectManager.findById starts here and fills the rest through read, and
     * every other field keeps its default until then.
     */
    EffectData(long id) {
        this.id = id;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the bitmaps, settings and points
     * are not read here, so the mask stays null and the point list stays empty.
     */
    protected EffectData(Parcel in) {
        id = in.readLong();
        name = in.readString();
        imagePath = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a parcel.
     */
    public static final Creator<EffectData> CREATOR = new Creator<EffectData>() {
        @Override
        public EffectData createFromParcel(Parcel in) {
            return new EffectData(in);
        }

        @Override
        public EffectData[] newArray(int size) {
            return new EffectData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order or this set of fields must be mirrored in the Parcel
        // constructor, which reads by position.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(imagePath);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The freeze mask at project scale: round(width * scale) x round(height * scale). */
    public Bitmap getMask() {
        return mask;
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
    }

    public float getScale() {
        return SCALE;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /** The export duration in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSelectedHeight() {
        return selectedHeight;
    }

    public void setSelectedHeight(int selectedHeight) {
        this.selectedHeight = selectedHeight;
    }

    public List<TouchPoint> getPoints() {
        return points;
    }

    public void insert(EffectManager manager) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so in that
        // case id is -1 again.
        id = manager.getWritableDatabase().insert(EffectManager.PROJECTS, null, values());
    }

    public void save(EffectManager manager) {
        // The row update comes first, and a failure to write the mask is only logged; it does not
        // undo the row update.
        manager.getWritableDatabase().update(EffectManager.PROJECTS, values(), "id = ?", idArgs());
        if (mask != null) {
            try (FileOutputStream out = new FileOutputStream(maskFile())) {
                mask.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.w("EffectData", "mask not saved", e);
            }
        }
    }

    public void reload(EffectManager manager) {
        // Rereads the row and points of the current id; when the row is missing, read returns
        // before changing any field.
        read(manager);
    }

    public void delete(EffectManager manager) {
        SQLiteDatabase db = manager.getWritableDatabase();
        // Point rows go first, selected by project_id, then the project row, then the mask and
        // image files.
        db.delete(EffectManager.POINTS, "project_id = ?", idArgs());
        db.delete(EffectManager.PROJECTS, "id = ?", idArgs());
        maskFile().delete();
        new File(imagePath).delete();
    }

    public void addPoint(EffectManager manager, TouchPoint point) {
        // The point joins the list before its row exists. Its id comes from this insert and its
        // project_id from this effect's id, so the project row must already have been inserted or
        // read.
        points.add(point);
        point.setId(manager.getWritableDatabase().insert(EffectManager.POINTS, null, values(point)));
    }

    public void updatePoint(EffectManager manager, TouchPoint point) {
        // Matches on the point's own row id, so only points that went through addPoint or read can
        // be updated.
        manager.getWritableDatabase().update(EffectManager.POINTS, values(point), "id = ?", new String[]{String.valueOf(point.getId())});
    }

    public void deletePoints(EffectManager manager, List<TouchPoint> removed) {
        // The removed points leave the in-memory list first, then each row is deleted by its own
        // id.
        points.removeAll(removed);
        SQLiteDatabase db = manager.getWritableDatabase();
        for (TouchPoint point : removed) {
            db.delete(EffectManager.POINTS, "id = ?", new String[]{String.valueOf(point.getId())});
        }
    }

    /** Reads the image, and the mask when there is one, back from their files; false when the image is gone. */
    public boolean loadImage(Context context, EffectManager manager) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 with no density scaling keeps the decoded size equal to the file's pixels, and
        // inMutable lets a Canvas draw into the image and the mask.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;
        options.inMutable = true;
        image = BitmapFactory.decodeFile(imagePath, options);
        // BitmapFactory returns null when the file is missing or cannot be decoded; image is then
        // null and width and height keep their earlier values.
        if (image == null) {
            return false;
        }
        // The decoded size replaces the stored one, so width and height match the bitmap in use.
        width = image.getWidth();
        height = image.getHeight();
        // Without a mask file the current mask is kept, which is null for a project loaded by id;
        // the mask is decoded with the same options, so it is mutable too.
        if (maskFile().exists()) {
            mask = BitmapFactory.decodeFile(maskFile().getPath(), options);
        }
        return true;
    }

    /** Makes an effect loaded by id (which brings its points) usable: its image and mask. */
    public void attach(Activity activity, EffectManager manager) {
        loadImage(activity, manager);
    }

    /** Reads the stored row and points of this id; false when the project is gone. */
    boolean read(EffectManager manager) {
        SQLiteDatabase db = manager.getReadableDatabase();
        // The column indices below follow the order of this projection, from 0 for name to 7 for
        // selected_height.
        try (Cursor c = db.query(EffectManager.PROJECTS, new String[]{"name", "image_path", "width", "height",
                "max_size", "speed", "duration", "selected_height"}, "id = ?", idArgs(), null, null, null)) {
            if (!c.moveToFirst()) {
                return false;
            }
            name = c.getString(0);
            imagePath = c.getString(1);
            width = c.getInt(2);
            height = c.getInt(3);
            maxSize = c.getInt(4);
            speed = c.getInt(5);
            duration = c.getInt(6);
            selectedHeight = c.getInt(7);
        }
        // Rows come in id order, which is the order addPoint inserted them because ids
        // autoincrement; they are gathered here and swapped into points at the end.
        List<TouchPoint> stored = new CopyOnWriteArrayList<>();
        try (Cursor c = db.query(EffectManager.POINTS, new String[]{"id", "x", "y", "end_x", "end_y", "fixed"},
                "project_id = ?", idArgs(), null, null, "id")) {
            while (c.moveToNext()) {
                // fixed is stored as 1 or 0 by values(TouchPoint), so any non-zero value reads as
                // an anchor; the end is set afterwards because the constructor puts it at the
                // start.
                TouchPoint point = new TouchPoint(c.getFloat(1), c.getFloat(2), c.getInt(5) != 0);
                point.setId(c.getLong(0));
                point.setEnd(c.getFloat(3), c.getFloat(4));
                stored.add(point);
            }
        }
        points.clear();
        points.addAll(stored);
        return true;
    }

    private File maskFile() {
        // Drops the last extension and adds _mask.png, so /data/img/cat.jpg gives
        // /data/img/cat_mask.png; the pattern cannot cross a slash, so /a.b/c gives
        // /a.b/c_mask.png.
        return new File(imagePath.replaceFirst("\\.[^./]*$", "") + "_mask.png");
    }

    private String[] idArgs() {
        return new String[]{String.valueOf(id)};
    }

    private ContentValues values() {
        // The keys match the columns of the projects table; id is left out, so the database
        // assigns it on insert and update leaves it as it is.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("image_path", imagePath);
        values.put("width", width);
        values.put("height", height);
        values.put("max_size", maxSize);
        values.put("speed", speed);
        values.put("duration", duration);
        values.put("selected_height", selectedHeight);
        return values;
    }

    private ContentValues values(TouchPoint point) {
        ContentValues values = new ContentValues();
        // project_id ties the row to this project, and both read and delete select point rows by
        // it.
        values.put("project_id", id);
        values.put("x", point.getX());
        values.put("y", point.getY());
        values.put("end_x", point.getEndX());
        values.put("end_y", point.getEndY());
        values.put("fixed", point.isFixed() ? 1 : 0);
        return values;
    }
}
