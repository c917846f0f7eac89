/*
 * Gives the singleton component one Room database file, waypoint.db, and provides its three DAOs
 * from that shared instance.
 */
package com.calvarix.waypoint.data.di

import android.content.Context
import androidx.room.Room
import com.calvarix.waypoint.data.db.WayPointDatabase
import com.calvarix.waypoint.data.db.dao.PointDao
import com.calvarix.waypoint.data.db.dao.SpaceDao
import com.calvarix.waypoint.data.db.dao.WidgetInstanceDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    /**
     * A schema version change with no matching migration drops and recreates the tables, so all
     * stored rows are lost.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): WayPointDatabase =
        Room.databaseBuilder(context, WayPointDatabase::class.java, "waypoint.db")
            .fallbackToDestructiveMigration()
            .build()

    /**
     * Unscoped, but every DAO comes from the single database above.
     */
    @Provides
    fun provideSpaceDao(db: WayPointDatabase): SpaceDao = db.spaceDao()

    @Provides
    fun providePointDao(db: WayPointDatabase): PointDao = db.pointDao()

    @Provides
    fun provideWidgetInstanceDao(db: WayPointDatabase): WidgetInstanceDao = db.widgetInstanceDao()
}
