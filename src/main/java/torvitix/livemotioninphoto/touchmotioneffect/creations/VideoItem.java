package torvitix.livemotioninphoto.touchmotioneffect.creations;

public class VideoItem {
    public final String video_name,  video_uri, video_original_path;


    /**
     * Argument order matters: dir_path becomes video_uri and dir_parent becomes
     * video_original_path.
     */
    public VideoItem(String dir_name, String dir_path, String dir_parent) {
        this.video_name = dir_name;
        this.video_uri = dir_path;
        this.video_original_path = dir_parent;

    }


}
