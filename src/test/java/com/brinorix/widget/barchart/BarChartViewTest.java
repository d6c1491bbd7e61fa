/*
 * Tests BarChartView with a SimpleBarAdapter subclass that records each rectangle the chart hands
 * to drawBar. Each test lays the chart out by hand and draws it onto a 400x300 bitmap. The first
 * test checks the bar geometry and how notifyDataSetChanged and drawing set and clear the chart's
 * dirty state. The second checks that after setAdapter is called twice only the newer adapter is
 * drawn or can mark the chart dirty.
 */
package com.brinorix.widget.barchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarChartViewTest {

    /** The chart's adapter, noting where the chart asks it to draw each bar. */
    private static class Bars extends SimpleBarAdapter {
        final List<RectF> drawn = new ArrayList<>();

        Bars(List<BarData> data) {
            super(data, 0xff3399ff);
        }

        @Override
        public void drawBar(int position, Canvas canvas, RectF rectF) {
            // Stores a copy, so any later change to the passed rectangle cannot alter the recorded
            // one.
            drawn.add(new RectF(rectF));
            super.drawBar(position, canvas, rectF);
        }
    }

    private static List<RectF> draw(BarChartView chart, Bars bars) {
        // Cleared first, so the list holds only this draw pass.
        bars.drawn.clear();
        chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        return bars.drawn;
    }

    @Test
    public void chartLaysOutOneBarPerItemAndFollowsNotifyDataSetChanged() {
        FlutterActivity activity = AppHost.start();
        BarChartView chart = new BarChartView(activity, null);
        List<SimpleBarAdapter.BarData> data = new ArrayList<>();
        data.add(new SimpleBarAdapter.BarData(50, "Mon", "50"));
        data.add(new SimpleBarAdapter.BarData(100, "Tue", "100"));
        data.add(new SimpleBarAdapter.BarData(25, "Wed", ""));
        Bars bars = new Bars(data);
        chart.setAdapter(bars);
        // Gives the chart its 400x300 bounds without attaching it to a window, which the drawn
        // positions depend on.
        chart.layout(0, 0, 400, 300);

        List<RectF> drawn = draw(chart, bars);
        assertEquals(3, drawn.size());
        float bottom = drawn.get(0).bottom;
        for (int i = 0; i < 3; i++) {
            assertEquals(drawn.get(0).width(), drawn.get(i).width(), 0.01f);
            assertEquals(bottom, drawn.get(i).bottom, 0.01f);
            if (i > 0) {
                // Strictly greater, so neighbouring bars never touch.
                assertTrue(drawn.get(i).left > drawn.get(i - 1).right);
            }
        }
        // heights are shares of the adapter's maximum, 100
        assertEquals(drawn.get(1).height() / 2, drawn.get(0).height(), 0.5f);
        // Values 50 and 25 against the maximum 100 give half and a quarter of the tallest bar,
        // within half a pixel.
        assertEquals(drawn.get(1).height() / 4, drawn.get(2).height(), 0.5f);
        // Drawing leaves the chart clean.
        assertFalse(chart.isDirty());

        data.add(new SimpleBarAdapter.BarData(75, "Thu", "75"));
        bars.notifyDataSetChanged();
        // The adapter's notification marks the chart dirty, and the next draw picks up the fourth
        // item.
        assertTrue(chart.isDirty());

        drawn = draw(chart, bars);
        assertEquals(4, drawn.size());
        assertTrue(drawn.get(3).right <= 400);
        // Four bars and their gaps must share 400 px, so each bar is under 100 px wide.
        assertTrue(drawn.get(0).width() < 400 / 4f);
    }

    @Test
    public void aNewAdapterReplacesTheOldOne() {
        FlutterActivity activity = AppHost.start();
        BarChartView chart = new BarChartView(activity, null);
        List<SimpleBarAdapter.BarData> one = new ArrayList<>();
        one.add(new SimpleBarAdapter.BarData(50, "Mon", "50"));
        // Two holds the same Mon item plus Tue, so only the bar count tells the adapters apart.
        List<SimpleBarAdapter.BarData> two = new ArrayList<>(one);
        two.add(new SimpleBarAdapter.BarData(60, "Tue", "60"));
        Bars first = new Bars(one);
        Bars second = new Bars(two);
        chart.setAdapter(first);
        chart.setAdapter(second);
        chart.layout(0, 0, 400, 300);

        assertEquals(2, draw(chart, second).size());
        // The replaced adapter is never asked to draw.
        assertTrue(first.drawn.isEmpty());
        first.notifyDataSetChanged();
        // The old adapter's notification no longer reaches the chart.
        assertFalse(chart.isDirty());
    }
}
