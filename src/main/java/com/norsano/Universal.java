/*
 * Holds public static references to a tab pager adapter, a ViewPager and a bitmap.
 */
package com.norsano;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.elratia.cutinstagram.instacut.HomeTab;

public class Universal {


    public static HomeTab.TabPagerAdapter tabPagerAdapter;
    public static ViewPager viewPager;
    public static Bitmap Ringtone_Bitmap;
}
