/*
 * Supplies grid cells by reading Gallery_GridActivity's static listFile on every call, so that
 * array must be filled before the grid asks for views. Each cell is a square view into which Glide
 * loads the file center-cropped, with mask_3 shown when a load fails.
 */
package com.elratia.cutinstagram.instacut;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.elratia.views.SquareImageView;

/**
 * Square thumbnails of Gallery_GridActivity.listFile.
 */
public class Gallery_Adapter extends BaseAdapter {

	private final Context context;

	public Gallery_Adapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return Gallery_GridActivity.listFile.length;
	}

	@Override
	public Object getItem(int position) {
		return Gallery_GridActivity.listFile[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when given one; the cast relies on this adapter creating only
		// SquareImageView cells.
		SquareImageView view = convertView == null ? new SquareImageView(context)
				: (SquareImageView) convertView;
		Glide.with(context).load(Gallery_GridActivity.listFile[position]).centerCrop()
				.error(R.drawable.mask_3).into(view);
		return view;
	}
}
