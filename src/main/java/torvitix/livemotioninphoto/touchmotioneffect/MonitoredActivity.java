package torvitix.livemotioninphoto.touchmotioneffect;

import android.app.Activity;

/**
 * Base of CropImageActivity. A plain Activity (not AppCompat), so requestWindowFeature works
 * before setContentView.
 */
public class MonitoredActivity extends Activity {
}
