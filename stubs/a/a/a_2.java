package a.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the obfuscated chart library's chart factory (name kept): a(...) gives the bar chart
 * view of a dataset drawn with a renderer.
 */
public class a_2 {
    public static View a(Context context, a.a.b.d dataset, a.a.c.d renderer, a.a.a.c type) {
        return new ChartView(context, dataset, renderer, type);
    }
}
