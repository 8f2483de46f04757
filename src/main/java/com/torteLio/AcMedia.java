/*
 * Builds an in-memory list of the folder's files once in onCreate, each with a name, a
 * size-and-time line and, for photos, a reduced bitmap, and shows it through MediaAdapter. Edit
 * mode is a flag copied onto every item, so the adapter reads visibility per row. Deleting removes
 * both the file and its item; the folder is not read again, so files added while the screen is
 * open do not appear.
 */
package com.torteLio;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Saved photos (StreamData.ALBUM_PATH) or local videos (Config.ReadyVideo), the folders
 * VideoCanvas hands the player; the extra TYPE tells which. Newest first; in edit mode each row
 * shows delete, which removes the file.
 */
public class AcMedia extends Activity {
	public static final String TYPE = "type";
	public static final int PHOTO = 0;
	public static final int VIDEO = 1;

	private int type;
	private String folder;
	private boolean isEdit = false;
	private Button btnEdit;
	private ListView lvMedia;
	private MediaAdapter adapter;
	private ArrayList<MediaListItem> items = new ArrayList<MediaListItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_media);
		// With no TYPE extra the screen shows photos.
		type = getIntent().getIntExtra(TYPE, PHOTO);
		folder = type == VIDEO ? Config.ReadyVideo : StreamData.ALBUM_PATH;
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(type == VIDEO ? R.string.localVideo : R.string.mainSavedphotos);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		lvMedia = (ListView) findViewById(R.id.lvMedia);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdit = !isEdit;
				btnEdit.setText(isEdit ? R.string.finish : R.string.edit);
				for (int i = 0; i < items.size(); i++) {
					items.get(i).isShowDelete = isEdit;
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Files are loaded before the adapter is made, so its first draw sees the full list; the
		// edit listener touches adapter only on a tap, after onCreate has set it.
		LoadFiles();
		adapter = new MediaAdapter();
		lvMedia.setAdapter(adapter);
	}

	private void LoadFiles() {
		File[] files = new File(folder).listFiles();
		// listFiles gives null when the folder is missing or cannot be read; the list then stays
		// empty.
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Arguments are reversed for descending order: a file changed later sorts first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// Locale.US keeps the digits of the pattern fixed whatever the phone's language.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		for (int i = 0; i < files.length; i++) {
			// Folders are skipped after sorting, so only plain files get rows.
			if (!files[i].isFile()) {
				continue;
			}
			MediaListItem item = new MediaListItem();
			item.fileName = files[i].getName();
			item.description = Formatter.formatFileSize(this, files[i].length()) + "  "
					+ format.format(new Date(files[i].lastModified()));
			if (type == PHOTO) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at a quarter of the width and height, a sixteenth of the pixels; a file
				// that cannot be decoded leaves bmp null and gets the category icon.
				opts.inSampleSize = 4;
				item.bmp = BitmapFactory.decodeFile(files[i].getPath(), opts);
			}
			items.add(item);
		}
	}

	class MediaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated each time, so the delete button's listener and visibility
			// always match this position's item.
			View view = LayoutInflater.from(AcMedia.this).inflate(R.layout.media_item, null);
			final MediaListItem item = items.get(position);
			ImageView imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
			if (item.bmp != null) {
				imgThumb.setImageBitmap(item.bmp);
			} else {
				imgThumb.setImageResource(type == VIDEO ? R.drawable.main_category_video
						: R.drawable.main_category_image);
			}
			((TextView) view.findViewById(R.id.tvName)).setText(item.fileName);
			((TextView) view.findViewById(R.id.tvDesc)).setText(item.description);
			Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
			btnDelete.setVisibility(item.isShowDelete ? View.VISIBLE : View.GONE);
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new File(folder, item.fileName).delete();
					// Removed by object, not index, so the right item goes even if earlier rows
					// were deleted since this row was drawn.
					items.remove(item);
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}
