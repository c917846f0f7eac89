/*
 * Reads the device's orientation sensors and publishes a smoothed compass heading and a stabilized
 * flag to SensorDataHolder. start launches the collection in the caller's scope, and stop cancels
 * that job, which runs awaitClose to unregister the listeners and clear the flag. When a
 * gyroscope, accelerometer and magnetometer are all present, each gyroscope event drives a
 * Madgwick filter fed with the latest accelerometer and magnetometer readings. Otherwise the
 * rotation vector sensor is used. Both paths share the same smoothing state and tick counter
 * through locals captured by the listeners.
 */
package com.calvarix.waypoint.app.service

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log
import com.calvarix.waypoint.data.service.MadgwickFilter
import com.calvarix.waypoint.data.service.SensorDataHolder
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

@Singleton
class SensorLoop @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataHolder: SensorDataHolder,
) {

    companion object {
        private const val TAG = "WPSensorLoop"
        /**
         * The stabilized flag turns true on exactly this heading update. tickCount keeps rising
         * past it, so the equality test fires only once.
         */
        private const val STABILIZE_TICKS = 20
        private const val STABILIZE_TICKS_FALLBACK = 20
    }

    private var job: Job? = null

    fun start(scope: CoroutineScope) {
        // A second start while the job is running does nothing, so listeners are never registered
        // twice. After stop, a fresh job is launched.
        if (job?.isActive == true) return
        job = scope.launch { collectSensors() }
    }

    fun stop() {
        job?.cancel()
    }

    /**
     * The flow emits nothing. The empty collect keeps the launched job suspended until it is
     * cancelled, and cancellation triggers awaitClose.
     */
    private suspend fun collectSensors() = callbackFlow<Unit> {
        // Cleared on every start, so consumers wait for fresh samples.
        dataHolder.updateStabilized(false)

        val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // Try full IMU: gyro + accel + mag → MadgwickFilter
        val gyroSensor = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        val accelSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val magSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

        val filter = MadgwickFilter(beta = 0.1f)
        // These locals are recreated on each start, so filter and smoothing state never carries
        // over between runs.
        var latestAcc: FloatArray? = null
        var latestMag: FloatArray? = null
        var lastGyroNs = 0L
        var smoothedDeg = 0f
        var smoothInitialized = false
        var tickCount = 0
        var initializedFilter = false

        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                when (event.sensor.type) {
                    Sensor.TYPE_ACCELEROMETER -> {
                        // The copy keeps the stored reading independent of the event object.
                        latestAcc = event.values.clone()
                    }
                    Sensor.TYPE_MAGNETIC_FIELD -> {
                        latestMag = event.values.clone()
                    }
                    Sensor.TYPE_GYROSCOPE -> {
                        // Gyroscope ticks are dropped until an accelerometer and a magnetometer
                        // reading have both arrived.
                        val acc = latestAcc ?: return
                        val mag = latestMag ?: return
                        // Seeds the filter once from the first available accelerometer and
                        // magnetometer pair, before its first update.
                        if (!initializedFilter) {
                            filter.initFromAccMag(
                                acc[0], acc[1], acc[2],
                                mag[0], mag[1], mag[2],
                            )
                            initializedFilter = true
                        }

                        // The first tick assumes 0.02 s. Later ticks convert the nanosecond
                        // timestamp gap to seconds and clamp it, so a 5,000,000 ns gap gives 0.005
                        // and a 0.5 s pause gives 0.1.
                        val dt = if (lastGyroNs == 0L) {
                            0.02f
                        } else {
                            ((event.timestamp - lastGyroNs) / 1_000_000_000f)
                                .coerceIn(0.001f, 0.1f)
                        }
                        lastGyroNs = event.timestamp

                        val g = event.values.clone()
                        filter.update(
                            g[0], g[1], g[2],
                            acc[0], acc[1], acc[2],
                            mag[0], mag[1], mag[2],
                            dt,
                        )
                        val raw = filter.azimuthDeg()
                        smoothedDeg = if (!smoothInitialized) {
                            smoothInitialized = true; raw
                        } else {
                            // Moves 10% along the shortest arc. For example, with smoothed 350 and
                            // raw 10, diff = (10 - 350 + 540) % 360 - 180 = 20, giving (350 + 2 +
                            // 360) % 360 = 352 rather than a swing through 180.
                            val diff = ((raw - smoothedDeg + 540f) % 360f) - 180f
                            (smoothedDeg + diff * 0.1f + 360f) % 360f
                        }
                        dataHolder.updateHeading(smoothedDeg)
                            tickCount++
                            if (tickCount == STABILIZE_TICKS) dataHolder.updateStabilized(true)
                    }
                }
            }

            override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
        }
        var rotListener: SensorEventListener? = null

        // One listener receives all three sensor types and dispatches on event.sensor.type.
        if (gyroSensor != null && accelSensor != null && magSensor != null) {
            sm.registerListener(listener, gyroSensor, SensorManager.SENSOR_DELAY_GAME)
            sm.registerListener(listener, accelSensor, SensorManager.SENSOR_DELAY_GAME)
            sm.registerListener(listener, magSensor, SensorManager.SENSOR_DELAY_GAME)
            Log.i(TAG, "Sensor loop started (gyro+accel+mag)")
        } else if (accelSensor != null && magSensor != null) {
            // Fallback: no gyro — try ROTATION_VECTOR or operate in degraded mode
            Log.w(TAG, "No gyroscope — falling back to ROTATION_VECTOR")
            val rotVecSensor = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
            if (rotVecSensor != null) {
                rotListener = object : SensorEventListener {
                    override fun onSensorChanged(event: SensorEvent) {
                        val r = FloatArray(9)
                        SensorManager.getRotationMatrixFromVector(r, event.values)
                        val orient = FloatArray(3)
                        // orient[0] is the azimuth in radians within -π..π. After conversion it is
                        // shifted into 0..360, so -90° becomes 270.
                        SensorManager.getOrientation(r, orient)
                        val azimuthDeg = ((Math.toDegrees(orient[0].toDouble()).toFloat()) + 360f) % 360f
                        // This uses the same smoothing step, smoothing state and tick counter as
                        // the gyroscope path.
                        smoothedDeg = if (!smoothInitialized) {
                            smoothInitialized = true; azimuthDeg
                        } else {
                            val diff = ((azimuthDeg - smoothedDeg + 540f) % 360f) - 180f
                            (smoothedDeg + diff * 0.1f + 360f) % 360f
                        }
                        dataHolder.updateHeading(smoothedDeg)
                            tickCount++
                            if (tickCount == STABILIZE_TICKS_FALLBACK) dataHolder.updateStabilized(true)
                    }
                    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
                }
                sm.registerListener(rotListener, rotVecSensor, SensorManager.SENSOR_DELAY_GAME)
            } else {
                Log.w(TAG, "No ROTATION_VECTOR either — compass disabled, but mark stabilized so UI shows arrows")
                // No heading is ever published on this path. Only the flag is set.
                dataHolder.updateStabilized(true)
            }
        } else {
            // Nothing is registered here, so the stabilized flag stays false until the job ends.
            Log.w(TAG, "Missing minimum sensors: accel=${accelSensor != null} mag=${magSensor != null}")
        }

        // Runs when the job is cancelled, whether by stop or by the scope. It unregisters both
        // listeners and resets the flag.
        awaitClose {
            sm.unregisterListener(listener)
            rotListener?.let { sm.unregisterListener(it) }
            dataHolder.updateStabilized(false)
            Log.i(TAG, "Sensor loop stopped")
        }
    }.collect {}
}
