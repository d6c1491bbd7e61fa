/*
 * Two Robolectric tests pass a WGS-84 point to PositionUtil.gps_To_Gcj02 and check the returned
 * PointCoordinate, once for a point inside China and once for one outside it.
 */
package com.lanlavia.smartpaw.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GPS points of the track are moved onto the map's GCJ-02 grid inside China, and only there. */
@RunWith(RobolectricTestRunner.class)
public class PositionUtilTest {

    @Test
    public void pointInChinaIsShiftedByTheGcj02Offset() {
        // Tian'anmen: WGS-84 39.9087, 116.3975 lies about 0.0013 north and 0.0062 east on GCJ-02
        PointCoordinate p = PositionUtil.gps_To_Gcj02(39.9087, 116.3975);
        // The 0.0002 degree tolerance allows for rounding in the expected values. A point that
        // came back unshifted would miss by far more than that on both axes.
        assertEquals(39.91010, p.getWgLat(), 0.0002);
        assertEquals(116.40374, p.getWgLon(), 0.0002);
    }

    @Test
    public void pointOutsideChinaIsKept() {
        // This point lies well outside China, so the conversion must not touch it.
        PointCoordinate p = PositionUtil.gps_To_Gcj02(48.8584, 2.2945);
        // The tolerance is zero, so the coordinates must come back exactly as given, not merely
        // close.
        assertEquals(48.8584, p.getWgLat(), 0);
        assertEquals(2.2945, p.getWgLon(), 0);
    }
}
