package torvitix.livemotioninphoto.touchmotioneffect.editor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torvitix.livemotioninphoto.touchmotioneffect.project.TouchPoint;

/** Records the editor's edits in order (no undo); only the latest MAX_EDITS are kept. */
public class HistoryManager {
    private static final int MAX_EDITS = 10;
    private static final HistoryManager instance = new HistoryManager();

    /** Each edit: the points added or removed, or the mask before and after a stroke. */
    private final List<Object[]> edits = new ArrayList<>();

    public static HistoryManager getInstance() {
        return instance;
    }

    public synchronized void clear() {
        edits.clear();
    }

    public void addPoint(TouchPoint point, boolean added) {
        addPoints(Collections.singletonList(point), added);
    }

    public synchronized void addPoints(List<TouchPoint> points, boolean added) {
        record(new Object[]{new ArrayList<>(points), added});
    }

    /** before is the caller's copy; after is the live mask, which the next stroke's before copies. */
    public synchronized void addMaskChange(Bitmap before, Bitmap after, boolean painted) {
        record(new Object[]{before, after, painted});
    }

    private void record(Object[] edit) {
        if (edits.size() == MAX_EDITS) {
            edits.remove(0);
        }
        edits.add(edit);
    }
}
