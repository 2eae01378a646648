/*
 * Computes the point lying a given fraction of the way between two coordinates, with three
 * strategies behind one interface. Linear blends latitude and longitude separately. LinearFixed
 * does the same but wraps the longitude difference, so the path crosses the antimeridian when that
 * is shorter. Spherical follows the great circle on a unit sphere. A fraction of 0 yields the
 * start point and 1 the end point, and an animator supplies the fractions in between.
 */
package com.cyvolia.b12driver.MapComponent;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class Linear implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double lat = (to.latitude - from.latitude) * fraction + from.latitude;
            double lng = (to.longitude - from.longitude) * fraction + from.longitude;
            return new LatLng(lat, lng);
        }
    }

    class LinearFixed implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double lat = (to.latitude - from.latitude) * fraction + from.latitude;
            double lngDelta = to.longitude - from.longitude;

            // take the shorter way across the antimeridian
            if (Math.abs(lngDelta) > 180)
                lngDelta -= Math.signum(lngDelta) * 360;

            // Example: going from 170 to -170 gives a delta of -340, which is corrected to 20, so
            // fraction 0.5 yields 180 rather than 0.
            double lng = lngDelta * fraction + from.longitude;
            return new LatLng(lat, lng);
        }
    }

    class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {

            double fromLat = toRadians(from.latitude);
            double fromLng = toRadians(from.longitude);
            double toLat = toRadians(to.latitude);
            double toLng = toRadians(to.longitude);

            double cosFromLat = cos(fromLat);
            double cosToLat = cos(toLat);
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = sin(angle);

            // When the points coincide or are antipodal, sin(angle) is near zero and the weights
            // below would divide by it, so the start point is returned unchanged.
            if (sinAngle < 1E-6) {
                return from;
            }
            // These are slerp weights: as fraction goes from 0 to 1, a falls from 1 to 0 and b
            // rises from 0 to 1.
            double a = sin((1 - fraction) * angle) / sinAngle;
            double b = sin(fraction * angle) / sinAngle;

            // Both endpoints are treated as 3D unit vectors, and their weighted sum is turned back
            // into latitude and longitude with atan2.
            double x = a * cosFromLat * cos(fromLng) + b * cosToLat * cos(toLng);
            double y = a * cosFromLat * sin(fromLng) + b * cosToLat * sin(toLng);
            double z = a * sin(fromLat) + b * sin(toLat);

            double lat = atan2(z, sqrt(x * x + y * y));
            double lng = atan2(y, x);

            return new LatLng(toDegrees(lat), toDegrees(lng));
        }

        /**
         * The haversine formula gives the central angle, in radians, between two points that are
         * also given in radians.
         */
        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            double deltaLat = fromLat - toLat;
            double deltaLng = fromLng - toLng;
            return 2 * asin(sqrt(pow(sin(deltaLat / 2), 2) +
                    cos(fromLat) * cos(toLat) * pow(sin(deltaLng / 2), 2)));
        }
    }
}
