package com.calvarix.waypoint.data.service

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Madgwick 9-axis сенсорный фьюжн.
 * Алгоритм на кватернионах: AHRS (Attitude and Heading Reference System). Fusion of gyro + accelerometer + magnetometer.
 *
 * Кватернион q = [q0, q1, q2, q3], соответствует роторной ориентации устройства в мировой системе.
 *
 * Параметр beta — коэффициент градиентной коррекции.
 *   Малый beta (~0.05)  — гироскоп доминирует, быстрый отклик
 *   Большой beta (~0.5) — акселерометр/магнитометр доминируют, стабильный но слабый response
 */
class MadgwickFilter(private val beta: Float = 0.1f) {

    private var q0 = 1f; private var q1 = 0f; private var q2 = 0f; private var q3 = 0f
    private var initialized = false

    /**
     * Обновляет кватернион на основе данных сенсоров.
     * @param gx,gy,gz  — угловая скорость (rad/s)
     * @param ax,ay,az  — ускорение (m/s²), нормализуется внутри
     * @param mx,my,mz  — магнитное поле (нормализуется внутри)
     * @param dt        — период (s)
     */
    fun update(
        gx: Float, gy: Float, gz: Float,
        ax: Float, ay: Float, az: Float,
        mx: Float, my: Float, mz: Float,
        dt: Float
    ) {
        var norm: Float

        // Нормализуем вектор ускорения
        norm = sqrt(ax * ax + ay * ay + az * az)
        // A zero-length accelerometer or magnetometer reading drops the whole sample: the
        // quaternion, including the gyro step, and initialized stay unchanged.
        if (norm == 0f) return
        val ax1 = ax / norm; val ay1 = ay / norm; val az1 = az / norm

        // Нормализуем вектор магнитометра
        norm = sqrt(mx * mx + my * my + mz * mz)
        if (norm == 0f) return
        val mx1 = mx / norm; val my1 = my / norm; val mz1 = mz / norm

        // Опорное направление магнитного поля в мировой системе: [bx; 0; bz]
        // Поворачиваем измерение магнитометра текущим кватернионом
        val hx = 2f * (mx1 * (0.5f - q2*q2 - q3*q3) + my1 * (q1*q2 - q0*q3) + mz1 * (q1*q3 + q0*q2))
        val hy = 2f * (mx1 * (q1*q2 + q0*q3) + my1 * (0.5f - q1*q1 - q3*q3) + mz1 * (q2*q3 - q0*q1))
        // Only the horizontal magnitude of the rotated field is kept, so the reference has no
        // world-Y component and the field's inclination is carried in bz alone.
        val bx = sqrt(hx*hx + hy*hy) // горизонтальная составляющая
        val bz = 2f * (mx1 * (q1*q3 - q0*q2) + my1 * (q2*q3 + q0*q1) + mz1 * (0.5f - q1*q1 - q2*q2))

        // Функция ошибки F
        val f1 = 2f *(q1*q3 - q0*q2) - ax1
        val f2 = 2f * (q0*q1 + q2*q3) - ay1
        val f3 = 2f * (0.5f - q1*q1 - q2*q2) - az1
        val f4 = 2f * (bx*(0.5f-q2*q2-q3*q3) + bz*(q1*q3-q0*q2)) - mx1
        val f5 = 2f * (bx*(q1*q2-q0*q3) + bz*(q0*q1+q2*q3)) - my1
        val f6 = 2f * (bx*(q0*q2+q1*q3) + bz*(0.5f-q1*q1-q2*q2)) - mz1

        // Градиент (J^T * F) (нормализованный)
        val s0 = -2f*q2*f1 + 2f*q1*f2 - bz*2f*q2*f4 + (-bx*2f*q3 + bz*2f*q1)*f5 + bx*2f*q2*f6
        val s1 = 2f*q3*f1 + 2f*q0*f2 - 4f*q1*f3 + bz*2f*q3*f4 + (bx*2f*q2 + bz*2f*q0)*f5 + (bx*2f*q3 - bz*4f*q1)*f6
        val s2 = -2f*q0*f1 + 2f*q3*f2 - 4f*q2*f3 + (-bx*4f*q2 - bz*2f*q0)*f4 + (bx*2f*q1 + bz*2f*q3)*f5 + (bx*2f*q0 - bz*4f*q2)*f6
        val s3 = 2f*q1*f1 + 2f*q2*f2 + (-bx*4f*q3 + bz*2f*q1)*f4 + (-bx*2f*q0 + bz*2f*q2)*f5 + bx*2f*q1*f6

        val sNorm = sqrt(s0*s0 + s1*s1 + s2*s2 + s3*s3)
        // A zero gradient also returns early, so the gyro rate for this sample is never
        // integrated.
        if (sNorm == 0f) return
        val s0n = s0 / sNorm; val s1n = s1 / sNorm; val s2n = s2 / sNorm; val s3n = s3 / sNorm

        // Производная кватерниона от гироскопа с коррекцией Madgwick
        val qDot0 = 0.5f * (-q1*gx - q2*gy - q3*gz) - beta * s0n
        val qDot1 = 0.5f * (q0*gx + q2*gz - q3*gy) - beta * s1n
        val qDot2 = 0.5f * (q0*gy - q1*gz + q3*gx) - beta * s2n
        val qDot3 = 0.5f * (q0*gz + q1*gy - q2*gx) - beta * s3n

        // Интегрируем и нормализуем кватернион
        q0 += qDot0 * dt; q1 += qDot1 * dt; q2 += qDot2 * dt; q3 += qDot3 * dt
        norm = sqrt(q0*q0 + q1*q1 + q2*q2 + q3*q3)
        // Euler integration lets the norm drift from 1; renormalizing keeps q a valid rotation for
        // the next step.
        if (norm > 0f) { q0 /= norm; q1 /= norm; q2 /= norm; q3 /= norm }

        // Set even when initFromAccMag was never called; the filter then starts from the identity
        // quaternion.
        initialized = true
    }

