package torvitix.livemotioninphoto.touchmotioneffect;

import java.io.Closeable;
import java.io.IOException;

public class Closer {
    /** Closes the stream; null and a failing close are ignored. */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
