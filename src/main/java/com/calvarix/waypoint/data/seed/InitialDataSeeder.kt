/*
 * Builds sample points for a space and saves them through PointRepository. seedPoints places each
 * grid entry and bank entry at a coordinate offset from a base latitude and longitude, and
 * backdates its saved time by whole minutes. P holds one entry's name, emoji and ARGB color, and
 * the companion holds the colors.
 */
package com.calvarix.waypoint.data.seed

import com.calvarix.waypoint.data.model.Point
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InitialDataSeeder @Inject constructor(
    private val spaceRepo: SpaceRepository,
    private val pointRepo: PointRepository,
) {
    // Сейчас ничего не заполняет: стартовые данные не создаются.
    suspend fun seedIfEmpty() {
    }

    /**
     * Grid points get gridSlotIndex equal to their index; bank points get null.
     */
    private suspend fun seedPoints(
        spaceId: UUID,
        grid: List<P>,
        bank: List<P>,
        baseLat: Double,
        baseLon: Double,
    ) {
        grid.forEachIndexed { i, p ->
            // Раскидываем точки сетки в разные стороны от опорной точки.
            val dLat = (i + 1) * 0.0007 * if (i % 2 == 0) 1 else -1
            // The latitude sign alternates between even and odd i, and the longitude sign is
            // negative when i is a multiple of 3. So i=0 gives (+0.0007, -0.0011), i=1 gives
            // (-0.0014, +0.0022) and i=3 gives (-0.0028, -0.0044), and the spread grows with i.
            val dLon = (i + 1) * 0.0011 * if (i % 3 == 0) -1 else 1
            // Each grid point is dated i minutes before now, so index 0 is the newest.
            pointRepo.save(
                Point(
                    spaceId = spaceId,
                    name = p.name,
                    emoji = p.emoji,
                    arrowColor = p.color,
                    latitude = baseLat + dLat,
                    longitude = baseLon + dLon,
                    savedAt = System.currentTimeMillis() - (i * 60_000L),
                    gridSlotIndex = i,
                ),
            )
        }
        // Bank offsets start at step 10 and are always positive, so i=0 lands at (+0.009, +0.013),
        // dated 10 minutes back. That is older than every grid point while the grid has at most
        // ten entries.
        bank.forEachIndexed { i, p ->
            pointRepo.save(
                Point(
                    spaceId = spaceId,
                    name = p.name,
                    emoji = p.emoji,
                    arrowColor = p.color,
                    latitude = baseLat + (i + 10) * 0.0009,
                    longitude = baseLon + (i + 10) * 0.0013,
                    savedAt = System.currentTimeMillis() - ((i + 10) * 60_000L),
                    gridSlotIndex = null,
                ),
            )
        }
    }

    private data class P(val name: String, val emoji: String, val color: Int)

    companion object {
        // ARGB-цвета стартовых точек.
        private const val COLOR_BLUE = 0xFF60A5FA.toInt()
        /**
         * Each literal here is a Long above Int range, and toInt keeps its low 32 bits, so the
         * alpha byte sits in the sign bit and the Int is negative.
         */
        private const val COLOR_CYAN = 0xFF22D3EE.toInt()
        private const val COLOR_GREEN = 0xFF22C55E.toInt()
        private const val COLOR_AMBER = 0xFFFBBF24.toInt()
        private const val COLOR_RED = 0xFFF87171.toInt()
        private const val COLOR_PURPLE = 0xFFA78BFA.toInt()
        private const val COLOR_PINK = 0xFFF472B6.toInt()
        private const val COLOR_ORANGE = 0xFFFB923C.toInt()
    }
}
