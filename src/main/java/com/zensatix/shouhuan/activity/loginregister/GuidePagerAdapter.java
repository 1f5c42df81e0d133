/*
 * Pager adapter that shows the guide activity's prebuilt pages list, one view per position. It
 * adds and removes those same view objects rather than creating new ones.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

// 新手引导界面用的PagerAdapter
public class GuidePagerAdapter extends PagerAdapter {

    final GuideActivity activity;

    public GuidePagerAdapter(GuideActivity activity) {
        this.activity = activity;

    }

    @Override
    public int getCount() {
        // A null pages list gives zero pages, so the pager shows nothing instead of failing.
        return activity.pages != null ? activity.pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView((View) activity.pages.get(position));

        return activity.pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) activity.pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the page view itself as the key, so an identity comparison
        // matches it.
        return view == object;
    }
}
