/*
 * Shows today's step total for the current bracelet, with distance and calories derived from it,
 * the wearer's name and portrait, and two rows leading to the award and record screens. onStart
 * reads today's step rows from the database and shows the last one. updateStepViews does the same
 * for a step list supplied by the caller. Height, weight and step length come from the wearer's
 * body info and are shared by the display code and the record row, which passes them on in a
 * bundle. A -1 in any of them shows 0 for the figure that needs it.
 */
package com.zensatix.shouhuan.history;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.addbrace.RecordActivity;
import com.zensatix.shouhuan.activity.guard.AwardActivity;
import com.zensatix.shouhuan.bean.BodyInfo;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.manager.BitmapHelper;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.CustomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共用活动展示的显示当天的步数和奖励
 * 
 */
public class StepSummaryFragment extends ResumeAwareFragment implements
		View.OnClickListener 
{

	private View rootView;
	private MyApplication app;

	/**
	 * These stay 0 until body info is loaded, and the display code treats a -1 from the body info
	 * as unknown.
	 */
	private int heightCm;
	private int weightKg;
	private int stepLength;
	private TextView stepText, distanceText, calorieText, nameText;
	private CustomImageView portraitView;
	private BitmapHelper portraitHelper;

	private String name;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	private List queryStepRecords(long startTime, long endTime, String macAddress)
	{
		// Without a device id nothing is queried and the caller gets null, which loadCachedSteps
		// treats like an empty list.
		if (macAddress == null)
		{
			return null;
		}

		List items = new ArrayList();
		// The time bounds are passed to the query as decimal strings of the seconds given by the
		// caller.
		Cursor cursor = app.db.queryBaraSteps(macAddress, startTime + "", endTime + "");
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				// Steps are read as float and truncated to int when shown.
				float step = cursor.getFloat(cursor.getColumnIndex("step"));
				Map item = new HashMap();
				item.put("step", step);
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return items;
	}

	private void loadCachedSteps()
	{
		List deviceItems = ((MyApplication) getActivity().getApplication()).bracelets;
		// Nothing is shown unless at least one bracelet exists and one is selected. In that case
		// the views keep their earlier text.
		int deviceItemsCount = deviceItems == null ? 0 : deviceItems.size();
		if (deviceItemsCount <= 0 || ((MyApplication) getActivity().getApplication()).getCurrentBracelet() == null)
		{
			return;
		}

		// Today's window runs from the start of today to the start of tomorrow, converted from
		// milliseconds to seconds for the query.
		ArrayList stepItems = (ArrayList) queryStepRecords(ToastUtil.getTodayStartMillis() / 1000,
				ToastUtil.getTomorrowStartMillis() / 1000, ((MyApplication) getActivity().getApplication()).getCurrentBracelet().getEid().toString());
		StringBuilder stringBuilder = new StringBuilder();
		portraitView.setSrc(BitmapHelper.toBitmap(portraitHelper.loadDrawableOrDefault(portraitHelper.getPortraitPath(((MyApplication) getActivity().getApplication()).getCurrentBracelet()
				.getEid()), getResources().getDrawable(R.drawable.sport_portrait))));
		int step = 0;
		if (stepItems == null || stepItems.size() == 0)
		{
			step = 0;
		}
		else
		{
			// Only the last row returned is shown; the rows are not summed.
			Map item = (Map) stepItems.get(stepItems.size() - 1);
			step = ((Number) item.get("step")).intValue();
		}
		stringBuilder.append(step);
		stepText.setText(stringBuilder.toString());

		BodyInfo bodyInfo = ((MyApplication) getActivity().getApplication())
				.getCurrentBracelet().getWearer();
		// Without body info, the name, distance and calorie views are left unchanged and the
		// cached body values stay as they were.
		if (null != bodyInfo)
		{
			name = bodyInfo.getName();
			// A wearer without a name is shown by the bracelet id.
			if (null == name)
			{
				nameText.setText(((MyApplication) getActivity().getApplication())
						.getCurrentBracelet().getEid());
			}
			else
			{
				nameText.setText(name);
			}
			this.weightKg = bodyInfo.getWeight();
			this.heightCm = bodyInfo.getHeight();
            this.stepLength = bodyInfo.getStep();

			// Calories need both weight and height. If either is -1, or the result is exactly 0,
			// the view shows 0 instead of the float's text, so 0 rather than 0.0.
			if (weightKg == -1 || heightCm == -1)
			{
				calorieText.setText("0");
			}
			else
			{
				if (0.0F == DeviceCalculator.calculateCalories(
						weightKg, heightCm, step))
				{
					calorieText.setText("0");
				}
				else
				{
					calorieText.setText(DeviceCalculator.calculateCalories(
							weightKg, heightCm, step) + "");
				}
			}
			
			// Distance is shown the same way, from the step count and step length.
			if(stepLength == -1)
			{
				distanceText.setText("0");
			}
			else
			{
				if (0.0F == DeviceCalculator.calculateDistance(step,
						stepLength))
				{
					distanceText.setText("0");
				}
				else
				{
					distanceText.setText(DeviceCalculator.calculateDistance(step,
							stepLength) + "");
				}
			}
		}
	}

	/**
	 * Refreshes only the cached height, weight and step length and leaves the views alone. With no
	 * bracelet or no body info, the old values stay.
	 */
	private void loadBodyInfo()
	{
		Bracelet bracelet = (
				(MyApplication) getActivity().getApplication()).getCurrentBracelet();
		if(null != bracelet)
		{
			BodyInfo bodyInfo = bracelet.getWearer();
			
			if(null != bodyInfo)
			{
				this.heightCm = bodyInfo.getHeight();
				this.weightKg = bodyInfo.getWeight();
				this.stepLength = bodyInfo.getStep();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = (MyApplication) getActivity().getApplication();
		portraitHelper = new BitmapHelper(getActivity());
        // Starting at 0 means the record row sends zeros if no body info is ever loaded.
        heightCm = 0;
        weightKg = 0;
        stepLength = 0;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.common, container, false);
		bindViews();
		return rootView;
	}

    public void bindViews()
    {
        this.calorieText = (TextView) rootView.findViewById(R.id.com_tv_calorie);
        this.distanceText = (TextView) rootView.findViewById(R.id.com_tv_distance);
        this.stepText = (TextView) rootView.findViewById(R.id.com_taday_total_step);
        // Both rows send their clicks to onClick below.
        rootView.findViewById(R.id.com_rl_reward).setOnClickListener(this);
        rootView.findViewById(R.id.com_rl_record).setOnClickListener(this);
        this.nameText = (TextView) rootView.findViewById(R.id.e_name);
        portraitView = (CustomImageView) rootView.findViewById(R.id.com_bt_potrait);
    }

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.com_rl_reward:
			Intent intent = new Intent(getActivity(), AwardActivity.class);
			startActivity(intent);
			break;
		case R.id.com_rl_record:
			Intent recordIntent = new Intent(getActivity(), RecordActivity.class);
			Bundle bundle = new Bundle();
			// The values go under the data extra as a bundle with the keys weight, height and
			// step. A -1 or 0 is passed through unchanged.
			bundle.putInt("weight", weightKg);
			bundle.putInt("height", heightCm);
			bundle.putInt("step", stepLength);
			recordIntent.putExtra("data", bundle);
			startActivity(recordIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshData()
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Steps are reloaded on every start, so returning to the screen shows current data.
		loadCachedSteps();
	}

	/**
	 * Falls back to the bracelet id when there is no body info or no name. A null bracelet leaves
	 * the view as it is.
	 */
	public void updateNameView(Bracelet bracelet)
	{
		if (bracelet != null)
		{
			BodyInfo bodyInfo = bracelet.getWearer();
			if (null != bodyInfo)
			{
				name = bodyInfo.getName();
			}
			if (null != bodyInfo && null != name)
			{
				nameText.setText(name);
			}
			else
			{
				nameText.setText(bracelet.getEid());
			}
		}
	}

	public void updateStepViews(long day, List stepItems)
	{
		// Body info is reloaded first so the derived figures use the current bracelet's values. A
		// null or empty list shows 0 in all three figures.
		loadBodyInfo();
		StringBuilder stringBuilder = new StringBuilder();
		if (stepItems == null || stepItems.size() <= 0)
		{
			calorieText.setText("0");
			distanceText.setText("0");
			stepText.setText("0");
		}
		else
		{
			Map map = (Map) stepItems.get(stepItems.size() - 1);
			int step = ((Number) map.get("step")).intValue();
			stringBuilder.append(step);
			stepText.setText(stringBuilder.toString());
			if (weightKg == -1 || heightCm == -1)
			{
				calorieText.setText("0");
			}
			else
			{
				if (0.0F == DeviceCalculator.calculateCalories(
						weightKg, heightCm, step))
				{
					calorieText.setText("0");
				}
				else
				{
					calorieText.setText(DeviceCalculator.calculateCalories(
							weightKg, heightCm, step) + "");
				}
			}
			if (stepLength == -1)
			{
				distanceText.setText("0");
			}
			else
			{
				if (0.0F == DeviceCalculator.calculateDistance(step,
						stepLength))
				{
					distanceText.setText("0");
				}
				else
				{
					distanceText.setText(DeviceCalculator.calculateDistance(step,
							stepLength) + "");
				}
			}
		}
		// The portrait is refreshed whether or not steps were given, and this requires a selected
		// bracelet.
		portraitView.setSrc(BitmapHelper.toBitmap(portraitHelper.loadDrawableOrDefault(
				portraitHelper.getPortraitPath(
						((MyApplication) getActivity().getApplication())
								.getCurrentBracelet().getEid()),
				getResources().getDrawable(R.drawable.sport_portrait))));
	}
}
