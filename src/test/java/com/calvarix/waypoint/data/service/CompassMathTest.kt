/*
 * Checks BearingMath and SpaceCompassMath against hand-worked coordinates. The tolerances allow
 * for floating point and for the rough real-world distance.
 */
package com.calvarix.waypoint.data.service

import org.junit.Assert.assertEquals
import org.junit.Test

class CompassMathTest {

    @Test
    fun bearingAndDistanceForKnownCoordinates() {
        // Due east, due north and due west of 0,0 give 90°, 0° and 270°: bearings run clockwise
        // from north within 0–360, with arguments in the order lat, lon, lat, lon.
        assertEquals(90f, BearingMath.bearingDeg(0.0, 0.0, 0.0, 1.0), 0.01f)
        assertEquals(0f, BearingMath.bearingDeg(0.0, 0.0, 1.0, 0.0), 0.01f)
        assertEquals(270f, BearingMath.bearingDeg(0.0, 0.0, 0.0, -1.0), 0.01f)
        // London to Paris: about 344 km, heading south-east.
        assertEquals(343_500.0, BearingMath.distanceM(51.5074, -0.1278, 48.8566, 2.3522), 1_000.0)
        assertEquals(148f, BearingMath.bearingDeg(51.5074, -0.1278, 48.8566, 2.3522), 1f)
        // A point 20° to the right of the heading turns the arrow 340° counter-clockwise.
        assertEquals(340f, BearingMath.applyHeading(10f, 350f), 0.001f)
        assertEquals(20f, BearingMath.applyHeading(350f, 10f), 0.001f)
    }

    @Test
    fun targetIsCentroidOfAClusterAndNearestOfScatteredPoints() {
        val cluster = listOf(10.0 to 10.0, 10.0 to 10.02)
        // The two points are only 0.02° apart, so they count as a cluster and the target is their
        // mean longitude, 10.01.
        assertEquals(10.01, SpaceCompassMath.targetFor(0.0, 0.0, cluster)!!.lon, 0.001)
        val scattered = listOf(1.0 to 0.0, 0.0 to 0.5)
        // These points are about 111 km and 55 km from the origin, so they count as scattered and
        // the nearer one is returned unchanged.
        assertEquals(SpaceCompassMath.Target(0.0, 0.5), SpaceCompassMath.targetFor(0.0, 0.0, scattered))
        // The spread of 350° and 10° is 20°, measured across north, not 340°.
        assertEquals(20f, SpaceCompassMath.angularSpread(listOf(350f, 10f)), 0.001f)
    }
}
