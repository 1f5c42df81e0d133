/*
 * List adapter that shows Baidu map search suggestions, one text row each, built from city,
 * district and keyword. SuggestionResultListener creates a new adapter for every suggestion result
 * rather than updating an old one. Rows reuse AddressViewHolder through the view tag.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.zensatix.shouhuan.R;

import java.util.ArrayList;

/**
 * 地址建议列表适配器
 * */
class SuggestionAdapter extends BaseAdapter{

    /**
     * Raw list of SuggestionInfo; a null list gives zero rows.
     */
    private ArrayList suggestions;
    private LayoutInflater inflater;
    /**
     * Holds only the item of the last row drawn and is overwritten on every getView call.
     */
    private SuggestionInfo selectedInfo;
    final SearchAddress searchAddress;

    public SuggestionAdapter(SearchAddress searchAddress, ArrayList suggestions,Context context) {
        super();
        this.searchAddress = searchAddress;
        this.suggestions = suggestions;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }


    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_address, null);
            holder = new AddressViewHolder();
            holder.addressText = (TextView)convertView.findViewById(R.id.tv_address);

            convertView.setTag(holder);
        }
        else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        selectedInfo = (SuggestionInfo) suggestions.get(position);
        StringBuilder sb = new StringBuilder();
        // Fields are joined with two spaces; a null city or district is appended as the text null.
        sb.append(selectedInfo.city).append("  ").append(selectedInfo.district).append("  ").append(selectedInfo.key);
        // trim removes only leading and trailing spaces, so an empty key leaves no gap after the
        // district, but the inner gaps stay.
        holder.addressText.setText(sb.toString().trim());

        return convertView;
    }

}
