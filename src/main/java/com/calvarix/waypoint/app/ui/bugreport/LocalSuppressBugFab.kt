package com.calvarix.waypoint.app.ui.bugreport

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf

/**
 * Licznik żądań ukrycia przycisku zgłaszania błędów.
 *
 * Licznik zamiast flagi pozwala kilku miejscom niezależnie zgłaszać ukrycie
 * bez nadpisywania się nawzajem.
 */
val LocalSuppressBugFab = compositionLocalOf<MutableState<Int>> {
    mutableStateOf(0)
}

/**
 * Akcja otwierająca formularz zgłoszenia błędu; domyślnie nic nie robi.
 */
val LocalOpenBugReport = compositionLocalOf<() -> Unit> {
    {}
}

/**
 * Zwiększa licznik [LocalSuppressBugFab] na czas obecności w kompozycji
 * i zmniejsza go (nie poniżej zera) po jej opuszczeniu.
 */
@Composable
fun SuppressBugFabWhileVisible() {
    val state = LocalSuppressBugFab.current
    // Keyed on Unit, so the count goes up once per entry into composition, not on each
    // recomposition.
    DisposableEffect(Unit) {
        state.value = state.value + 1
        onDispose {
            // Clamped at zero so an extra dispose can never make the counter negative.
            state.value = (state.value - 1).coerceAtLeast(0)
        }
    }
}

/**
 * Tworzy nowy licznik dla [LocalSuppressBugFab].
 */
fun newSuppressBugFabState(): MutableState<Int> = mutableStateOf(0)
