/*
 * Keeps the latest heading, heading-stability flag, location and auto-pause flag in one shared
 * instance. Producers push values through the update methods, and consumers observe the read-only
 * StateFlow views, which hold only the current value.
 */
package com.calvarix.waypoint.data.service

import android.location.Location
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class SensorDataHolder @Inject constructor() {
    /**
     * Reads 0 until the first updateHeading, which looks the same as a real north heading.
     */
    private val _headingDeg = MutableStateFlow(0f)
    val headingDeg: StateFlow<Float> = _headingDeg.asStateFlow()

    private val _headingStabilized = MutableStateFlow(false)
    val headingStabilized: StateFlow<Boolean> = _headingStabilized.asStateFlow()

    private val _location = MutableStateFlow<Location?>(null)
    val location: StateFlow<Location?> = _location.asStateFlow()

    private val _autoPauseDone = MutableStateFlow(false)
    val autoPauseDone: StateFlow<Boolean> = _autoPauseDone.asStateFlow()

    fun updateHeading(deg: Float) { _headingDeg.value = deg }
    fun updateStabilized(stable: Boolean) { _headingStabilized.value = stable }
    /**
     * Passing null clears the stored fix back to its initial state.
     */
    fun updateLocation(loc: Location?) { _location.value = loc }
    /**
     * Only ever sets true, and no method here sets it back to false.
     */
    fun markAutoPauseDone() { _autoPauseDone.value = true }
}
