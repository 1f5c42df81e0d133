package a.a.c;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the obfuscated chart library's multiple-series renderer (names kept): the chart's
 * axis ranges, labels, text sizes, colours, margins, bar size, pan flag and one series
 * renderer per series. The meaning of each obfuscated setter is read from the values the app
 * passes; the getters name them.
 */
public class d {
    private double xAxisMin;
    private double xAxisMax = 10;
    private double yAxisMin;
    private double yAxisMax = 100;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
    private double barSpacing;
    private float barWidth = 20f;
    private float labelsTextSize = 10f;
    private float legendTextSize = 12f;
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private int xLabelsColor = Color.LTGRAY;
    private final Map<Integer, Integer> yLabelsColors = new TreeMap<Integer, Integer>();
    private int axesColor = Color.LTGRAY;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.TRANSPARENT;
    private boolean applyBackgroundColor;
    private boolean panXEnabled = true;
    private int[] margins = {20, 30, 10, 20};
    private final List<c> seriesRenderers = new ArrayList<c>();

    /** Sets the x axis minimum. */
    public void a(double value) {
        xAxisMin = value;
    }

    /** Sets the x axis maximum. */
    public void b(double value) {
        xAxisMax = value;
    }

    /** Sets the y axis minimum. */
    public void c(double value) {
        yAxisMin = value;
    }

    /** Sets the y axis maximum. */
    public void d(double value) {
        yAxisMax = value;
    }

    /** Sets the bar spacing: the gap in pixels between the bars drawn at one x. */
    public void e(double value) {
        barSpacing = value;
    }

    /** Sets the number of numeric x labels (not drawn: only the text labels are). */
    public void o(int count) {
    }

    /** Sets the x labels' alignment. */
    public void a(Paint.Align align) {
        xLabelsAlign = align;
    }

    /** Sets the y labels' alignment. */
    public void b(Paint.Align align) {
        yLabelsAlign = align;
    }

    /** Sets the chart title text size (no title is drawn). */
    public void a(float size) {
    }

    /** Sets the labels text size. */
    public void b(float size) {
        labelsTextSize = size;
    }

    /** Sets the legend text size. */
    public void c(float size) {
        legendTextSize = size;
    }

    /** Sets the axis title text size (no axis title is drawn). */
    public void e(float size) {
    }

    /** Sets the bar width in pixels. */
    public void f(float width) {
        barWidth = width;
    }

    /** Adds a text label at x. */
    public void a(double x, String label) {
        xTextLabels.put(Double.valueOf(x), label);
    }

    /** Sets the x labels' colour. */
    public void u(int color) {
        xLabelsColor = color;
    }

    /** Sets the y labels' colour of a scale. */
    public void a(int scale, int color) {
        yLabelsColors.put(Integer.valueOf(scale), Integer.valueOf(color));
    }

    /** Sets the axes colour. */
    public void c(int color) {
        axesColor = color;
    }

    /** Sets the background colour of the plot area. */
    public void b(int color) {
        backgroundColor = color;
    }

    /** Sets the colour of the margins around the plot area. */
    public void q(int color) {
        marginsColor = color;
    }

    /** Sets whether the background and margins colours are painted. */
    public void a(boolean apply) {
        applyBackgroundColor = apply;
    }

    /** Sets whether the chart pans along x and y (only x panning is done). */
    public void a(boolean x, boolean y) {
        panXEnabled = x;
    }

    /** Sets whether the chart zooms along x and y (no zooming). */
    public void b(boolean x, boolean y) {
    }

    /** Sets the margins: top, left, bottom, right, in pixels. */
    public void a(int[] values) {
        margins = values;
    }

    /** Adds the renderer of the next series. */
    public void a(c renderer) {
        seriesRenderers.add(renderer);
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public Paint.Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    /** The text labels by x, in x order. */
    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public int getYLabelsColor(int scale) {
        Integer color = yLabelsColors.get(Integer.valueOf(scale));
        return color == null ? Color.LTGRAY : color.intValue();
    }

    public int getAxesColor() {
        return axesColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public boolean isPanXEnabled() {
        return panXEnabled;
    }

    public int[] getMargins() {
        return margins;
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public c getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }
}
