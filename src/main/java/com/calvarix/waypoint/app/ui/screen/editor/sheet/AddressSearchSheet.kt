/*
 * Lets the user find a place by typing an address and then pick it as a point's location. The
 * composable keeps the query and a search state. A search starts from the keyboard's search key or
 * from the button. It sets the state to Loading, runs searchAddresses in the composition's
 * coroutine scope, and ends in Empty or Results. searchAddresses asks the Places SDK for
 * autocomplete predictions, fetches coordinates for each one under the same session token, and
 * sorts them by distance when the user's position is known. Tapping a result passes its name and
 * coordinates to the caller.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.app.ui.theme.LocalWayPointPalette
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Sheet body for finding a point's location by address: a query field, then the matching places
 * nearest to the user first. Picking one calls [onLocationSelected] with its name and coordinates.
 */
@Composable
fun AddressSearchContent(
    userLat: Double?,
    userLon: Double?,
    onLocationSelected: (name: String, lat: Double, lon: Double) -> Unit,
    onCancel: () -> Unit,
) {
    val pal = LocalWayPointPalette.current
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The query and the search state are held only by remember, so closing the sheet discards
    // both.
    var query by remember { mutableStateOf("") }
    var state by remember { mutableStateOf<SearchState>(SearchState.Idle) }
    // Null when the Places SDK was not initialized; every search then finds nothing.
    val placesClient = remember(ctx) { if (Places.isInitialized()) Places.createClient(ctx) else null }

    // The keyboard search action and the button both call this. A query that is empty or only
    // spaces does nothing, and the state stays as it was. Each call launches its own coroutine.
    val search = {
        val q = query.trim()
        if (q.isNotEmpty()) {
            state = SearchState.Loading
            scope.launch {
                // Any exception from the SDK calls, such as a failed network request, becomes an
                // empty list. The sheet then shows the not-found message instead of failing.
                val items = try {
                    searchAddresses(placesClient, q, userLat, userLon)
                } catch (e: Exception) {
                    emptyList()
                }
                // Results keep the order that searchAddresses returned.
                state = if (items.isEmpty()) SearchState.Empty else SearchState.Results(items)
            }
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.addr_search_title), color = pal.text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Box(
                Modifier.weight(1f).height(46.dp).clip(RoundedCornerShape(12.dp))
                    .background(pal.cardSoft)
                    .border(1.dp, pal.line, RoundedCornerShape(12.dp))
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The hint sits under the text field in the same Box and shows only while the
                // query is empty, so it acts as a placeholder.
                if (query.isEmpty()) {
                    Text(stringResource(R.string.addr_search_hint), color = pal.muted, fontSize = 14.sp)
                }
                BasicTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    textStyle = TextStyle(color = pal.text, fontSize = 14.sp),
                    cursorBrush = SolidColor(Color(0xFF1D4ED8)),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { search() }),
                )
            }
            Box(
                Modifier.height(46.dp).clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFF1D4ED8))
                    .clickable { search() }
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(stringResource(R.string.addr_search_button), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Idle draws nothing below the field and lasts until the first non-blank search.
        when (val s = state) {
            SearchState.Idle -> Unit
            SearchState.Loading -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(28.dp), color = Color(0xFF1D4ED8), strokeWidth = 3.dp)
            }
            SearchState.Empty -> Text(stringResource(R.string.addr_not_found), color = pal.muted, fontSize = 13.sp)
            is SearchState.Results -> s.items.forEach { result ->
                Column(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                        .border(1.dp, pal.line, RoundedCornerShape(12.dp))
                        .clickable { onLocationSelected(result.name, result.lat, result.lon) }
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                ) {
                    Text(result.name, color = pal.text, fontSize = 14.sp, fontWeight = FontWeight.W600, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The second line is skipped when the prediction's secondary text is blank.
                    if (result.address.isNotBlank()) {
                        Text(result.address, color = pal.muted, fontSize = 11.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }

        Text(
            stringResource(R.string.action_cancel),
            modifier = Modifier.fillMaxWidth().clickable(onClick = onCancel).padding(vertical = 12.dp),
            color = pal.muted,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Places matching [query] with their coordinates, under one session token. With a known user
 * position the search is biased to about ±0.5° around it and the results are ordered by
 * [DistanceComparator], nearest first; places without coordinates are left out.
 */
internal suspend fun searchAddresses(
    client: PlacesClient?,
    query: String,
    userLat: Double?,
    userLon: Double?,
): List<AddressResult> {
    // Without a client there is nothing to ask, so the result is empty and the sheet shows it as
    // not found.
    if (client == null) return emptyList()
    // One token covers the autocomplete request and every place fetch below, so they all belong to
    // a single Places session.
    val token = AutocompleteSessionToken.newInstance()
    val request = FindAutocompletePredictionsRequest.builder()
        .setQuery(query)
        .setSessionToken(token)
        .apply {
            // The bias is a box reaching 0.5° each way from the user. For a user at 52.2, 21.0 it
            // spans latitude 51.7 to 52.7 and longitude 20.5 to 21.5. It is only a bias, so places
            // outside the box can still be returned. No bias is set unless both coordinates are
            // known.
            if (userLat != null && userLon != null) setLocationBias(
                RectangularBounds.newInstance(
                    LatLng(userLat - 0.5, userLon - 0.5),
                    LatLng(userLat + 0.5, userLon + 0.5),
                ),
            )
        }
        .build()
    // Each prediction costs one fetchPlace call, and each call is awaited in turn, so N
    // predictions mean N requests made one after another. A failure in any of them throws out of
    // this function to the caller.
    val results = client.findAutocompletePredictions(request).await().autocompletePredictions.mapNotNull { p ->
        val fetch = FetchPlaceRequest.builder(p.placeId, listOf(Place.Field.LAT_LNG, Place.Field.DISPLAY_NAME))
            .setSessionToken(token)
            .build()
        val place = client.fetchPlace(fetch).await().place
        // A place without coordinates can't serve as a location and is dropped, so the result can
        // be shorter than the list of predictions.
        val latLng = place.latLng ?: return@mapNotNull null
        // The fetched display name is used first, and the prediction's primary text stands in when
        // the place has none. The prediction's secondary text becomes the address line.
        AddressResult(
            name = place.displayName ?: p.getPrimaryText(null).toString(),
            address = p.getSecondaryText(null).toString(),
            lat = latLng.latitude,
            lon = latLng.longitude,
        )
    }
    // Results are sorted only when both coordinates are known. Otherwise the order of the
    // predictions is kept.
    return if (userLat != null && userLon != null) results.sortedWith(DistanceComparator(userLat, userLon)) else results
}
