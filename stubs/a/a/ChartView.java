package a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import a.a.b.XYSeries;

import java.util.Map;

/**
 * Stand-in for the obfuscated chart library's chart view (the app only holds it as a View): draws
 * the bars of every series of the dataset side by side at each x, inside the margins, with the
 * axes, the numeric y labels, the renderer's x text labels and a legend in a strip at the bottom. Drags pan along x when
 * the renderer allows it. The dataset and renderer it was given stay readable.
 */
public class ChartView extends View {
    private static final int Y_LABEL_COUNT = 5;

    private final a.a.b.d dataset;
    private final a.a.c.d renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double xOffset;
    private float lastX;

    ChartView(Context context, a.a.b.d dataset, a.a.c.d renderer, a.a.a.c type) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public a.a.b.d getDataset() {
        return dataset;
    }

    public a.a.c.d getRenderer() {
        return renderer;
    }

    private RectF plotArea() {
        int[] m = renderer.getMargins();
        return new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2] - renderer.getLegendTextSize());
    }

    private double xMin() {
        return renderer.getXAxisMin() + xOffset;
    }

    private double xMax() {
        return renderer.getXAxisMax() + xOffset;
    }

    private float xToPixel(double x, RectF plot) {
        return (float) (plot.left + (x - xMin()) / (xMax() - xMin()) * plot.width());
    }

    private float yToPixel(double y, RectF plot) {
        double min = renderer.getYAxisMin();
        double max = renderer.getYAxisMax();
        return (float) (plot.bottom - (y - min) / (max - min) * plot.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF plot = plotArea();
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }
        drawBars(canvas, plot);
        paint.setStrokeWidth(1);
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        drawLabels(canvas, plot);
        drawLegend(canvas, plot);
    }

    private void drawBars(Canvas canvas, RectF plot) {
        int count = dataset.getSeriesCount();
        float width = renderer.getBarWidth();
        float step = width + (float) renderer.getBarSpacing();
        float base = yToPixel(Math.max(renderer.getYAxisMin(), 0), plot);
        canvas.save();
        canvas.clipRect(plot);
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(s < renderer.getSeriesRendererCount()
                    ? renderer.getSeriesRendererAt(s).getColor() : Color.GRAY);
            float shift = (s - (count - 1) / 2f) * step;
            for (int i = 0; i < series.getItemCount(); i++) {
                float centre = xToPixel(series.getX(i), plot) + shift;
                float top = yToPixel(series.getY(i), plot);
                canvas.drawRect(centre - width / 2, Math.min(top, base), centre + width / 2,
                        Math.max(top, base), paint);
            }
        }
        canvas.restore();
    }

    private void drawLabels(Canvas canvas, RectF plot) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(renderer.getXLabelsAlign());
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            double x = label.getKey().doubleValue();
            if (x >= xMin() && x <= xMax()) {
                canvas.drawText(label.getValue(), xToPixel(x, plot),
                        plot.bottom + renderer.getLabelsTextSize() + 4, paint);
            }
        }
        paint.setColor(renderer.getYLabelsColor(0));
        Paint.Align align = renderer.getYLabelsAlign();
        paint.setTextAlign(align);
        double min = renderer.getYAxisMin();
        double max = renderer.getYAxisMax();
        for (int i = 0; i <= Y_LABEL_COUNT; i++) {
            double value = min + (max - min) * i / Y_LABEL_COUNT;
            String text = value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
            float x = align == Paint.Align.LEFT ? 2
                    : align == Paint.Align.CENTER ? Math.max(plot.left / 2, paint.measureText(text) / 2 + 2)
                    : plot.left - 4;
            canvas.drawText(text, x, yToPixel(value, plot) + renderer.getLabelsTextSize() / 3, paint);
        }
    }

    private void drawLegend(Canvas canvas, RectF plot) {
        float size = renderer.getLegendTextSize();
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = plot.left;
        float y = getHeight() - size / 4;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            paint.setColor(s < renderer.getSeriesRendererCount()
                    ? renderer.getSeriesRendererAt(s).getColor() : Color.GRAY);
            canvas.drawRect(x, y - size * 0.7f, x + size * 0.7f, y, paint);
            x += size;
            paint.setColor(renderer.getXLabelsColor());
            String title = dataset.getSeriesAt(s).getTitle();
            canvas.drawText(title, x, y, paint);
            x += paint.measureText(title) + size;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!renderer.isPanXEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            return true;
        case MotionEvent.ACTION_MOVE:
            RectF plot = plotArea();
            if (plot.width() > 0) {
                xOffset -= (event.getX() - lastX) / plot.width() * (xMax() - xMin());
                lastX = event.getX();
                invalidate();
            }
            return true;
        default:
            return true;
        }
    }
}
