/*
 * Holds app-wide state reached through getInstance, which returns the object set in onCreate.
 * getFolderList reads the image rows from MediaStore and groups their paths by bucket id into
 * allAlbum, while allFolder keeps the bucket ids in first-seen order. getImageByAlbum and the
 * selected folder id then give out that data. onCreate also starts the Mobile Ads SDK and creates
 * an AppOpenManager.
 */
package torvitix.livemotioninphoto.touchmotioneffect;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import torvitix.livemotioninphoto.touchmotioneffect.model.MediaItem;

public class MyApplication extends Application {
	private String selectedFolderId = "";
	private ArrayList<String> allFolder;
	public HashMap<String, ArrayList<MediaItem>> allAlbum;

	private static MyApplication instance;
	private Context mcontext;
	AppOpenManager appOpenManager;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs multidex support in attachBaseContext, before the rest of the app's code runs.
		androidx.multidex.MultiDex.install(this);
	}

	public HashMap<String, ArrayList<MediaItem>> getAllAlbum() {
		return allAlbum;
	}

	public ArrayList<String> getAllFolder() {
		return allFolder;
	}

	/**
	 * Rebuilds both collections from scratch on each call, replacing earlier results. Rows are
	 * sorted by album display name in descending order, and that order carries into allFolder.
	 */
	public void getFolderList() {
		allFolder = new ArrayList<>();
		allAlbum = new HashMap<>();
		String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DATE_TAKEN};
		final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " DESC");
		try {
		if (cursor.moveToFirst()) {
			int columnnindex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
			int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
			int dateColoumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
			// Sets the default selection to the first row's bucket, which is read before the GIF
			// filter below.
			this.setSelectedFolderId(cursor.getString(bucketIdColumnIndex));

			do {
				MediaItem mediaItem = new MediaItem();
				mediaItem.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				// GIFs, and rows with no file path, are left out of the albums
				if (mediaItem.imagePath != null && !mediaItem.imagePath.endsWith(".gif")) {
					String dateTaken = cursor.getString(dateColoumn);
					String albumName = cursor.getString(columnnindex);
					String bucketId = cursor.getString(bucketIdColumnIndex);
					// Each bucket id is added once, at its first row, so allFolder follows the
					// cursor order without duplicates.
					if (!this.allFolder.contains(bucketId)) {
						this.allFolder.add(bucketId);
					}
					ArrayList<MediaItem> albumMediaList = this.allAlbum.get(bucketId);
					if (albumMediaList == null) {
						albumMediaList = new ArrayList<>();
					}
					mediaItem.folderName = albumName;
					albumMediaList.add(mediaItem);
					// Putting an existing list back changes nothing; the put matters only the
					// first time a bucket is seen.
					this.allAlbum.put(bucketId, albumMediaList);
				}
			} while (cursor.moveToNext());
		}
		} finally {
			cursor.close();
		}
	}

	public String getSelectedFolderId() {
		return selectedFolderId;
	}

	public void setSelectedFolderId(String selectedFolderId) {
		this.selectedFolderId = selectedFolderId;
	}

	/**
	 * allAlbum is null until getFolderList has run, so that call must come first. An unknown
	 * bucket id gives a new empty list. A known id returns the stored list itself, so changes to
	 * it change the album.
	 */
	public ArrayList<MediaItem> getImageByAlbum(String bucketId) {
		ArrayList<MediaItem> albumItem = this.getAllAlbum().get(bucketId);
		if (albumItem == null) {
			return new ArrayList<>();
		}
		return albumItem;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mcontext = this;

		// Starts the Mobile Ads SDK once per process start; the empty listener ignores the
		// initialization status.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

			}
		});
		appOpenManager = new AppOpenManager(this, mcontext);

	}
}
