/*
 * Binds list rows of title, text, count and logo to the main_items layout, reusing row views
 * through a holder kept in each view's tag. Logos are fetched only for URLs present in the map
 * passed in. Each such image view is tagged with its URL, and the load callback finds the view by
 * that tag in the ListView. A row recycled and retagged for another URL no longer matches, so it
 * does not get the old image.
 */
package com.melsatix.joke.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatix.joke.activity.R;

import java.util.HashMap;
import java.util.List;

public class U8MainAdapter extends ArrayAdapter<HashMap<String, Object>> {

	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private HashMap<String, String> imageUrlCache;
	private ListView listView;

	public U8MainAdapter(Context context,
			List<HashMap<String, Object>> data, ListView listView,
			HashMap<String, String> imageCache) {
		super(context, 0, data);
		this.listView = listView;
		// The context must be an Activity, because it is cast to reach the layout inflater.
		inflater = ((Activity) context).getLayoutInflater();
		// A null map means no logos are ever loaded, and rows show only the default image.
		if (imageCache != null) {
			imageUrlCache = imageCache;
		} else {
			imageUrlCache = new HashMap<String, String>();
		}
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_items, null);
			holder = new Holder();
			holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
			holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
			holder.ItemCount = (TextView) convertView.findViewById(R.id.ItemCount);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HashMap<String, Object> imageAndText = getItem(position);
		holder.ItemTitle.setText(imageAndText.get("ItemTitle").toString());
		holder.ItemText.setText(imageAndText.get("ItemText").toString());
		holder.ItemCount.setText(imageAndText.get("ItemCount").toString());
		
		String itemImagevalue = imageAndText.get("ItemImage").toString();

		// Reset first, so a recycled row does not show the previous row's picture while its own
		// loads.
		holder.ItemImage.setImageResource(R.drawable.list_default_bg);
		if (imageUrlCache.containsKey(itemImagevalue)) {
			holder.ItemImage.setTag(itemImagevalue);
			// Non-null only on a cache hit. Otherwise the image arrives later through imageCallback.
			Bitmap imageBitmap = asyncImageLoader.loadBitmap(itemImagevalue, imageCallback);
			if (imageBitmap != null) {
				holder.ItemImage.setImageBitmap(imageBitmap);
			}
		}

		return convertView;
	}

	/**
	 * Runs on the thread that built the adapter's loader, and does nothing when no view still
	 * carries the URL as its tag.
	 */
	AsyncImageLoader.ImageCallback imageCallback = new AsyncImageLoader.ImageCallback() {
		public void imageLoaded(Bitmap imageBitmap, String url) {
			ImageView imageViewTag = (ImageView) listView.findViewWithTag(url);
			if (imageViewTag != null) {
				imageViewTag.setImageBitmap(imageBitmap);
			}
		}
	};

	private class Holder {
		private ImageView ItemImage;
		private TextView ItemTitle;
		private TextView ItemText;
		private TextView ItemCount;
	}

}
