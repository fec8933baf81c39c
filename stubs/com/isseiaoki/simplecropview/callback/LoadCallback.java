/* Small replacement for SimpleCropView (com.isseiaoki.simplecropview), written for this project; not the real library. */
package com.isseiaoki.simplecropview.callback;

/** Told whether CropImageView could load its image. */
public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
