/*
 * Holds no album data of its own: every count and bind re-reads MyApplication's getAllFolder and
 * getImageByAlbum, so the list follows whatever the singleton holds. The selected folder id set on
 * a tap is the state that AlbumImagesAdapter later reads to pick its images.
 */
package torvitix.livemotioninphoto.touchmotioneffect.creations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import torvitix.livemotioninphoto.touchmotioneffect.MyApplication;
import torvitix.livemotioninphoto.touchmotioneffect.R;
import torvitix.livemotioninphoto.touchmotioneffect.model.MediaItem;
import torvitix.livemotioninphoto.touchmotioneffect.utils.ExportUtils;

/**
 * The albums of MyApplication in first-seen order, each with its name and the first image as
 * thumbnail. A tap selects the album, then calls the listener with its bucket id.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final MyApplication application = MyApplication.getInstance();
    private ItemClickListener<Object> listener;

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
        // Called before getItemCount first reads getAllFolder.
        application.getFolderList();
    }

    public void setOnItemClickListner(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /** Decodes the image at path sampled down to about size x size. */
    static Bitmap loadThumbnail(String path, int size) {
        // Decodes in two passes. The first, with inJustDecodeBounds, fills only outWidth and
        // outHeight and returns no pixels. Those sizes feed calculateInSampleSize, and the second
        // pass decodes at that sample size. Callers ask for 120 here and 200 in
        // AlbumImagesAdapter.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = ExportUtils.calculateInSampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.row_album, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String bucketId = application.getAllFolder().get(position);
        // get(0) needs each listed album to hold at least one image.
        MediaItem first = application.getImageByAlbum(bucketId).get(0);
        ((TextView) holder.itemView.findViewById(R.id.tvAlbumName)).setText(first.folderName);
        ((ImageView) holder.itemView.findViewById(R.id.ivAlbumThumb)).setImageBitmap(loadThumbnail(first.imagePath, 120));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the listener runs, so whatever it opens already sees the new album.
                application.setSelectedFolderId(bucketId);
                // Needs setOnItemClickListner to have been called first.
                listener.onItemClick(view, bucketId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return application.getAllFolder().size();
    }
}
