/*
 * Gives an icon resource id per page index, plus the page count.
 */
package com.fenlerix.android.appframework.viewpager;

public interface IconPagerAdapter {
      int getIconResId(int index);

      int getCount();
}
