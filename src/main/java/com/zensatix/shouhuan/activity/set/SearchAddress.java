/*
 * Lets the user find a place by city and address and returns the pair to the caller. The search
 * button asks SuggestionSearch for suggestions through SuggestionResultListener, which is given
 * this activity. Picking a suggestion copies its city, and its district joined with its key, into
 * the fields and returns at once. returnResult reports code 0 with "city" and "address" extras
 * when both fields are filled and -1 otherwise, while the hardware back key always reports -1.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;

/**
 * 搜索地址的界面
 * 
 * @see android.app.Activity
 * 
 */
public class SearchAddress extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private EditText cityInput, addressInput;

	/**
	 * Suggestion entries indexed by list position in onItemClick; initViews creates the list
	 * empty.
	 */
	ArrayList suggestions;
	private SuggestionSearch suggestionSearch;
	ListView suggestionList;

	private void initViews()
	{
		suggestions = new ArrayList();

		cityInput = (EditText) SearchAddress.this.findViewById(R.id.et_city_name);
		addressInput = (EditText) findViewById(R.id.et_address);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_address_serch).setOnClickListener(this);
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionList = (ListView) findViewById(R.id.lv_address);
		suggestionList.setOnItemClickListener(this);
		OnGetSuggestionResultListener listener = new SuggestionResultListener(this);
		// The listener is set as soon as the search object exists, before the button can start a
		// request.
		suggestionSearch.setOnGetSuggestionResultListener(listener);
	}

	private void returnResult()
	{
		Intent result = new Intent();
		String city = ToastUtil.getEditTextValue(cityInput);
		String address = ToastUtil.getEditTextValue(addressInput);

		// Both fields must be non-empty; for example, a city with a blank address returns -1 with
		// no extras.
		if (city != null && !city.equals("") && address != null && !address.equals(""))
		{
			result.putExtra("city", city);
			result.putExtra("address", address);
			// SafeZoneSetActivity geocodes only when this screen returns code 0.
			setResult(0, result);
		}
		else
		{
			setResult(-1);
		}
		finish();
	}

	private void search(String city, String address)
	{
		// The address is the keyword, and the city limits where suggestions are looked up.
		suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(address).city(city));
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_address_serch:
			String city = ToastUtil.getEditTextValue(cityInput);
			String address = ToastUtil.getEditTextValue(addressInput);
			// Missing or empty input shows a toast instead of searching.
			if (city == null || city.length() == 0 || address == null || address.length() == 0)
			{
				ToastUtil.showToast(this, "\u8bf7\u8f93\u5165\u57ce\u5e02\u548c\u5730\u540d");
			}
			else
			{
				search(city, address);
			}
			break;
		case R.id.back:
			returnResult();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_address);
		initViews();
	}

	protected void onDestroy()
	{
		suggestionSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		suggestionList.setVisibility(View.GONE);
		// An index past the stored suggestions leaves the fields as typed.
		if (suggestions != null && suggestions.size() > position)
		{
			SuggestionInfo info = (SuggestionInfo) suggestions.get(position);
			cityInput.setText(info.city);
			// District and key are joined with no separator to form the address.
			addressInput.setText(info.district + info.key);
		}
		// Returns even when no suggestion was copied, using whatever the fields hold.
		this.returnResult();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// -1 with no extras, so the caller doesn't geocode.
			setResult(-1);
			finish();
			break;
		}
		return false;
	}

	@Override
	protected void onPause()
	{
		ToastUtil.resetState();
		super.onPause();
	}
}
