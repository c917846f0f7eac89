package com.calvarix.waypoint.app.ui.screen.spaces

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.LocationServices
import com.calvarix.waypoint.data.model.Space
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.remote.dto.CreditBalanceDto
import com.calvarix.waypoint.data.repository.CreditRepository
import com.calvarix.waypoint.data.repository.InvitationRepository
import com.calvarix.waypoint.data.repository.NearbyPublicRepository
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.calvarix.waypoint.data.service.BearingMath
import com.calvarix.waypoint.data.service.CompassSensorService
import com.calvarix.waypoint.data.service.SpaceCompassMath
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@HiltViewModel
class SpacesListViewModel @Inject constructor(
    private val spaceRepo: SpaceRepository,
    pointRepo: PointRepository,
    invitationRepo: InvitationRepository,
    private val nearbyPublicRepo: NearbyPublicRepository,
    private val settings: SettingsDataStore,
    private val creditRepo: CreditRepository,
    compassService: CompassSensorService,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    val avatarUri = settings.avatarUri
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Raw device heading in degrees. */
    val heading = compassService.observeHeadingDeg()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0f)

    private val query = MutableStateFlow("")

    /** Latest known location; null when unavailable. */
    private val _userLocation = MutableStateFlow<Location?>(null)

    /** IDs of the user's local spaces, updated on every emission of the local list. */
    private val mySpaceIds = MutableStateFlow<Set<String>>(emptySet())

    init {
        // Location is fetched once, when the view model is created, and is not refreshed
        // afterwards.
        viewModelScope.launch { fetchLastLocation() }
    }

    /**
     * WhileSubscribed(5_000) keeps the upstream alive for 5 seconds after the last collector
     * leaves, so a brief unsubscribe does not restart every flow.
     */
    val state: StateFlow<SpacesListUiState> = combine(
        combine(
            spaceRepo.observeAll(),
            nearbyPublicRepo.nearby,
            pointRepo.observeAll(),
        ) { mine, nearby, roomPoints ->
            val mineIds = mine.map { it.id.toString() }.toSet()
            // This side effect runs only while state is collected, so mySpaceIds keeps its last
            // value once collection stops.
            mySpaceIds.value = mineIds
            // Drop nearby spaces that are already in the local list or are the
            // parent of a local space.
            val forkedFromIds = mine.mapNotNull { it.parentSpaceId }.toSet()
            // Parent IDs are compared too, so a nearby space is hidden once the user has a local
            // space whose parentSpaceId points to it.
            val nearbyFiltered = nearby
                .filter { it.space.id.toString() !in mineIds && it.space.id.toString() !in forkedFromIds }
            val nearbySpaces = nearbyFiltered.map { it.space }
            // Points of the local spaces plus those of the remaining nearby spaces.
            val allPoints = roomPoints + nearbyFiltered.flatMap { it.points }
            Triple(mine, nearbySpaces, allPoints)
        },
        query,
        invitationRepo.observePending(),
        _userLocation,
    ) { triple, s, invitations, userLoc ->
        val (mineSpaces, nearbySpaces, points) = triple
        // Local spaces come first, then nearby ones, and toUi receives them in this order.
        val list = mineSpaces + nearbySpaces
        // The set of local IDs lets toUi tell local spaces from nearby ones.
        val mineIdSet = mineSpaces.map { it.id.toString() }.toSet()
        val countBySpace = points.groupingBy { it.spaceId.toString() }.eachCount()

        // Points with coordinates, grouped by space ID.
        val gpsPointsBySpace = points
            .filter { it.latitude != null && it.longitude != null }
            .groupBy { it.spaceId.toString() }

        // Distance to the nearest point of each space.
        val nearestBySpace = if (userLoc != null) {
            // minOf never meets an empty list here because groupBy only creates groups that hold
            // at least one point.
            gpsPointsBySpace.mapValues { (_, pts) ->
                pts.minOf { pt ->
                    val r = FloatArray(1)
                    // distanceBetween writes the distance in meters into r[0].
                    Location.distanceBetween(
                        userLoc.latitude, userLoc.longitude,
                        pt.latitude!!, pt.longitude!!, r,
                    )
                    r[0]
                }
            }
        } else emptyMap()

        // Which rooms is the user currently physically inside?
        val insideSpaceIds: Set<String> = if (userLoc != null) {
            // Every point of the space feeds the check, so a space with coordinate points is
            // tested even if it has only one or two.
            gpsPointsBySpace.filter { (_, pts) ->
                SpaceInsideChecker.isInside(
                    userLoc.latitude, userLoc.longitude,
                    pts.map { it.latitude!! to it.longitude!! },
                )
            }.keys.toSet()
        } else emptySet()

        // Inside a room the distance is measured to its centroid (falling back to
        // the nearest point); outside it is the nearest-point distance.
        val gpsPointsDistance: Map<String, Float?> = if (userLoc != null) {
            gpsPointsBySpace.mapValues { (spaceId, pts) ->
                if (spaceId in insideSpaceIds) {
                    val centroid = SpaceInsideChecker.centroidOf(
                        pts.map { it.latitude!! to it.longitude!! },
                    )
                    // When no centroid can be computed, the nearest-point distance from
                    // nearestBySpace is used instead.
                    if (centroid == null) {
                        nearestBySpace[spaceId]
                    } else {
                        val r = FloatArray(1)
                        Location.distanceBetween(
                            userLoc.latitude, userLoc.longitude,
                            centroid.first, centroid.second, r,
                        )
                        r[0]
                    }
                } else {
                    nearestBySpace[spaceId]
                }
            }
        } else emptyMap()

        // Bearing from the user to the space's target point, null when the user
        // is inside the space or no target can be found.
        val compassBearingBySpace: Map<String, Float?> = if (userLoc != null) {
            gpsPointsBySpace.mapValues { (spaceId, pts) ->
                if (spaceId in insideSpaceIds) {
                    // No bearing is given inside a space, so the list shows no direction for it.
                    null
                } else {
                    SpaceCompassMath.targetFor(
                        userLoc.latitude, userLoc.longitude,
                        pts.map { it.latitude!! to it.longitude!! },
                    )?.let { target ->
                        BearingMath.bearingDeg(
                            userLoc.latitude, userLoc.longitude,
                            target.lat, target.lon,
                        )
                    }
                }
            }
        } else emptyMap()

        // Whether the system location setting is on.
        val locationEnabled = (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
            ?.let { LocationManagerCompat.isLocationEnabled(it) } ?: false

        // The location setting is read once per emission rather than observed, so toggling it
        // shows only after another input emits.
        SpacesListUiState(
            "A",
            s,
            list.toUi(
                countBySpace, nearestBySpace, gpsPointsBySpace.keys, insideSpaceIds,
                gpsPointsDistance, mineIdSet, locationEnabled, compassBearingBySpace,
            ),
            invitations.size,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000),
        SpacesListUiState("A", "", emptyList()))

    private val _toast = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val toast: SharedFlow<String> = _toast

    val credits: StateFlow<CreditBalanceDto?> = creditRepo.balance

    fun onQueryChange(q: String) { query.value = q }

    /**
     * Only the name is trimmed; emoji and categoryId are saved as given.
     */
    fun createNewSpace(name: String, categoryId: String, emoji: String) {
        viewModelScope.launch {
            spaceRepo.save(
                Space(
                    name = name.trim(),
                    emoji = emoji,
                    categoryId = categoryId,
                ),
            )
        }
    }

    /**
     * The lint warning is suppressed because the permission is checked by hand before lastLocation
     * is read.
     */
    @SuppressLint("MissingPermission")
    private suspend fun fetchLastLocation() {
        val ok = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        // Without fine location permission the location stays null, so every distance, inside and
        // bearing map stays empty.
        if (!ok) return
        // Both a missing last location and a failed request resume with null.
        val loc = suspendCancellableCoroutine<Location?> { cont ->
            LocationServices.getFusedLocationProviderClient(context).lastLocation
                .addOnSuccessListener { cont.resume(it) }
                .addOnFailureListener { cont.resume(null) }
        }
        _userLocation.value = loc
        // The refresh runs in its own coroutine, so this function returns once the location is
        // stored.
        loc?.let { viewModelScope.launch { nearbyPublicRepo.refresh(it.latitude, it.longitude) } }
    }
}

