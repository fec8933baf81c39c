/*
 * Robolectric test that walks ShareVideoActivity through one session on a three-byte mp4 in
 * Downloads/Motion_In_Photo. It feeds Robolectric's media shadows the values a device would report
 * and fires the VideoView prepared callback by hand. It then checks the time labels, play and
 * pause, seeking by dragging the bar, the four share buttons and the home button. Each share must
 * open a chooser around a send intent that targets one app package (none for More) and carries a
 * content Uri from the app's own provider.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoActivityTest {

    @Test
    public void playsSeeksSharesAndGoesHome() throws Exception {
        // As on a device, Downloads lies in the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Motion_In_Photo");
        dir.mkdirs();
        File video = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Three bytes are enough, because playback and metadata come from the shadows. Only
            // the share check reads the content, and it expects exactly these 3 bytes back.
            out.write(new byte[]{1, 2, 3});
        }
        // What the device reads from the exported file: 720x1280, 65 s.
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, 18, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, 19, "1280");
        // MediaInfo takes the duration in ms (65000) and the preparation delay in ms (0).
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShareVideoActivity activity = Robolectric.buildActivity(ShareVideoActivity.class,
                new Intent().putExtra("videourl", video.getPath())).setup().get();

        VideoView videoView = activity.findViewById(R.id.video1);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        // The VideoView shadow has no real player behind it. So a player is prepared here from the
        // same source, which picks up the 65 s info, and handed straight to the activity's
        // OnPreparedListener.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        shadowVideo.setDuration(player.getDuration());
        shadowVideo.getOnPreparedListener().onPrepared(player);
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.tvStartVideo)).getText().toString());
        // 65000 ms is 1 min 5 s, which shows as 01:05 in mm:ss.
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.tvEndVideo)).getText().toString());

        // The same button toggles: the first click plays and the second pauses.
        activity.findViewById(R.id.btnPlayVideo).performClick();
        assertTrue(videoView.isPlaying());
        activity.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowVideo.getCurrentVideoState());

        SeekBar bar = activity.findViewById(R.id.sbVideo);
        // Dragging with down, move and up makes the change come from the user. A setProgress call
        // reports fromUser as false, so it would not show whether the activity forwards user drags
        // to the video position.
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        assertTrue(bar.getProgress() > 0);
        assertEquals(bar.getProgress(), videoView.getCurrentPosition());
        // The start label follows the seek, using the activity's own formatTimeUnit.
        assertEquals(ShareVideoActivity.formatTimeUnit(bar.getProgress()),
                ((TextView) activity.findViewById(R.id.tvStartVideo)).getText().toString());

        int[] buttons = {R.id.facebook, R.id.whatsapp, R.id.instagram, R.id.more};
        // Matches buttons by index and holds the package each send intent must target; More has
        // null, so any app may take it.
        String[] targets = {"com.facebook.katana", "com.whatsapp", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(targets[i], send.getPackage());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            // The Uri must come from the provider registered under the package name plus
            // .provider, and reading it must give the file's 3 bytes.
            assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                assertEquals(3, in.read(new byte[8]));
            }
        }

        // Home starts StartActivity and finishes this screen.
        activity.findViewById(R.id.btnhome).performClick();
        assertEquals(StartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
