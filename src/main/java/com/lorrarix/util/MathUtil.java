package com.lorrarix.util;

class MathUtil {
	/**
	 * Makes sure the argument is within the range provided, wrapping if
	 * necessary.
	 */
	static double wrapToRange(final double value, final double min, final double max) {

		// The range is half-open: max itself wraps to min.
		if (value >= min && value < max) {
			return value;
		}

		// For example, 190 in [-180, 180) gives positiveModulo(370, 360) + -180 = -170.
		return positiveModulo(value - min, max - min) + min;
	}

	/**
	 * Applies the Mercator projection on a source latitude (lat,0) and
	 * returns the relative y.
	 */
	static double mercatorY(final double latitude) {
		// Latitude is in radians; at ±π/2 the result diverges to infinity.
		return (Math.log(Math.tan((latitude * 0.5) + (Math.PI / 4.0))));
	}

	/**
	 * Applies the inverse Mercator projection on a y coordinate (y,0) and
	 * returns the absolute latitude.
	 */
	static double inverseMercatorY(final double y) {
		return 2.0 * Math.atan(Math.exp(y)) - (Math.PI / 2.0);
	}

	/**
	 * Returns the haversine of the angle, `haversin(a) = sin(a/2)**2`.
	 */
	static double haversine(final double angle) {
		final double v = Math.sin(angle * 0.5);
		return v * v;
	}

	/**
	 * Returns the inverse of the haversin function
	 */
	static double inverseHaversine(final double h) {
		// h must lie in [0, 1]; outside that range the result is NaN.
		return 2.0 * Math.asin(Math.sqrt(h));
	}

	/** Returns the sine of the angle whose haversine is given */
	static double sinFromHaversine(final double h) {
		return 2.0 * Math.sqrt(h * (1.0 - h));
	}

	/**
	 * Returns the haversine of the angle whose sine is given
	 */
	static double haversineFromSin(final double h) {
		// This equals 0.5 * (1 - sqrt(1 - h*h)), which is (1 - cos a) / 2 for h = sin a with |a|
		// <= π/2. This form avoids cancellation when h is small.
		return 0.5 * ((h*h) / (Math.sqrt(1.0 - (h*h)) + 1.0));
	}

	/**
	 * Returns the sine of the sum of the two angles whose haversines are
	 * given.
	 */
	static double sinSumFromHaversine(final double y1, final double y2) {
		final double z1 = Math.sqrt(y1*(1.0 - y1));
		final double z2 = Math.sqrt(y2*(1.0 - y2));
		return 2.0 * ((z1 + z2) - 2.0 * (y1 * z2 + y2 * z1));
	}

	/** Returns the haversine of the angular distance between two points, given both latitudes and the longitude difference */
	static double greatCircleHaversine(final double lat1, final double lat2, final double dLng) {
		return haversine(lat1 - lat2) + haversine(dLng) * Math.cos(lat1) * Math.cos(lat2);
	}

	/**
	 * Java's % keeps the dividend's sign. Adding n and taking % again maps the result into [0, n)
	 * for n > 0; for example, -30 and 360 give 330.
	 */
	static double positiveModulo(final double i, final double n) {
		return (i % n + n) % n;
	}

	/**
	 * Clamps 'value' to lie in the range ['min','max']
	 */
	static double clamp(double value, final double min, final double max) {
		if (value < min) {
			value = min;
		} else if (value > max) {
			value = max;
		}
		return value;
	}

}
