/*
 * Lets the user choose a coordinate by moving a full-screen map under a fixed center pin, shown in
 * a dialog, and hands the chosen latitude and longitude to onSave. MapPickerScreen wraps
 * MapPickerContent in the dialog; MapPickerContent holds all state (camera, search text,
 * predictions, loading, error, map type) and passes values and callbacks down to stateless
 * overlays: the pin, top bar, search card and bottom sheet. Typed text drives a debounced Places
 * autocomplete request biased around the current camera target; picking a suggestion fetches its
 * coordinates and animates the camera there. The saved point is always the camera target, which
 * map taps, drags and search picks all move.
 */
package com.calvarix.waypoint.app.ui.screen.editor.sheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.calvarix.waypoint.app.R

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Shows the picker as a dialog whose back press calls onCancel; tapping outside does not dismiss
 * it. The dialog stays on screen while this composable is in composition, so the caller must stop
 * composing it in response to onSave or onCancel.
 */
@Composable
fun MapPickerScreen(
    pointName: String,
    initialLat: Double,
    initialLon: Double,
    onSave: (lat: Double, lon: Double) -> Unit,
    onCancel: () -> Unit,
    satelliteAllowed: Boolean = false,
    onUpsell: () -> Unit = {},
) {
    // usePlatformDefaultWidth = false lets the content fill the whole screen, and
    // decorFitsSystemWindows = false lets it draw under the system bars, which is why the top bar
    // and search card add status-bar insets themselves.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
        ),
    ) {
        MapPickerContent(pointName, initialLat, initialLon, onSave, onCancel, satelliteAllowed, onUpsell)
    }
}

/**
 * Stateful body of the picker; the helper composables below receive values and callbacks only, so
 * every change of search text, predictions or camera goes through the state declared here.
 */
