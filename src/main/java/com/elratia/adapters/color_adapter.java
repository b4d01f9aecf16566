/*
 * Supplies colour swatches for an AdapterView from an array of colour ints, one item per entry.
 * getView builds a padded container holding a circle tinted with that entry's colour. Only for the
 * position equal to Utils.colorPosition does it also show a marker, centred on top of the circle.
 */
package com.elratia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elratia.cutinstagram.instacut.R;
import com.elratia.fragments.Utils;

import java.util.ArrayList;

public class color_adapter extends BaseAdapter {

	Context mContext;
	int[] dialogColors;
	GradientDrawable circle;
	ImageView icon, marker;
	RelativeLayout container;
	
	int colorSize;
	static int selected;

	static ArrayList<ImageView> image = new ArrayList<ImageView>();

	// Constructor
	public color_adapter(Context c, int[] colors) {
		mContext = c;
		// The array is kept by reference, so the item count and colours follow any later changes
		// to it.
		dialogColors = colors;
	}

	@Override
	public int getCount() {
		return dialogColors.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the colour boxed as an Integer; getView unboxes it with an (int) cast.
		return dialogColors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint({ "InlinedApi", "NewApi" })
	public View getView(int position, View convertView, ViewGroup parent) {

		container = new RelativeLayout(mContext);
		container.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// This padding and the 30 by 30 size below are raw pixels, not dp, so the swatches look
		// smaller on denser screens.
		container.setPadding(4, 4, 4, 4);

		icon = new ImageView(mContext);
		marker = new ImageView(mContext);
		// Each call gets its own copy of the circle_shape drawable and then sets this position's
		// color on it.
		circle = (GradientDrawable) mContext.getResources().getDrawable(
				R.drawable.circle_shape).mutate();

		// Only the currently selected color shows the marker
		if (Utils.colorPosition == position)
			marker.setBackgroundResource(R.drawable.select_arrow);
		else
			marker.setVisibility(View.GONE);

		circle.setColor((int) getItem(position));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			icon.setBackgroundDrawable(circle);
		} else {
			icon.setBackgroundDrawable(circle);
		}

		// Both views share one centred params object, and the marker is added second, so it is
		// drawn over the icon.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(30, 30);
	
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		marker.setLayoutParams(lp1);
		icon.setLayoutParams(lp1);
		
		container.addView(icon);
		container.addView(marker);
		
		return container;
	}
}
