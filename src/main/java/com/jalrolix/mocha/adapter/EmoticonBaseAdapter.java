/*
 * Abstract BaseAdapter over emoticon strings, where the item count is kept separately from the
 * array. The count starts at the array's length and can be changed with setCount. getEmoticonView
 * inflates a row or reuses convertView and stores the found image and layout views in fields for
 * the subclass to fill in.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.StickerItem;

public abstract class EmoticonBaseAdapter extends BaseAdapter {
	private static final String TAG = EmoticonBaseAdapter.class.getSimpleName();
	Context context;
	ImageView emoticonImage;
	View emoticonLayout;
	/**
	 * getItem indexes emoticons directly, so count must not exceed the array's length.
	 */
	int count;

	protected String[] emoticons;

	public interface EmoticonActionListener {

		public void onEmoticonSent(StickerItem item);

		public void onEmoticonPicked(String imagePath, String stickerId,
				int categoryId);
	}

	EmoticonActionListener listener;

	protected View getEmoticonView(int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.emoticons_item, null);
		}
		// These fields are overwritten on every call, so they always refer to the most recently
		// prepared row.
		emoticonImage = (ImageView) convertView.findViewById(R.id.item);
		emoticonLayout = convertView.findViewById(R.id.layout_emo_item);
		return convertView;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		Logger.info(TAG,"count = " + count);
		return count;

	}

	@Override
	public Object getItem(int position) {
		return emoticons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public EmoticonBaseAdapter(String[] emoticons) {
		this.emoticons = emoticons;
		count = emoticons.length;
	}

	/**
	 * Leaves emoticons null and count zero until a subclass or setCount supplies them.
	 */
	public EmoticonBaseAdapter() {
		
	}
}
