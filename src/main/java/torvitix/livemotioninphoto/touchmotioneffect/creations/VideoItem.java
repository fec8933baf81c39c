/*
 * Immutable record of a saved video: its display name, the URI its thumbnail is loaded from, and
 * its file path, which is used for sharing, deleting and opening.
 */
package torvitix.livemotioninphoto.touchmotioneffect.creations;

public class VideoItem {
    public final String video_name,  video_uri, video_original_path;


    public VideoItem(String video_name, String video_uri, String video_original_path) {
        this.video_name = video_name;
        this.video_uri = video_uri;
        this.video_original_path = video_original_path;

    }


}
