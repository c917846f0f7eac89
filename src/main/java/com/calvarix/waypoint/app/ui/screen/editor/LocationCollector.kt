/*
 * Feeds location fixes into the editor view model: updates viewer position and accuracy, checks
 * for a visit, and forwards the fix while sharing.
 */
package com.calvarix.waypoint.app.ui.screen.editor

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Null fixes are dropped, so the last known position stays in place.
 */
class LocationCollector(private val model: SpaceEditorViewModel) : FlowCollector<Location?> { override suspend fun emit(value: Location?) { if (value == null) return; model._viewerState.update { it.copy(myLat = value.latitude, myLon = value.longitude, myAccuracy = value.accuracy) }; model.maybeRecordVisit(); if (model._isSharingLocation.value) model.locationSharingRepo.updateMyLocation(model.spaceId.toString(), value.latitude, value.longitude) } }
