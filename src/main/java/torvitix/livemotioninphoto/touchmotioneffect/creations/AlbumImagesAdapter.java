/*
 * Grid of the images in the album chosen through AlbumAdapter, read from MyApplication on every
 * count and bind rather than copied. Thumbnails come from AlbumAdapter.loadThumbnail at 200, and
 * each tap passes its captured MediaItem to the listener.
 */
package torvitix.livemotioninphoto.touchmotioneffect.creations;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import torvitix.livemotioninphoto.touchmotioneffect.MyApplication;
import torvitix.livemotioninphoto.touchmotioneffect.R;
import torvitix.livemotioninphoto.touchmotioneffect.model.MediaItem;

/**
 * The images of MyApplication's selected album; a tap hands the MediaItem to the listener.
 */
public class AlbumImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private ItemClickListener<Object> listener;

    public AlbumImagesAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListner(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Looked up on each call, so a changed selected folder id shows after the next notify.
     */
    private ArrayList<MediaItem> images() {
        MyApplication application = MyApplication.getInstance();
        return application.getImageByAlbum(application.getSelectedFolderId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.row_album_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItem item = images().get(position);
        ((ImageView) holder.itemView).setImageBitmap(AlbumAdapter.loadThumbnail(item.imagePath, 200));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs setOnItemClickListner first; item is the one bound at this position.
                listener.onItemClick(view, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Uses the same lookup as binding, so count and positions agree for one selected folder.
        return images().size();
    }
}
