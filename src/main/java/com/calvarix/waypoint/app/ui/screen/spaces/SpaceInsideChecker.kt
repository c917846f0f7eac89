/*
 * Decides whether a user location falls inside the area formed by a space's GPS points, and finds
 * that area's centre. Each real point is replaced by a ring of 12 points 50 m away. isInside tests
 * the user against the convex hull of all rings, and centroidOf averages them.
 */
package com.calvarix.waypoint.app.ui.screen.spaces

import kotlin.math.PI

/**
 * Проверяет, находится ли пользователь внутри "зоны" пространства,
 * образованной GPS-точками (включая виртуальные 50-м буферные точки вокруг каждой).
 * Граница: выпуклая оболочка (convex hull) всех точек (реальных + виртуальных).
 */
object SpaceInsideChecker {

    private const val BUFFER_M = 50.0
    private const val STEPS = 12
    /**
     * Metres per degree of latitude. It also applies to longitude at the equator and is scaled by
     * cos(lat) below.
     */
    private const val EARTH_M = 111_320.0

    fun isInside(
        userLat: Double,
        userLon: Double,
        gpsPoints: List<Pair<Double, Double>>, // List<(lat, lon)>
    ): Boolean {
        if (gpsPoints.isEmpty()) return false

        val allPoints = buildVirtualPoints(gpsPoints)
        val hull = convexHull(allPoints)
        return pointInConvexPolygon(userLat, userLon, hull)
    }

    /**
     * Возвращает (lat, lon) центра зоны пространства — среднее всех виртуальных точек.
     */
    fun centroidOf(gpsPoints: List<Pair<Double, Double>>): Pair<Double, Double>? {
        if (gpsPoints.isEmpty()) return null
        val allPoints = buildVirtualPoints(gpsPoints)
        // Each ring is symmetric about its point, so this average equals the mean of the real
        // points.
        val avgLat = allPoints.sumOf { it.first } / allPoints.size
        val avgLon = allPoints.sumOf { it.second } / allPoints.size
        return avgLat to avgLon
    }

    private fun buildVirtualPoints(points: List<Pair<Double, Double>>): List<Pair<Double, Double>> {
        val radiusLat = BUFFER_M / EARTH_M                                                    // ≈ 0.000449°
        val result = ArrayList<Pair<Double, Double>>()
        for ((lat, lon) in points) {
            // A degree of longitude shrinks with latitude. At 60°, cos is 0.5, so 50 m spans about
            // 0.000898° instead of 0.000449°.
            val radiusLon = BUFFER_M / (EARTH_M * Math.cos(Math.toRadians(lat)))
            for (i in 0 until STEPS) {
                // The steps are 30° apart. i = 0 offsets latitude only, and i = 3 offsets
                // longitude only.
                val angle = 2.0 * PI * i / STEPS
                result.add(
                    (lat + radiusLat * Math.cos(angle)) to
                    (lon + radiusLon * Math.sin(angle))
                )
            }
        }
        return result
    }

    // Convex hull via Andrew's monotone chain algorithm
    private fun convexHull(points: List<Pair<Double, Double>>): List<Pair<Double, Double>> {
        if (points.size < 3) return points
        val pts = points.sortedWith(compareBy({ it.first }, { it.second }))
        val lower = ArrayList<Pair<Double, Double>>()
        for (p in pts) {
            // Pops while the turn is clockwise or straight (cross ≤ 0), so collinear points are
            // dropped from the hull.
            while (lower.size >= 2 && cross(lower[lower.size - 2], lower.last(), p) <= 0) lower.removeAt(lower.lastIndex)
            lower.add(p)
        }
        val upper = ArrayList<Pair<Double, Double>>()
        for (p in pts.reversed()) {
            while (upper.size >= 2 && cross(upper[upper.size - 2], upper.last(), p) <= 0) upper.removeAt(upper.lastIndex)
            upper.add(p)
        }
        // Each chain ends with the other chain's first point, so dropping both last points avoids
        // duplicates.
        lower.removeAt(lower.lastIndex); upper.removeAt(upper.lastIndex)
        return lower + upper
    }

    private fun cross(
        o: Pair<Double, Double>, a: Pair<Double, Double>, b: Pair<Double, Double>,
    ): Double = (a.first - o.first) * (b.second - o.second) -
                (a.second - o.second) * (b.first - o.first)

    private fun pointInConvexPolygon(
        lat: Double, lon: Double, hull: List<Pair<Double, Double>>,
    ): Boolean {
        val n = hull.size
        if (n < 3) return false
        val p = lat to lon
        for (i in hull.indices) {
            // The hull runs counter-clockwise in the (lat, lon) plane, so the user must lie left
            // of or on every edge. A point on an edge (cross = 0) counts as inside.
            if (cross(hull[i], hull[(i + 1) % n], p) < 0) return false
        }
        return true
    }
}