/**
 * Maps spaces to list cards. Per-space values are looked up by the space id string;
 * the first space in the list is marked as the most recent one.
 *
 *  - [countBySpace] — waypoint count per space (0 when missing);
 *  - [nearestBySpace] — nearest waypoint distance per space;
 *  - [spaceIdsWithGps] — which spaces have ≥1 waypoint carrying GPS;
 *  - [insideSpaceIds] — spaces whose bounds contain the user right now;
 *  - [distanceForSortBySpace] — distance used for sorting the list;
 *  - [mineIdSet] — space ids that belong to the local user; all others can be cloned;
 *  - [compassBearingBySpace] — bearing towards the space's representative waypoint.
 */
internal fun List<Space>.toUi(
    countBySpace: Map<String, Int>,
    nearestBySpace: Map<String, Float>,
    spaceIdsWithGps: Set<String>,
    insideSpaceIds: Set<String> = emptySet(),
    distanceForSortBySpace: Map<String, Float?> = emptyMap(),
    mineIdSet: Set<String> = emptySet(),
    locationEnabled: Boolean = false,
    compassBearingBySpace: Map<String, Float?> = emptyMap(),
): List<SpaceCardUi> = mapIndexed { i, s ->
        val idStr = s.id.toString()
        // Every map and set must be keyed by the same id.toString() form, or lookups miss
        // silently: the count falls back to 0, distances and bearing to null, and flags to false.
        // With the default empty mineIdSet, every card gets isNearbyPublic = true. Only index 0 is
        // marked most recent, so the caller's list order decides it.
        SpaceCardUi(
            id = idStr,
            emoji = s.emoji,
            name = s.name,
            pointCount = countBySpace[idStr] ?: 0,
            gridColumns = s.gridColumns,
            gridRows = s.gridRows,
            accessType = s.accessType,
            authorName = s.authorName,
            participantCount = s.participantCount,
            isPrimary = i == 0,
            nearestPointDistanceM = nearestBySpace[idStr],
            hasGpsPoints = idStr in spaceIdsWithGps,
            isLocationEnabled = locationEnabled,
            isInsideSpace = idStr in insideSpaceIds,
            distanceForSortM = distanceForSortBySpace[idStr],
            isNearbyPublic = idStr !in mineIdSet,
            isOverlay = s.parentSpaceId != null,
            compassGeoBearing = compassBearingBySpace[idStr],
        )
    }
