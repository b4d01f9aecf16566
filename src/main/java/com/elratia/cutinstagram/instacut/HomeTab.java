/*
 * Builds a two-page ViewPager and publishes both the adapter and the pager through static fields
 * of Universal, so other code can reach them. Page 0 comes from Fragmentphoto.newInstance(1,
 * context) and page 1 is a FragmentAlbum, with titles taken from string resources in the same
 * order.
 */
package com.elratia.cutinstagram.instacut;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norsano.FragmentAlbum;
import com.norsano.Fragmentphoto;
import com.norsano.Universal;

/**
 * Picker with two tabs: every photo, and the albums.
 */
public class HomeTab extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_tab);
		Universal.tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
		Universal.viewPager = findViewById(R.id.home_pager);
		Universal.viewPager.setAdapter(Universal.tabPagerAdapter);
	}

	public static class TabPagerAdapter extends FragmentPagerAdapter {

		private final Context context;

		public TabPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it holds no fragment for that position,
			// so each page is normally built once.
			return position == 0 ? Fragmentphoto.newInstance(1, context) : new FragmentAlbum();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Any position other than 0 gets the albums title, matching the two-page count.
			return context.getString(position == 0 ? R.string.tab_photos : R.string.tab_albums);
		}
	}
}
