/*
 * Supplies list rows for saved videos. Each row shows a thumbnail that Universal Image Loader
 * loads from video_uri, the name with ".mp4" removed, and share and delete icons. Share turns the
 * file path into a FileProvider content URI and opens a chooser. Delete and row taps are passed on
 * to MyCreationVideoActivity with the path and position, so the Context given to the constructor
 * must be that activity or the cast throws. remove() changes only the list; the list on screen
 * updates only after notifyDataSetChanged().
 */
package torvitix.livemotioninphoto.touchmotioneffect.creations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.List;

import torvitix.livemotioninphoto.touchmotioneffect.MyCreationVideoActivity;
import torvitix.livemotioninphoto.touchmotioneffect.R;

public class VideoListAdapter extends BaseAdapter {


    /**
     * The caller's list itself, not a copy, so changes made through either reference show up in
     * the other.
     */
    private List<VideoItem> mItems;
    private Context mContext;

    ImageLoader imageLoader;
    private DisplayImageOptions options;

    LayoutInflater inflater;
    Activity activity;


    public VideoListAdapter(Context context, List<VideoItem> items) {
        mContext = context;
        mItems = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids shift when an earlier item is removed.
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {
        View view;
        ViewHolder holder;

        // A fresh row is inflated on every call instead of reusing v, so each row's listeners
        // always capture the current item and position i.
        view = inflater.inflate(R.layout.za_card_layout, viewGroup, false);
        holder = new ViewHolder();

        // get layout from view
        holder.rowLayout = view.findViewById(R.id.l1);

        holder.imageViewIcon = view.findViewById(R.id.imageViewIcon);
        holder.tvName = view.findViewById(R.id.textViewName);
        holder.deleteIcon = view.findViewById(R.id.deleteIcon);
        holder.shareIcon = view.findViewById(R.id.shareIcon);

        view.setTag(holder);

        final VideoItem item = mItems.get(i);

        // Shows the accent color while loading, caches in memory and on disk, stretches to fill
        // the view exactly, decodes as full ARGB_8888, waits 100 ms before loading, and uses a
        // zero-length fade, so the image appears with no animation.
        DisplayImageOptions.Builder bitmapOptions_large = new DisplayImageOptions.Builder();
        bitmapOptions_large.showImageOnLoading(R.color.colorAccent);
        bitmapOptions_large.cacheInMemory(true);
        bitmapOptions_large.cacheOnDisk(true);
        bitmapOptions_large.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        bitmapOptions_large.bitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapOptions_large.delayBeforeLoading(100);
        bitmapOptions_large.displayer(new FadeInBitmapDisplayer(0));
        DisplayImageOptions displayOptions = bitmapOptions_large.build();

        // The singleton must already have been initialised with a configuration; otherwise
        // displayImage throws IllegalStateException.
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(
                item.video_uri,
                holder.imageViewIcon,
                displayOptions);

        // "clip_01.mp4" becomes "clip_01"; replace() removes every occurrence, not only a trailing
        // one.
        holder.tvName.setText(item.video_name.replace(".mp4", ""));

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authority is the package name plus ".provider". It must match a provider
                // declared in the manifest whose paths cover this file, or getUriForFile throws
                // IllegalArgumentException.
                Uri mVideoURI= FileProvider.getUriForFile(mContext, mContext.getPackageName()+".provider",new File(item.video_original_path));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, mVideoURI);
                mContext.startActivity(Intent.createChooser(shareIntent, "Share Video"));
            }
        });


        // Passes the path and the position bound when the row was built; the activity handles
        // confirmation and the removal.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("","btn press");
                ((MyCreationVideoActivity) mContext).confirmDelete(item.video_original_path.toString(), i);
            }
        });

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyCreationVideoActivity) mContext).callIntent(item.video_original_path, i);
            }
        });

        return view;
    }


    private static class ViewHolder {
        LinearLayout rowLayout;
        ImageView imageViewIcon, deleteIcon, shareIcon, playIcon;
        TextView tvName;
    }

    /**
     * Removes only the backing entry; call notifyDataSetChanged() afterwards so rows and their
     * positions are rebuilt.
     */
    public void remove(int index) {
        mItems.remove(index);
    }

}
