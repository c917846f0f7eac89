/*
 * Hilt generates this interface's implementation on the singleton component, and code gets an
 * instance from there, for example with EntryPointAccessors.fromApplication.
 */
package com.calvarix.waypoint.widget

import com.calvarix.waypoint.data.prefs.SettingsDataStore
import com.calvarix.waypoint.data.repository.PointRepository
import com.calvarix.waypoint.data.repository.SpaceRepository
import com.calvarix.waypoint.data.repository.WidgetInstanceRepository
import com.calvarix.waypoint.data.service.LocationService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point giving the widgets access to application-scoped dependencies,
 * since they are not constructor-injected.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface WidgetEntryPoint {
    /**
     * Each accessor returns that component's binding for its type. Whether repeated calls share
     * one instance depends on how the binding is scoped, not on this interface.
     */
    fun pointRepo(): PointRepository
    fun spaceRepo(): SpaceRepository
    fun settings(): SettingsDataStore
    fun widgetRepo(): WidgetInstanceRepository
    fun locationService(): LocationService
}
