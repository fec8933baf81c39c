/*
 * Exercises the project store. Each project is built from a small blue PNG written to the app's
 * files directory and inserted through the shared EffectManager. It is then changed point by
 * point, saved, looked up by id or as the latest, sent through a Parcel and deleted. The first
 * test checks that every stored field, the point list and the mask survive a reload. The second
 * checks the latest-project lookup, reopening from a parcelled id, deletion, and that a missing
 * image file makes loadImage fail.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import torvitix.livemotioninphoto.touchmotioneffect.project.EffectData;
import torvitix.livemotioninphoto.touchmotioneffect.project.EffectManager;
import torvitix.livemotioninphoto.touchmotioneffect.project.TouchPoint;

@RunWith(RobolectricTestRunner.class)
public class EffectManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One manager for the application context; the first test fetches it again with getInstance
     * and reads the same store.
     */
    private final EffectManager manager = EffectManager.getInstance(context);

    private EffectData newProject(String name) throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        File file = new File(context.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EffectData effect = new EffectData(name, image, file.getPath());
        // The project is stored from the start, and the later point and field changes go through
        // the same manager.
        effect.insert(manager);
        return effect;
    }

    @Test
    public void projectWithPointsAndMaskComesBackFromTheStore() throws Exception {
        EffectData effect = newProject("a");
        TouchPoint moving = new TouchPoint(5, 6, false);
        effect.addPoint(manager, moving);
        // The end moves after the point was added, so updatePoint must rewrite the stored point
        // rather than add another one.
        moving.setEnd(15, 8);
        effect.updatePoint(manager, moving);
        effect.addPoint(manager, new TouchPoint(30, 20, true));
        TouchPoint removed = new TouchPoint(1, 2, false);
        effect.addPoint(manager, removed);
        // Three points were added and one deleted, which leaves the two the reload expects.
        effect.deletePoints(manager, Collections.singletonList(removed));
        Bitmap mask = Bitmap.createBitmap(20, 15, Bitmap.Config.ARGB_8888);
        mask.setPixel(3, 4, Color.RED);
        effect.setMask(mask);
        effect.setSpeed(70);
        effect.setDuration(8000);
        effect.setSelectedHeight(720);
        // Speed, duration, selected height and mask were set only in memory above, and after this
        // save they are expected back from the store.
        effect.save(manager);

        EffectData loaded = EffectManager.getInstance(context).findById(effect.getId());
        // loadImage must succeed before getImage and getMask are read.
        assertTrue(loaded.loadImage(context, manager));
        assertEquals("a", loaded.getName());
        assertEquals(Color.BLUE, loaded.getImage().getPixel(10, 10));
        assertEquals(70, loaded.getSpeed());
        assertEquals(8000, loaded.getDuration());
        assertEquals(720, loaded.getSelectedHeight());
        assertEquals(2, loaded.getPoints().size());
        TouchPoint first = loaded.getPoints().get(0);
        // Points come back in insertion order; TouchPoint equality is checked here, and the end
        // coordinates separately with zero tolerance.
        assertEquals(moving, first);
        assertEquals(15, first.getEndX(), 0);
        assertEquals(8, first.getEndY(), 0);
        assertFalse(first.isFixed());
        assertTrue(loaded.getPoints().get(1).isFixed());
        assertEquals(new TouchPoint(30, 20, true), loaded.getPoints().get(1));
        assertEquals(20, loaded.getMask().getWidth());
        assertEquals(Color.RED, loaded.getMask().getPixel(3, 4));
        // A mask pixel that was never painted reads back as 0, fully transparent.
        assertEquals(0, loaded.getMask().getPixel(4, 4));
    }

    @Test
    public void deletedProjectIsGoneAndTheParcelFindsTheStoredOne() throws Exception {
        // A fresh store has no latest project.
        assertNull(manager.findLatest());
        EffectData older = newProject("older");
        EffectData newer = newProject("newer");
        newer.addPoint(manager, new TouchPoint(3, 4, true));
        // newer, inserted last and the last one given a point, is the latest.
        assertEquals(newer.getId(), manager.findLatest().getId());

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(newer, 0);
        parcel.setDataPosition(0);
        EffectData received = parcel.readParcelable(EffectData.class.getClassLoader());
        // Only the id is taken from the parcelled copy; the project is reloaded from the store and
        // attached to an activity, which gives it its point and its 40-pixel-wide image.
        EffectData export = manager.loadEffect(received.getId());
        export.attach(Robolectric.setupActivity(android.app.Activity.class), manager);
        assertEquals("newer", export.getName());
        assertEquals(1, export.getPoints().size());
        assertEquals(40, export.getImage().getWidth());

        newer.delete(manager);
        assertNull(manager.findById(newer.getId()));
        // With newer deleted, latest falls back to older.
        assertEquals(older.getId(), manager.findLatest().getId());
        new File(older.getImagePath()).delete();
        // With its image file deleted, the record is still found but loadImage reports false.
        assertFalse(manager.findById(older.getId()).loadImage(context, manager));
        older.delete(manager);
        // After both deletions the store is empty again.
        assertNull(manager.findLatest());
    }
}
