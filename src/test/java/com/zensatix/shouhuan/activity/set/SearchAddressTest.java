/*
 * Follows the address search from the zone map screen: the search activity is started for a
 * result, a city and part of an address produce one suggestion, picking it returns city and
 * address, and feeding that result back moves the zone map and circle to the place. The map and
 * circle are read through the helpers in SafeZoneActivityTest.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchAddressTest extends SetTestSupport {

    @Test
    public void aPickedSuggestionReturnsCityAndAddressAndTheZoneMapMovesThere() throws Exception {
        Activity zoneSet = open(open(openSettings("13800000001", "123456"), R.id.set_safe_zone), R.id.safe_zone_add);
        zoneSet.findViewById(R.id.safe_zone_set_serch).performClick();
        // Keeps the request so its intent can be passed back with the result later.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(zoneSet).getNextStartedActivityForResult();
        Activity search = start(request.intent);

        ((EditText) search.findViewById(R.id.et_city_name)).setText("北京");
        ((EditText) search.findViewById(R.id.et_address)).setText("天安");
        search.findViewById(R.id.btn_address_serch).performClick();
        // Runs queued main-looper tasks so the search results reach the suggestion list.
        ShadowLooper.idleMainLooper();
        ListView suggestions = (ListView) search.findViewById(R.id.lv_address);
        assertEquals(1, suggestions.getAdapter().getCount());
        TextView first = (TextView) suggestions.getAdapter().getView(0, null, suggestions).findViewById(R.id.tv_address);
        assertEquals("北京市  东城区  天安门", first.getText().toString());

        suggestions.performItemClick(null, 0, 0);
        ShadowActivity shadow = Shadows.shadowOf(search);
        Intent result = shadow.getResultIntent();
        // The extras differ from the row text: the city alone, then district and place joined
        // without the double spaces.
        assertEquals("北京市 东城区天安门", result.getStringExtra("city") + " " + result.getStringExtra("address"));

        // Delivers the search result to the zone screen as the result of its original request.
        Shadows.shadowOf(zoneSet).receiveResult(request.intent, shadow.getResultCode(), result);
        ShadowLooper.idleMainLooper();
        // The returned place resolves to 39.915, 116.404, which becomes both the map target and
        // the circle centre.
        assertEquals(new LatLng(39.915, 116.404), SafeZoneActivityTest.map(zoneSet).getMapStatus().target);
        assertEquals(new LatLng(39.915, 116.404), SafeZoneActivityTest.circle(zoneSet).getCenter());
    }
}
