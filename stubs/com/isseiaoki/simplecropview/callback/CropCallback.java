/* Small replacement for SimpleCropView (com.isseiaoki.simplecropview), written for this project; not the real library. */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/** Receives the cropped pixels of CropImageView. */
public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
