/*
 * First-run guide that shows three full-screen images in a ViewPager. GuidePagerAdapter is built
 * from this activity, and a tap on the last image is handled by GuideClickListener. The isNext
 * flag in the setting preferences is written every time the screen pauses. Once that flag is set,
 * later launches start Login and finish this activity.
 */
package com.zensatix.shouhuan.activity.loginregister;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zensatix.shouhuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面，显示引导界面的Activity
 *
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener
{
    /**
     * ViewPager对象
     */
    private ViewPager viewPager;

    /**
     * 页面列表
     */
    List pages;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences preference = getSharedPreferences("setting", MODE_PRIVATE);
        boolean isGuided = preference.getBoolean("isNext", false);
        // finish does not return, so the layout and pager setup below still run once before the
        // activity closes.
        if (isGuided)
        {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.loading);

        viewPager = (ViewPager) findViewById(R.id.loading_pager);
        viewPager.setOnPageChangeListener(this);

        // pages is filled with all three images before the adapter is created from this activity.
        pages = new ArrayList();
        ImageView imageView1 = new ImageView(this);
        imageView1.setBackgroundResource(R.drawable.loading1);

        ImageView imageView2 = new ImageView(this);
        imageView2.setBackgroundResource(R.drawable.loading2);

        ImageView imageView3 = new ImageView(this);
        imageView3.setBackgroundResource(R.drawable.loading3);

        // Only the third image gets a click listener; the first two respond only to swiping.
        imageView3.setOnClickListener(new GuideClickListener(this));

        pages.add(imageView1);
        pages.add(imageView2);
        pages.add(imageView3);

        viewPager.setAdapter(new GuidePagerAdapter(this));
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageSelected(final int index)
    {
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
    {

    }

    @Override
    public void onPageScrollStateChanged(final int state)
    {

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // 记录用户已经看过引导界面
        SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
        // The flag is written on every pause, so leaving the guide at any page, or a launch that
        // forwards straight to Login, marks the guide as seen.
        editor.putBoolean("isNext", true);
        editor.commit();
    }
}
