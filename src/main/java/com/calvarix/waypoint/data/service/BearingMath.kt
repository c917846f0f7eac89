/*
 * Stateless great-circle helpers. bearingDeg and distanceM take two latitude/longitude pairs in
 * degrees and convert them to radians internally. applyHeading takes a bearingDeg result together
 * with the device heading. Kotlin's % keeps the sign of the dividend, so applyHeading adds 360
 * before taking the remainder again; heading 10 and bearing 350 give -340, then 20.
 */
package com.calvarix.waypoint.data.service

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Great-circle math for the compass: initial bearing and haversine distance between two fixes,
 * and a geographic bearing turned into one relative to the device heading.
 */
object BearingMath {

    /**
     * Mean Earth radius in metres; every distance scales linearly with it.
     */
    private const val EARTH_RADIUS_M = 6_371_000.0

    /** Initial bearing from the first point to the second, clockwise from north, in 0..360. */
    fun bearingDeg(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val phi1 = Math.toRadians(lat1)
        val phi2 = Math.toRadians(lat2)
        val dLon = Math.toRadians(lon2 - lon1)
        val y = sin(dLon) * cos(phi2)
        val x = cos(phi1) * sin(phi2) - sin(phi1) * cos(phi2) * cos(dLon)
        // atan2 returns -180 to 180 degrees; adding 360 and taking % 360 maps that into 0 to 360,
        // so -90 becomes 270, which is west.
        return ((Math.toDegrees(atan2(y, x)) + 360.0) % 360.0).toFloat()
    }

    /** Haversine distance in metres. */
    fun distanceM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dPhi = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dPhi / 2) * sin(dPhi / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        // Clamping a to 0..1 keeps floating-point rounding from pushing sqrt or asin out of range
        // for identical or antipodal points.
        return 2 * EARTH_RADIUS_M * asin(sqrt(a.coerceIn(0.0, 1.0)))
    }

    /**
     * The device-relative bearing for a device facing headingDeg, measured counter-clockwise in
     * 0..360, as the compass dial and the widget arrow turn it (they rotate by its negative).
     */
    fun applyHeading(geoBearing: Float, headingDeg: Float): Float =
        ((headingDeg - geoBearing) % 360f + 360f) % 360f
}
