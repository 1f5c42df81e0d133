package a.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated chart library's XY series (the app only holds it, never names it):
 * a title and (x, y) points.
 */
public class XYSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();

    XYSeries(String title) {
        this.title = title;
    }

    void add(double x, double y) {
        points.add(new double[] {x, y});
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