@Composable
private fun MapPickerContent(
    pointName: String,
    initialLat: Double,
    initialLon: Double,
    onSave: (lat: Double, lon: Double) -> Unit,
    onCancel: () -> Unit,
    satelliteAllowed: Boolean = false,
    onUpsell: () -> Unit = {},
) {
    // Initialised from satelliteAllowed only on first composition; remember has no key, so a later
    // change of the parameter does not reset the map type.
    var satellite by remember { mutableStateOf(satelliteAllowed) }
    val ctx = LocalContext.current
    // Scope tied to this composition; camera animations and place fetches launched in it are
    // cancelled when the picker leaves composition.
    val scope = rememberCoroutineScope()

    // rememberSaveable with the library's Saver keeps the camera across recreation such as
    // rotation; the initializer runs only the first time, so initialLat and initialLon set the
    // start position and later changes to them are ignored.
    val cameraPositionState = androidx.compose.runtime.saveable.rememberSaveable(
        saver = CameraPositionState.Saver,
    ) {
        CameraPositionState().apply {
            // Zoom 17 is also used by map taps and search picks, so each of those resets the zoom
            // to this level.
            position = CameraPosition.fromLatLngZoom(
                LatLng(initialLat, initialLon),
                17f,
            )
        }
    }
    // derivedStateOf reads position.target, so composables reading currentTarget recompose only
    // when the target changes; read inside lambdas such as save or the autocomplete bias, it
    // returns the value at the moment of the read.
    val currentTarget by remember { derivedStateOf { cameraPositionState.position.target } }

    // Search state
    var query by remember { mutableStateOf("") }
    // Latest autocomplete results; emptied on short or cleared queries, on errors and when a
    // suggestion is picked.
    var predictions by remember { mutableStateOf<List<PlacePrediction>>(emptyList()) }
    // True while a picked suggestion's coordinates are fetched and the camera animates; SearchCard
    // then shows a spinner instead of the clear button.
    var loadingDetails by remember { mutableStateOf(false) }
    // Shown in SearchCard in place of the hint; reset at the start of every autocomplete run that
    // is not suppressed.
    var searchError by remember { mutableStateOf<String?>(null) }
    // After a user picks a suggestion we set query to its primary text, which would
    // re-trigger the autocomplete LaunchedEffect and re-populate the dropdown.
    // This flag suppresses the next autocomplete cycle and is cleared on every new typed character.
    var suppressAutocomplete by remember { mutableStateOf(false) }

    // Null when the Places SDK has not been initialized; then autocomplete only clears predictions
    // and picks are ignored. Keyed on ctx so a new context builds a new client.
    val placesClient = remember(ctx) {
        if (Places.isInitialized()) Places.createClient(ctx) else null
    }
    // One token is shared by the autocomplete requests and the fetch that follows a pick, grouping
    // them as one Places session; the pick handler replaces it after each fetch so the next search
    // starts a new session. Held in a state object so later effect runs see the replacement.
    val sessionToken = remember { mutableStateOf(AutocompleteSessionToken.newInstance()) }

    // Autocomplete on query change (debounced 300ms)
    LaunchedEffect(query, suppressAutocomplete) {
        // Whenever query or suppressAutocomplete changes, the running effect is cancelled and
        // restarted. After a pick the flag is true, so the restart exits here and the list cleared
        // by the pick stays empty.
        if (suppressAutocomplete) return@LaunchedEffect
        searchError = null
        // Queries shorter than two characters, such as "a", clear the list without any network
        // call.
        if (query.length < 2 || placesClient == null) {
            predictions = emptyList()
            return@LaunchedEffect
        }
        // Debounce: typing "wa" then "war" within 300 ms cancels the first run during this delay,
        // so only "war" reaches the network.
        delay(300)
        // Read after the delay, so the bias uses where the camera is when the request is sent. The
        // box spans 0.5 degrees each way: a target of 52.0, 21.0 gives corners 51.5, 20.5 and
        // 52.5, 21.5.
        val bias = currentTarget
        // A location bias favours results inside the box without excluding results outside it.
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(query)
            .setSessionToken(sessionToken.value)
            .setLocationBias(
                RectangularBounds.newInstance(
                    LatLng(bias.latitude - 0.5, bias.longitude - 0.5),
                    LatLng(bias.latitude + 0.5, bias.longitude + 0.5),
                ),
            )
            .build()
        try {
            // await suspends until the Places task completes and rethrows its failure, which lands
            // in the catch below.
            val response = placesClient.findAutocompletePredictions(request).await()
            // Keeps only the place id needed for the later fetch and the two text lines shown in
            // each suggestion row.
            predictions = response.autocompletePredictions.map { p ->
                PlacePrediction(
                    placeId = p.placeId,
                    primary = p.getPrimaryText(null).toString(),
                    secondary = p.getSecondaryText(null).toString(),
                )
            }
        } catch (e: Exception) {
            // A newer query cancels this run; that is no search error.
            if (e is CancellationException) throw e
            // The message is cut to 60 characters so a long error text does not fill the card.
            searchError = "Błąd wyszukiwania: ${e.message?.take(60)}"
            predictions = emptyList()
        }
    }

    // Children are drawn in declaration order, so each later overlay sits above the map and the
    // ones before it: pin, map-type button, top bar, search card, then bottom sheet.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F172A)),
    ) {
        // Map (full screen — pin is a static overlay at screen center)
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState,
            properties = MapProperties(
                mapType = if (satellite) MapType.SATELLITE else MapType.NORMAL,
            ),
            uiSettings = MapUiSettings(
                zoomControlsEnabled = false,
                myLocationButtonEnabled = false,
                compassEnabled = false,
                mapToolbarEnabled = false,
                zoomGesturesEnabled = true,
                scrollGesturesEnabled = true,
                scrollGesturesEnabledDuringRotateOrZoom = true,
            ),
            onMapClick = { tapped ->
                scope.launch {
                    // Moving the camera target to the tapped point moves that point under the pin,
                    // so a tap selects it; the animation takes 450 ms and resets zoom to 17.
                    cameraPositionState.animate(
                        CameraUpdateFactory.newLatLngZoom(tapped, 17f),
                        450,
                    )
                }
            },
        )

        // Static center pin
        StaticCenterPin()

        // Map mode toggle (right side)
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 14.dp)
                .size(48.dp)
                .clip(CircleShape)
                .background(Color(0xFF1E293B).copy(alpha = 0.92f))
                .border(1.dp, Color(0xFF334155), CircleShape)
                .clickable {
                    // When satellite is not allowed the click never changes the map type and calls
                    // onUpsell instead.
                    if (satelliteAllowed) satellite = !satellite
                    else onUpsell()
                },
            contentAlignment = Alignment.Center,
        ) {
            // The glyph stands for the mode the button switches to; a small lock badge is added in
            // the corner while satellite is not allowed.
            Text(if (satellite) "🗺️" else "🛰️", fontSize = 21.sp)
            if (!satelliteAllowed) {
                Text(
                    "🔒",
                    modifier = Modifier.align(Alignment.BottomEnd).padding(2.dp),
                    fontSize = 12.sp,
                )
            }
        }


        // Top bar overlay
        MapTopBar(
            pointName = pointName,
            onBack = onCancel,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
        )

        // Search card overlay
        SearchCard(
            query = query,
            onQueryChange = { suppressAutocomplete = false; query = it },
            predictions = predictions,
            loading = loadingDetails,
            error = searchError,
            onClear = { suppressAutocomplete = false; query = ""; predictions = emptyList() },
            onPredictionPick = { pred ->
                if (placesClient == null) return@SearchCard
                suppressAutocomplete = true
                query = pred.primary
                predictions = emptyList()
                scope.launch {
                    // suppressAutocomplete was set before query changed, so the autocomplete
                    // effect restarted by the new query exits at once and does not refill the list
                    // cleared just before this launch.
                    loadingDetails = true
                    try {
                        // Only LAT_LNG is requested, since the camera move needs nothing else.
                        val request = FetchPlaceRequest.builder(pred.placeId, listOf(Place.Field.LAT_LNG))
                            .setSessionToken(sessionToken.value)
                            .build()
                        val latLng = placesClient.fetchPlace(request).await().place.latLng
                        // A place without coordinates leaves the camera where it is, with no error
                        // shown.
                        if (latLng != null) {
                            cameraPositionState.animate(
                                CameraUpdateFactory.newLatLngZoom(latLng, 17f),
                                450,
                            )
                        }
                    } catch (e: Exception) {
                        // A touch on the map cuts the camera move short; that is no error.
                        if (e is CancellationException) throw e
                        // Fetch and animation failures replace the hint text in SearchCard with
                        // the exception message.
                        searchError = e.message
                    } finally {
                        // finally runs on success, failure and cancellation, so the spinner always
                        // clears and a new session token is issued after every pick, even a failed
                        // one.
                        loadingDetails = false
                        sessionToken.value = AutocompleteSessionToken.newInstance()
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .windowInsetsPadding(WindowInsets.statusBars)
                .padding(start = 16.dp, end = 16.dp, top = 80.dp),
        )

        // Bottom sheet
        MapBottomSheet(
            coordinates = currentTarget,
            onSave = { onSave(currentTarget.latitude, currentTarget.longitude) },
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
        )
    }
}

// ── central pin ────────────────────────────────────────────────────────────

@Composable
private fun StaticCenterPin() {
    // Fills the map area and centers both layers, so the circle and pin line up with the map's
    // center, which is the camera target that gets saved.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Translucent circle at the center — visual anchor for the map center
        Box(
            modifier = Modifier
                .size(60.dp)
                .clip(CircleShape)
                .background(Color(0xFF1D4ED8).copy(alpha = 0.10f)),
        )
        // Pin — shifted up by half its height so the tip sits at the map center
        Box(
            modifier = Modifier
                .offset(y = (-19.5).dp)
                .size(width = 30.dp, height = 39.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The same TearDropShape is used for clip and border so the outline follows the filled
            // area exactly.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clip(TearDropShape())
                    .background(Color(0xFF1D4ED8))
                    .border(1.2.dp, Color(0xFF1E3A8A).copy(alpha = 0.5f), TearDropShape()),
            )
            // The icon sits in the round head of the pin, 3 dp from the top and 18 dp wide inside
            // the 30 dp pin.
            Image(
                painter = painterResource(R.drawable.ic_waypoint_tent),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 3.dp)
                    .size(18.dp),
            )
        }
    }
}

