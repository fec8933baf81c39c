package torvitix.livemotioninphoto.touchmotioneffect.project;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SQLite store of the projects and their points. */
public class EffectManager extends SQLiteOpenHelper {
    static final String PROJECTS = "projects";
    static final String POINTS = "points";

    private EffectManager(Context context) {
        super(context, "effects.db", null, 1);
    }

    /**
     * A store for the caller. Activities call this in their field initialisers, before they have a
     * base context: the helper only keeps the context and first uses it when the database opens.
     */
    public static EffectManager getInstance(Context context) {
        return new EffectManager(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + PROJECTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image_path TEXT,"
                + " width INTEGER, height INTEGER, max_size INTEGER, speed INTEGER, duration INTEGER, selected_height INTEGER)");
        db.execSQL("CREATE TABLE " + POINTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, project_id INTEGER,"
                + " x REAL, y REAL, end_x REAL, end_y REAL, fixed INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The project with its points (no image yet, see EffectData.loadImage), or null when gone. */
    public EffectData findById(long id) {
        EffectData effect = new EffectData(id);
        return effect.read(this) ? effect : null;
    }

    /** The newest project, or null when there is none. */
    public EffectData findLatest() {
        try (Cursor c = getReadableDatabase().query(PROJECTS, new String[]{"id"}, null, null, null, null, "id DESC", "1")) {
            return c.moveToFirst() ? findById(c.getLong(0)) : null;
        }
    }

    /** The export screen's way to find a project by id. */
    public EffectData loadEffect(long id) {
        return findById(id);
    }
}
