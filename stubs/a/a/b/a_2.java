package a.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated chart library's category series (name kept): a title and values;
 * a(double) adds a value, a() gives the XY series with the i-th value at x = i + 1.
 */
public class a_2 {
    private final String title;
    private final List<Double> values = new ArrayList<Double>();

    public a_2(String title) {
        this.title = title;
    }

    public void a(double value) {
        values.add(Double.valueOf(value));
    }

    public XYSeries a() {
        XYSeries series = new XYSeries(title);
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i).doubleValue());
        }
        return series;
    }
}
