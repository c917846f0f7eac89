package com.calvarix.waypoint.data.service

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Тонкая обёртка над [SensorDataHolder] для явных имён в коде.
 */
@Singleton
class CompassSensorService @Inject constructor(
    private val sensorDataHolder: SensorDataHolder,
) {
    /**
     * stabilized and location hold the holder's values as read once when this service is built.
     */
    fun observeHeadingDeg(): Flow<Float> = sensorDataHolder.headingDeg
    val stabilized = sensorDataHolder.headingStabilized
    val location = sensorDataHolder.location
}
