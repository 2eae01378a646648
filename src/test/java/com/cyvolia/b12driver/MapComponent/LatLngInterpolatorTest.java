package com.cyvolia.b12driver.MapComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

/** The marker animation's paths: straight in degrees, wrapped at the antimeridian, or on the sphere. */
public class LatLngInterpolatorTest {

    /**
     * These points are 20 degrees of longitude apart across the antimeridian, and 340 apart the
     * straight way.
     */
    private static final LatLng EAST = new LatLng(10, 170);
    private static final LatLng WEST = new LatLng(20, -170);

    @Test
    public void linearGoesTheLongWayAndLinearFixedCrossesTheAntimeridian() {
        // Latitude 10 + 0.25 × 10 = 12.5. Longitude 170 + 0.25 × (−340) = 85, the long way round.
        assertLatLng(12.5, 85, new LatLngInterpolator.Linear().interpolate(0.25f, EAST, WEST));

        // LatLng wraps longitudes into [-180, 180), so 185 reads -175.
        LatLngInterpolator fixed = new LatLngInterpolator.LinearFixed();
        // LinearFixed takes the short 20-degree way: 170 + 0.25 × 20 = 175.
        assertLatLng(12.5, 175, fixed.interpolate(0.25f, EAST, WEST));
        // 170 + 0.75 × 20 = 185.
        assertLatLng(17.5, -175, fixed.interpolate(0.75f, EAST, WEST));
        // From the west end: −170 − 0.25 × 20 = −190, which reads as −175... wait, the latitude is
        // 20 − 0.25 × 10 = 17.5 and the longitude is −170 − 0.25 × 20 = −175.
        assertLatLng(17.5, -175, fixed.interpolate(0.25f, WEST, EAST));
        // With no crossing, LinearFixed matches Linear: 0 + 0.25 × 20 = 5.
        assertLatLng(12.5, 5, fixed.interpolate(0.25f, new LatLng(10, 0), new LatLng(20, 20)));
    }

    @Test
    public void sphericalFollowsTheGreatCircleAndKeepsCoincidingPoints() {
        LatLngInterpolator spherical = new LatLngInterpolator.Spherical();
        // Halfway between two points on the 45th parallel the great circle bulges towards the pole.
        assertLatLng(54.7356, 45, spherical.interpolate(0.5f, new LatLng(45, 0), new LatLng(45, 90)));
        // On the equator the great circle is the equator itself, so a third of 90 degrees is 30.
        assertLatLng(0, 30, spherical.interpolate(1f / 3, new LatLng(0, 0), new LatLng(0, 90)));

        LatLng point = new LatLng(31.95, 35.91);
        // Equal ends, given as separate objects, return the start object itself.
        assertSame(point, spherical.interpolate(0.5f, point, new LatLng(31.95, 35.91)));
    }

    private static void assertLatLng(double latitude, double longitude, LatLng actual) {
        assertEquals(latitude, actual.latitude, 1e-4);
        assertEquals(longitude, actual.longitude, 1e-4);
    }
}