    /**
     * Вычисляет azimuth (0..360°) из текущего кватерниона.
     * Использует матрицу R * [0;1;0] (направление оси Y устройства в мировой системе).
     */
    fun azimuthDeg(): Float {
        // R * [0;1;0] = [2*(q1*q2 - q0*q3); 1 - 2*(q1*q1 + q3*q3); 2*(q2*q3 + q0*q1)]
        val worldX = 2f * (q1*q2 - q0*q3)
        val worldY = 1f - 2f * (q1*q1 + q3*q3)
        // azimuth = атан2(-worldY, worldX)
        val rad = atan2(-worldY, worldX)
        // atan2 gives -180..180°; adding 360 and taking the remainder maps into [0, 360), e.g.
        // -90° becomes 270°, 90° stays 90°.
        return ((Math.toDegrees(rad.toDouble()).toFloat()) + 360f) % 360f
    }

    /** Устанавливает начальный кватернион из accelerometer + magnetometer. */
    fun initFromAccMag(
        ax: Float, ay: Float, az: Float,
        mx: Float, my: Float, mz: Float
    ) {
        var norm = sqrt(ax*ax + ay*ay + az*az)
        if (norm == 0f) return
        val axn = ax/norm; val ayn = ay/norm; val azn = az/norm
        norm = sqrt(mx*mx + my*my + mz*mz)
        if (norm == 0f) return
        val mxn = mx/norm; val myn = my/norm; val mzn = mz/norm

        // Roll, Pitch из accelerometer
        val roll = atan2(ayn, azn)
        // The non-negative second argument keeps pitch within ±90°, while roll spans the full
        // ±180°.
        val pitch = atan2(-axn, sqrt(ayn*ayn + azn*azn))

        // Проектируем магнитометр на горизонтальную плоскость
        val cr = cos(roll); val sr = sin(roll)
        val cp = cos(pitch); val sp = sin(pitch)
        // Tilt compensation: the field is rotated back into the horizontal plane, by roll first,
        // then by pitch.
        val mx2 = mxn*cp + myn*sr*sp + mzn*cr*sp
        val my2 = myn*cr - mzn*sr

        // Heading (угол по горизонтальной проекции магнитного поля)
        val yaw = atan2(-my2, mx2)

        // Строим кватернион из roll, pitch, yaw
        val cr2 = cos(roll / 2f); val sr2 = sin(roll / 2f)
        val cp2 = cos(pitch / 2f); val sp2 = sin(pitch / 2f)
        val cy2 = cos(yaw / 2f); val sy2 = sin(yaw / 2f)
        q0 = cr2*cp2*cy2 + sr2*sp2*sy2
        q1 = sr2*cp2*cy2 - cr2*sp2*sy2
        q2 = cr2*sp2*cy2 + sr2*cp2*sy2
        q3 = cr2*cp2*sy2 - sr2*sp2*cy2

        norm = sqrt(q0*q0 + q1*q1 + q2*q2 + q3*q3)
        if (norm > 0f) { q0 /= norm; q1 /= norm; q2 /= norm; q3 /= norm }
        initialized = true
    }

    val isInitialized get() = initialized
    internal fun quaternionNorm() = sqrt(q0*q0 + q1*q1 + q2*q2 + q3*q3)
}
