package torvitix.livemotioninphoto.touchmotioneffect.model;

/**
 * One image of an album; toString gives its file path.
 */
public class MediaItem {
    public String imagePath;
    public String folderName;

    @Override
    public String toString() {
        return imagePath;
    }
}
