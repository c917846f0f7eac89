package com.calvarix.waypoint.data.service

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Чистая математика Space-режима: агрегировать несколько видимых точек в одну
 * «эффективную» цель.
 * 
 * Spread низкий — точки одного небольшого скопища (массив станций, несколько
 * построек одного здания, группа близких объектов на одной высоте) → берём
 * сферический центроид.
 * 
 * Spread высокий — точки разбросаны → берём ближайшую.
 */
object SpaceCompassMath {

    /** Пограничный порог (°) между «скучивание» и «разброс». */
    const val SPREAD_THRESHOLD_DEG: Float = 10f

    /**
     * Возвращает координату-цель для компаса. Если маркеров нет — null.
     */
    fun targetFor(
        userLat: Double,
        userLon: Double,
        points: List<Pair<Double, Double>>,
    ): Target? {
        if (points.isEmpty()) return null
        if (points.size == 1) return Target(points[0].first, points[0].second)

        val bearings = points.map { (lat, lon) ->
            BearingMath.bearingDeg(userLat, userLon, lat, lon)
        }
        val spread = angularSpread(bearings)

        // Strict comparison: a spread of exactly 10° picks the nearest point.
        return if (spread < SPREAD_THRESHOLD_DEG) {
            centroid(points)
        } else {
            // points holds at least two entries here, so the minimum exists; on equal distances
            // the first such point wins.
            points.minByOrNull { (lat, lon) ->
                BearingMath.distanceM(userLat, userLon, lat, lon)
            }!!.let { (lat, lon) -> Target(lat, lon) }
        }
    }

    /**
     * Угловой разброс bearing по окружности: 360° минус максимальный сектор
     * без точек. Понимает переход через 0°: 350° и 10° дают разброс 20°, не 340°.
     */
    fun angularSpread(bearings: List<Float>): Float {
        if (bearings.size < 2) return 0f
        val sorted = bearings.sorted()
        var maxGap = 0f
        for (i in 1 until sorted.size) {
            maxGap = maxOf(maxGap, sorted[i] - sorted[i - 1])
        }
        // Gap that crosses 0°, e.g. 350° and 10°: inner gap 340°, wrap 10 + 360 − 350 = 20°, so
        // the spread is 360 − 340 = 20°.
        val wrap = sorted.first() + 360f - sorted.last()
        maxGap = maxOf(maxGap, wrap)
        // All bearings equal: inner gaps 0, wrap 360, spread 0.
        return 360f - maxGap
    }

    /**
     * Сферический центроид: переводим lat/lon в единичный вектор,
     * усредняем, переводим обратно. Корректно работает на антимеридиане.
     */
    fun centroid(points: List<Pair<Double, Double>>): Target {
        var x = 0.0; var y = 0.0; var z = 0.0
        for ((lat, lon) in points) {
            val latR = Math.toRadians(lat)
            val lonR = Math.toRadians(lon)
            x += cos(latR) * cos(lonR)
            y += cos(latR) * sin(lonR)
            z += sin(latR)
        }
        val n = points.size
        // The mean vector is shorter than unit length; atan2 needs only its direction.
        x /= n; y /= n; z /= n
        val lon = atan2(y, x)
        val hyp = sqrt(x * x + y * y)
        val lat = atan2(z, hyp)
        return Target(Math.toDegrees(lat), Math.toDegrees(lon))
    }

    data class Target(val lat: Double, val lon: Double)
}
