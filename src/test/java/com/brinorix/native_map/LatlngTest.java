/*
 * Checks Latlng conversions between WGS-84, GCJ-02 and BD-09. The first constructor argument
 * selects the input datum (0 WGS, 1 GCJ, 2 BD), followed by latitude and longitude. The tests
 * cover identity in the same datum, offset size, round trips and the identity outside China.
 */
package com.brinorix.native_map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LatlngTest {

    @Test
    public void conversionsBetweenWgsGcjAndBd() {
        // a point given in the datum asked for is kept as it is
        assertArrayEquals(new double[]{31.2304, 121.4737}, new Latlng(0, 31.2304, 121.4737).toWGSLatLng(), 0);
        // The same datum comes back unchanged, with a tolerance of zero.
        assertArrayEquals(new double[]{31.2304, 121.4737}, new Latlng(1, 31.2304, 121.4737).toGCJLatLng(), 0);
        assertArrayEquals(new double[]{31.2304, 121.4737}, new Latlng(2, 31.2304, 121.4737).toBDLatLng(), 0);

        // in China GCJ-02 lies some hundred metres off WGS-84, and converts back
        double[] gcj = new Latlng(0, 39.9087, 116.3975).toGCJLatLng();
        // Turns the degree offset into metres: the longitude difference is scaled by cos(39.9°),
        // and each degree counts as 111320 m.
        double metres = Math.hypot(gcj[0] - 39.9087, (gcj[1] - 116.3975) * Math.cos(Math.toRadians(39.9))) * 111320;
        assertTrue(metres > 100 && metres < 1000);
        // The round trip back to WGS must agree within 1e-5 degrees, about a metre.
        assertArrayEquals(new double[]{39.9087, 116.3975}, new Latlng(1, gcj[0], gcj[1]).toWGSLatLng(), 1e-5);

        // BD-09 of Tiananmen, from its GCJ-02 point, and back
        double[] bd = new Latlng(1, 39.908692, 116.397477).toBDLatLng();
        assertArrayEquals(new double[]{39.915, 116.404}, bd, 5e-4);
        assertArrayEquals(new double[]{39.908692, 116.397477}, new Latlng(2, bd[0], bd[1]).toGCJLatLng(), 1e-6);
        // WGS-84 to BD-09 goes through GCJ-02
        double[] gcjToBd = new Latlng(1, gcj[0], gcj[1]).toBDLatLng();
        // Going directly from WGS to BD must match going through GCJ to 1e-12, so the two paths
        // are effectively the same arithmetic.
        assertArrayEquals(gcjToBd, new Latlng(0, 39.9087, 116.3975).toBDLatLng(), 1e-12);
        assertArrayEquals(new double[]{39.9087, 116.3975}, new Latlng(2, gcjToBd[0], gcjToBd[1]).toWGSLatLng(), 1e-5);
    }

    @Test
    public void outsideChinaGcjIsWgs() {
        Latlng paris = new Latlng(0, 48.8566, 2.3522);
        // Paris lies outside China, so the WGS and GCJ conversions return the input unchanged.
        assertTrue(paris.isOutOfChina());
        assertArrayEquals(new double[]{48.8566, 2.3522}, paris.toGCJLatLng(), 0);
        assertArrayEquals(new double[]{48.8566, 2.3522}, new Latlng(1, 48.8566, 2.3522).toWGSLatLng(), 0);
        assertFalse(new Latlng(0, 31.2304, 121.4737).isOutOfChina());
    }
}
