/*
 * Backs the account screen with the Firebase user's name and email, a locally stored avatar URI,
 * the account types from the backend, and progress states for saving the name and for status
 * requests. On creation it loads the profile from the API and normalizes its account types. When
 * the remote avatar URL differs from the cached one, it downloads the image, stores it as a PNG in
 * app storage and records both the local URI and the remote URL in settings. Sign-out and account
 * deletion both clear local space and point data, sign in anonymously and recreate a personal
 * space before calling back.
 */
package com.calvarix.waypoint.app.ui.screen.account

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvarix.waypoint.app.R
import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.remote.WayPointApi
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.tasks.await

/**
 * ViewModel powiązane z ekranem konta.
 */
@HiltViewModel
class AccountViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settings: SettingsDataStore,
    private val api: WayPointApi,
    private val spaceRepository: SpaceRepository,
    private val pointRepository: PointRepository
) : ViewModel() {

    private val auth = FirebaseAuth.getInstance()

    /**
     * Seeded once from the user at construction, while email reads currentUser on every access.
     */
    val displayName = MutableStateFlow(auth.currentUser?.displayName.orEmpty())
    val email: String
        get() = auth.currentUser?.email.orEmpty()

    /**
     * Eagerly starts collecting at construction, so the value is null until settings first emits.
     */
    val avatarUri: StateFlow<String?> = settings.avatarUri
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Written only by saveDisplayName and resetSaveState; Error carries the exception message or a
     * fixed fallback.
     */
    sealed interface SaveState {
        data object Idle : SaveState
        data object Loading : SaveState
        data object Success : SaveState
        data class Error(val msg: String) : SaveState
    }

    private val _saveState = MutableStateFlow<SaveState>(SaveState.Idle)
    val saveState: StateFlow<SaveState> = _saveState

    // --- Typy kont ----------------------------------------------------------

    private val _accountTypes =
        MutableStateFlow<Set<AccountType>>(setOf(AccountType.PRIVATE))
    /**
     * Holds {PRIVATE} until loadAccountTypes replaces it, and keeps it if the profile request
     * fails or returns no body.
     */
    val accountTypes: StateFlow<Set<AccountType>> = _accountTypes

    /**
     * Shared by the official and social requests, each of which keeps its own flow.
     */
    sealed interface RequestState {
        data object Idle : RequestState
        data object Loading : RequestState
        data object Sent : RequestState
        data object Error : RequestState
    }

    private val _requestOfficialState =
        MutableStateFlow<RequestState>(RequestState.Idle)
    val requestOfficialState: StateFlow<RequestState> = _requestOfficialState

    private val _requestSocialState =
        MutableStateFlow<RequestState>(RequestState.Idle)
    val requestSocialState: StateFlow<RequestState> = _requestSocialState

    init {
        loadAccountTypes()
    }

    private fun loadAccountTypes() {
        viewModelScope.launch {
            // Any exception or null body ends the load silently, leaving the default types and the
            // avatar untouched.
            val dto = runCatching { api.getMe() }.getOrNull()?.body() ?: return@launch
            // Entries for which toAccountType returns null are dropped.
            val parsed = dto.accountTypes.mapNotNull { it.toAccountType() }.toSet()
            val hasOfficialOrSocial = parsed.any { it != AccountType.PRIVATE }
            // PRIVATE is removed when any other type is present, e.g. {PRIVATE, X} becomes {X}. An
            // empty result becomes {PRIVATE}, and a set holding only PRIVATE stays {PRIVATE}.
            val normalized = when {
                parsed.isEmpty() -> setOf(AccountType.PRIVATE)
                hasOfficialOrSocial -> parsed - AccountType.PRIVATE
                else -> parsed
            }
            _accountTypes.value = normalized

            val remoteUrl = dto.avatarUrl ?: return@launch
            val cachedUrl = settings.avatarRemoteUrl.first()
            // Comparing with the cached remote URL skips the download when the avatar is
            // unchanged.
            if (remoteUrl != cachedUrl) {
                // The Result is ignored; on failure the cached URL is not updated, so the next
                // load tries again.
                syncAvatarFile(remoteUrl)
            }
        }
    }

    /**
     * Runs on the IO dispatcher because readBytes blocks. If the bytes do not decode to a bitmap,
     * nothing is written and the Result is still a success.
     */
    private suspend fun syncAvatarFile(url: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val bytes = URL(url).readBytes()
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (bmp != null) {
                // A fixed file name, so each sync overwrites the previous avatar.
                val file = File(context.filesDir, "avatar.png")
                FileOutputStream(file).use { out ->
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                // The remote URL is saved only after the file is written, so an interrupted write
                // is retried later.
                settings.setAvatarUri(Uri.fromFile(file).toString())
                settings.setAvatarRemoteUrl(url)
            }
        }
    }

    fun requestOfficial() {
        // Ignores taps while a request is in flight; after Sent or Error a new request is allowed.
        if (_requestOfficialState.value is RequestState.Loading) return
        viewModelScope.launch {
            _requestOfficialState.value = RequestState.Loading
            // Counts as success whenever the call does not throw.
            val ok = runCatching { api.requestOfficial() }.isSuccess
            _requestOfficialState.value = if (ok) RequestState.Sent else RequestState.Error
        }
    }

    fun requestSocial() {
        // Same flow as requestOfficial, tracked in its own state.
        if (_requestSocialState.value is RequestState.Loading) return
        viewModelScope.launch {
            _requestSocialState.value = RequestState.Loading
            val ok = runCatching { api.requestSocial() }.isSuccess
            _requestSocialState.value = if (ok) RequestState.Sent else RequestState.Error
        }
    }

    /**
     * Only updates the in-memory value; nothing is persisted until saveDisplayName.
     */
    fun setDisplayName(value: String) {
        displayName.value = value
    }

    fun saveDisplayName() {
        viewModelScope.launch {
            _saveState.value = SaveState.Loading
            try {
                val profileUpdate = UserProfileChangeRequest.Builder()
                    .setDisplayName(displayName.value.trim())
                    .build()
                // With no signed-in user the safe calls skip the update and Success is still
                // reported.
                auth.currentUser?.updateProfile(profileUpdate)?.await()
                _saveState.value = SaveState.Success
            } catch (e: Exception) {
                _saveState.value = SaveState.Error(e.message ?: "Błąd")
            }
        }
    }

    /**
     * Replaces only the local URI; the cached remote URL stays, so the next load re-downloads only
     * if the server's URL changes.
     */
    fun setAvatarUri(uri: String) {
        viewModelScope.launch { settings.setAvatarUri(uri) }
    }

    /**
     * Usuwa konto użytkownika w backendzie i w Firebase, po czym loguje
     * anonimowo i zapewnia lokalną przestrzeń osobistą.
     * Wywołuje onDone() na głównym wątku po zakończeniu.
     */
    fun deleteAccount(onDone: () -> Unit) {
        // A failed deletion ends here: the user stays signed in and onDone is not called. Later
        // steps' failures are swallowed so the steps after them still run.
        viewModelScope.launch {
            // 1. Usuń konto w backendzie
            if (!runCatching { api.deleteAccount().isSuccessful }.getOrDefault(false)) return@launch
            // 2. Usuń konto Firebase
            try { auth.currentUser?.delete()?.await() } catch (e: Exception) { return@launch }
            // As in signOut, the deleted user's local data goes before the user changes.
            spaceRepository.clearLocalData()
            pointRepository.clearLocalData()
            // 3. Wyloguj z Firebase i zaloguj anonimowo
            auth.signOut()
            // A failed anonymous sign-in is ignored and the personal space is still ensured.
            try { auth.signInAnonymously().await() } catch (e: Exception) { }
            // 4. Upewnij się, że istnieje przestrzeń osobista dla anonimowej sesji
            spaceRepository.ensureAnonymousPersonalSpace(
                name              = context.getString(R.string.anon_personal_space_name),
                carName           = context.getString(R.string.anon_point_car),
                meetupName        = context.getString(R.string.anon_point_meetup),
                homeName          = context.getString(R.string.anon_point_home),
            )
            // Called on the main dispatcher of viewModelScope, and not at all if the ViewModel is
            // cleared first.
            onDone()
        }
    }

    /**
     * Returns to Idle so the screen can dismiss a finished save result.
     */
    fun resetSaveState() { _saveState.value = SaveState.Idle }

    /**
     * Wylogowuje użytkownika i przywraca sesję anonimową z przestrzenią
     * osobistą. Wywołuje [onDone] na głównym wątku po zakończeniu.
     */
    fun signOut(onDone: () -> Unit) {
        // Unlike deleteAccount, there is no early exit, so every step runs and onDone is always
        // reached unless the scope is cancelled.
        viewModelScope.launch {
            // 1. Wyczyść dane lokalne bieżącego użytkownika.
            spaceRepository.clearLocalData()
            pointRepository.clearLocalData()

            // 2. Wyloguj z Firebase i zaloguj anonimowo.
            auth.signOut()
            try { auth.signInAnonymously().await() } catch (e: Exception) { }

            // 3. Upewnij się, że istnieje lokalna przestrzeń osobista dla anonimowej sesji.
            spaceRepository.ensureAnonymousPersonalSpace(
                name              = context.getString(R.string.anon_personal_space_name),
                carName           = context.getString(R.string.anon_point_car),
                meetupName        = context.getString(R.string.anon_point_meetup),
                homeName          = context.getString(R.string.anon_point_home),
            )

            // 4. Powiadom wywołującego.
            onDone()
        }
    }
}
