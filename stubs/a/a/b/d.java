package a.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated chart library's multiple-series dataset (name kept): a(XYSeries)
 * adds a series.
 */
public class d {
    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void a(XYSeries added) {
        series.add(added);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
