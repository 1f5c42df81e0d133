/*
 * Drives the offline map screen through its hot, all and local city lists: starting a download,
 * searching by name, pausing, resuming and removing. Download progress advances only as the main
 * looper is idled in multiples of MKOfflineMap.STEP_MS, so the test controls time exactly. Buttons
 * wired by android:onClick are found by their label text.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.zensatix.shouhuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest extends SetTestSupport {

    @Test
    public void citiesWithSizesDownloadWithProgressPauseRemoveAndSearch() throws Exception {
        OfflineMap map = (OfflineMap) open(openSettings("13800000001", "123456"), R.id.set_offline_map);
        ListView hot = (ListView) map.findViewById(R.id.hotcitylist);
        ListView local = (ListView) map.findViewById(R.id.localmaplist);
        // Hot list items are plain strings holding the name, the city id in brackets and the size.
        assertEquals("北京市(131)   --92.0M", hot.getAdapter().getItem(0));
        assertEquals(8, ((ListView) map.findViewById(R.id.allcitylist)).getAdapter().getCount());

        hot.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, map.findViewById(R.id.localmap_layout).getVisibility());
        // Three steps after the start, progress reads 30%, which the later checks show to be 10%
        // per step.
        ShadowLooper.idleMainLooper(3 * MKOfflineMap.STEP_MS, TimeUnit.MILLISECONDS);
        assertEquals("上海市 : 30%", text(map.findViewById(R.id.state)));
        assertEquals("上海市|30%", row(local, 0));

        ((TextView) map.findViewById(R.id.city)).setText("上海");
        // Searching 上海 puts its city id, 289, into the cityid field.
        click(map, "搜索");
        assertEquals("289", text(map.findViewById(R.id.cityid)));
        click(map, "暂停");
        // While paused, three more steps leave the progress at 30%.
        ShadowLooper.idleMainLooper(3 * MKOfflineMap.STEP_MS, TimeUnit.MILLISECONDS);
        assertEquals("上海市|30%", row(local, 0));

        // The row's display button resumes the download, and one step then brings it to 40%.
        local.getAdapter().getView(0, null, local).findViewById(R.id.display).performClick();
        ShadowLooper.idleMainLooper(MKOfflineMap.STEP_MS, TimeUnit.MILLISECONDS);
        assertEquals("上海市|40%", row(local, 0));
        local.getAdapter().getView(0, null, local).findViewById(R.id.remove).performClick();
        // Remove empties the local list.
        assertEquals(0, local.getAdapter().getCount());
    }

    /** Clicks the layout's button with this label (the layout wires it to the screen by android:onClick). */
    private static void click(OfflineMap map, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        // findViewsWithText matches the label as a case-insensitive substring. The first match is
        // clicked, and if nothing matches, get(0) throws IndexOutOfBoundsException.
        map.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String row(ListView local, int position) {
        View row = local.getAdapter().getView(position, null, local);
        // A local row is read as its title and ratio, joined with |.
        return text(row.findViewById(R.id.title)) + "|" + text(row.findViewById(R.id.ratio));
    }
}