/**
 * Builds a pin outline in pixels with its tip at the bottom center (cx, h), the point
 * StaticCenterPin's offset places on the map center. Four cubic curves run tip to left side, left
 * side to top, top to right side and right side back to tip, mirrored about cx. For a 30 by 39 pin
 * the first curve goes from (15, 39) to (0, 11.7) with control points (0, 33.15) and (0, 24.18).
 */
private fun TearDropShape(): GenericShape = GenericShape { size, _ ->
    val w = size.width
    val h = size.height
    val cx = w / 2f
    val headBottomY = h * 0.62f
    moveTo(cx, h) // bottom point (tip)
    cubicTo(cx - w * 0.5f, h * 0.85f, 0f,        headBottomY, 0f,        h * 0.30f)
    // Upper left quarter of the head, ending at the top center; for the 30 by 39 pin that is (15,
    // 0).
    cubicTo(0f,            h * 0.13f, w * 0.13f, 0f,          cx,       0f)
    // Mirror of the previous curve: control x positions 0.87w and w reflect 0.13w and 0 about cx.
    cubicTo(w * 0.87f,     0f,        w,         h * 0.13f,   w,         h * 0.30f)
    // Mirror of the first curve back down to the tip; cx + 0.5 * w equals w, matching cx - w * 0.5
    // = 0 on the left side.
    cubicTo(w,             headBottomY, cx + 0.5f * w, h * 0.85f, cx,        h)
    close()
}

