/*
 * Shows the current bracelet's stored step records as a chart inside the record_month frame.
 * onStart reads the records from the database, sorts them by time, and derives two values per
 * record: distance from steps and step length, and calories from steps, weight and height. It then
 * replaces any earlier chart view with a new one. records and dayCount are shared by the style and
 * series builders, so both must work from the same list. onResume passes records to a helper that
 * sets or hides the notice text.
 */
package com.zensatix.shouhuan.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.addbrace.RecordActivity;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
/**
 * 显示运动历史月份数据
 */
public class MonthRecordFragment extends Fragment
{
	private MyApplication app;
	private RecordActivity activity;

	/**
	 * Maps with the keys step and t, sorted by time. The field is null when no bracelet is
	 * selected.
	 */
	private ArrayList records;

	/**
	 * Both series are recreated on every series build.
	 */
	a.a.b.a_2 kmSeries;
	a.a.b.a_2 calorieSeries;

	private View rootView;
	private View chartView;
	
	/**
	 * The number of records being charted. The label loop and both series loops run over this many
	 * entries.
	 */
	private int dayCount;

	
	/**
	 * Formats the time as month-day in the device's default time zone, for example 1 March gives
	 * 03-01.
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatDate(long milliseconds)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(new Date(milliseconds));
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = (RecordActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.record_month, container, false);
		app = (MyApplication) getActivity().getApplication();
		return rootView;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		loadChart();
	}

	private void applyChartStyle(a.a.c.d chartStyle)
	{
		chartStyle.a(0.0);
		chartStyle.b(5.0);
		chartStyle.o(0);
		chartStyle.c(0.0);
		chartStyle.d(1000.0);
		chartStyle.a(Paint.Align.CENTER);
		chartStyle.b(Paint.Align.CENTER);
		chartStyle.e(10.0);
		chartStyle.f(40.0f);
		chartStyle.b(30.0f);
		chartStyle.c(40.0f);
		// Labels positions 1 to dayCount with each record's date. t is stored in seconds, so it is
		// multiplied by 1000 before formatting; for example 1700000000 becomes 1700000000000.
		for (int i=0; i<dayCount; i++)
	    {
            chartStyle.a(i+1, formatDate(((Number) ((HashMap) records.get(i)).get("t")).longValue()*1000));
	    }
	}
	
	private void loadChart()
	{
		// A fresh style is built on each start, so labels from an earlier load are not carried
		// over.
		a.a.c.d barChartStyle = buildChartStyle();
		if (app.getCurrentBracelet() != null)
		{
			records = queryRecords();
		}
		else
		{
			records = null;
		}
		if (records != null)
		{
			dayCount = records.size();
			applyChartStyle(barChartStyle);
			((FrameLayout) rootView.findViewById(R.id.record_month_chart))
					.removeView(chartView);
			chartView = a.a.a_2.a(getActivity(), buildSeriesData(),
					barChartStyle, a.a.a.c.DEFAULT);
			((FrameLayout) rootView.findViewById(R.id.record_month_chart))
					.addView(chartView);
		}
	}

	private ArrayList queryRecords()
	{
		ArrayList records = new ArrayList();
        Cursor cursor = app.db.queryRecords(app.getCurrentBracelet().getEid());
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                int step = cursor.getInt(cursor.getColumnIndex("step"));
                // t is read as an int and widened to long.
                long t = cursor.getInt(cursor.getColumnIndex("t"));
                Map item = new HashMap();
                item.put("step", step);
                item.put("t", t);
                records.add(item);
            } while (cursor.moveToNext());
        }
		cursor.close();
		
		return ToastUtil.sortByTime(records);
	}

	private a.a.b.d buildSeriesData()
	{
		a.a.b.d seriesData = new a.a.b.d();
		kmSeries = new a.a.b.a_2("公里");
		calorieSeries = new a.a.b.a_2("卡路里");

        // A height or weight of -1 makes the calorie series hold a single 0 value instead of one
        // value per record.
        if (activity.getHeight() == -1 || activity.getWeight() == -1)
        {
            calorieSeries.a(0.0);
        }
        else
        {
            for (int i=0; i<dayCount; i++)
            {
                calorieSeries.a(
                        DeviceCalculator.calculateCalories(activity
                                .getWeight(), activity.getHeight(),
                                ((Number) ((HashMap) records.get(i)).get(
                                        "step")).intValue()));
            }
        }
        // A step length of -1 likewise leaves a single 0 in the distance series.
        if (activity.getStep() == -1)
        {
            kmSeries.a(0.0);
        }
        else
        {
            for (int i=0; i<dayCount; i++)
            {
                kmSeries.a(
                        DeviceCalculator.calculateDistance(((Number) ((HashMap) records
                                .get(i)).get("step")).intValue(),
                                activity.getStep()));
            }
        }
		
		// The series are added distance first, then calories. buildChartStyle adds its two
		// renderers in the same order, orange then green.
		seriesData.a(kmSeries.a());
		seriesData.a(calorieSeries.a());

		return seriesData;
	}

	/**
	 * Sets fixed sizes, colours and two renderers. applyChartStyle adds further values and the
	 * date labels later, because those need the records.
	 */
	public a.a.c.d buildChartStyle()
	{
		a.a.c.d chartStyle = new a.a.c.d();
		chartStyle.e(16.0f);
		chartStyle.a(20.0f);
		chartStyle.b(16.0f);
		chartStyle.u(Color.BLACK);
		chartStyle.a(0, Color.BLACK);
		chartStyle.c(Color.BLUE);
		chartStyle.b(15.0f);
		chartStyle.c(15.0f);
		chartStyle.b(Color.WHITE);
		chartStyle.q(Color.WHITE);
		chartStyle.a(true);
		chartStyle.a(true, false);
		chartStyle.b(false, true);
		chartStyle.a(new int[] { 40, 50, 65, 0 });

		a.a.c.c renderer = new a.a.c.c();
		renderer.a(Color.rgb(255, 152, 20));
		chartStyle.a(renderer);

		renderer = new a.a.c.c();
		renderer.a(Color.GREEN);
		chartStyle.a(renderer);
		return chartStyle;

	}

	@Override
	public void onResume()
	{
		// onResume runs after onStart, so records already holds the result of the latest load.
		ToastUtil.setTextOrHide((TextView) rootView
				.findViewById(R.id.record_tv_notify), "亲，您还没有记录哦！",
				records);
		super.onResume();
	}
}