// ── top bar ────────────────────────────────────────────────────────────────

@Composable
internal fun MapTopBar(
    pointName: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The background is applied before the insets padding, so the opaque bar also fills the
    // status-bar area the dialog draws under.
    Row(
        modifier = modifier
            .background(Color(0xFF0F172A))
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = 12.dp)
            .padding(top = 8.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 40 dp circular back button; clicking it calls onBack, which MapPickerContent wires to
        // onCancel.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(Color(0xFF0F172A).copy(alpha = 0.85f))
                .border(1.dp, Color.White.copy(alpha = 0.1f), CircleShape)
                .clickable { onBack() },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.AutoMirrored.Outlined.ArrowBack,
                contentDescription = stringResource(R.string.action_back_cd),
                tint = Color.White,
            )
        }
        // Blank or whitespace-only names show a fixed fallback title; weight(1f) gives the title
        // the width left after the button, and long names are cut to one line with an ellipsis.
        Text(
            text = pointName.ifBlank { "Nowy punkt" },
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.W700,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

// ── search card ────────────────────────────────────────────────────────────

@Composable
private fun SearchCard(
    query: String,
    onQueryChange: (String) -> Unit,
    predictions: List<PlacePrediction>,
    loading: Boolean,
    error: String?,
    onClear: () -> Unit,
    onPredictionPick: (PlacePrediction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Stateless: it renders query, predictions, loading and error and reports edits, clears and
    // picks through the callbacks, so all search logic stays in MapPickerContent, which places
    // this card 80 dp below the status bar to clear the top bar.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF1D4ED8))
            .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(16.dp))
            .padding(14.dp),
    ) {
        Text(
            stringResource(R.string.mappicker_find_place),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.W700,
        )
        Spacer(Modifier.height(2.dp))
        // Shows the error text in a warning color when present, otherwise a fixed hint.
        Text(
            error ?: "Wpisz adres lub nazwę miejsca, albo tapnij mapę.",
            color = if (error != null) Color(0xFFFCA5A5) else Color.White.copy(alpha = 0.75f),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.W500,
        )
        Spacer(Modifier.height(10.dp))
        // The border and the search icon turn green once the field holds any text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
                .border(
                    1.dp,
                    if (query.isNotEmpty()) Color(0xFF22C55E).copy(alpha = 0.6f) else Color(0xFFE2E8F0),
                    RoundedCornerShape(10.dp),
                )
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Outlined.Search,
                contentDescription = null,
                tint = if (query.isNotEmpty()) Color(0xFF22C55E) else Color(0xFF94A3B8),
                modifier = Modifier.size(16.dp),
            )
            // Placeholder and text field share this Box; the placeholder is drawn beneath the
            // field only while the query is empty, since BasicTextField has no placeholder of its
            // own.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                if (query.isEmpty()) {
                    Text(
                        stringResource(R.string.mappicker_address_placeholder),
                        color = Color(0xFF94A3B8),
                        fontSize = 13.5.sp,
                    )
                }
                // Every edit goes to onQueryChange, which in MapPickerContent clears the suppress
                // flag so autocomplete runs again. The Search IME action only sets the keyboard
                // key; results come from query changes.
                BasicTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    textStyle = TextStyle(color = Color(0xFF0F172A), fontSize = 13.5.sp),
                    cursorBrush = SolidColor(Color(0xFF22C55E)),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                )
            }
            // The spinner takes priority: while a pick is loading, the clear button is hidden even
            // if text is present.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = Color(0xFF22C55E),
                    strokeWidth = 2.dp,
                )
            } else if (query.isNotEmpty()) {
                // onClear empties the query and predictions and clears the suppress flag.
                Text(
                    "✕",
                    color = Color(0xFF64748B),
                    fontSize = 16.sp,
                    modifier = Modifier.clickable { onClear() },
                )
            }
        }
        if (predictions.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // At most five suggestions are shown even if the request returns more; tapping a
                // row hands that prediction to onPredictionPick.
                predictions.take(5).forEach { p ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .clickable { onPredictionPick(p) }
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Icon(
                            Icons.Outlined.Search,
                            contentDescription = null,
                            tint = Color(0xFF94A3B8),
                            modifier = Modifier
                                .size(14.dp)
                                .padding(top = 2.dp),
                        )
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                p.primary,
                                color = Color(0xFFE2E8F0),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.W600,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            // The second line is omitted for blank secondary text, so such rows
                            // are one line tall.
                            if (p.secondary.isNotBlank()) {
                                Text(
                                    p.secondary,
                                    color = Color(0xFF94A3B8),
                                    fontSize = 11.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// ── bottom sheet ───────────────────────────────────────────────────────────

@Composable
private fun MapBottomSheet(
    coordinates: LatLng,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Displays the camera target and the save button; the coordinates arrive as a parameter, so
    // the sheet recomposes as the camera moves.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .background(Color(0xFF1E293B))
            .padding(horizontal = 24.dp)
            .padding(vertical = 6.dp)
            .padding(bottom = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Decorative handle bar; no gesture is attached to it.
        Box(
            modifier = Modifier
                .padding(top = 6.dp, bottom = 10.dp)
                .size(width = 36.dp, height = 4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(Color.White.copy(alpha = 0.22f)),
        )
        // RoundedCornerShape(999.dp) exceeds half of the chip's height, giving fully rounded ends.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .background(Color(0xFF06B6D4).copy(alpha = 0.10f))
                .border(1.dp, Color(0xFF06B6D4).copy(alpha = 0.35f), RoundedCornerShape(999.dp))
                .padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("📍", fontSize = 11.sp)
            // Locale.US keeps a period as the decimal separator on every device locale; four
            // decimals round 52.229676 to 52.2297.
            val coordsStr = String.format(
                java.util.Locale.US,
                "%.4f° N · %.4f° E",
                coordinates.latitude, coordinates.longitude,
            )
            Text(
                coordsStr,
                color = Color(0xFFA5F3FC),
                fontSize = 11.5.sp,
                fontWeight = FontWeight.W600,
            )
        }
        Spacer(Modifier.height(12.dp))
        Text(
            "Przesuń mapę palcem lub tapnij, żeby ustawić pin",
            color = Color(0xFFE2E8F0).copy(alpha = 0.8f),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
        )
        // The onSave passed in reads currentTarget when pressed, so the saved point is wherever
        // the camera center is at that moment.
        Button(
            onClick = onSave,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF22C55E),
                contentColor = Color(0xFF052E1A),
            ),
            shape = RoundedCornerShape(12.dp),
            contentPadding = PaddingValues(vertical = 14.dp),
        ) {
            Text(stringResource(R.string.mappicker_save_location), fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
}
