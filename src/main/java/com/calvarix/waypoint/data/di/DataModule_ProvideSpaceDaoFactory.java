/*
 * Supplies SpaceDao for dependency injection by pulling the database from its provider on each get
 * call and handing it to the static provideSpaceDao. That method delegates to DataModule.INSTANCE
 * and refuses a null DAO, so both get and direct callers share one checked path.
 */
package com.calvarix.waypoint.data.di;

import com.calvarix.waypoint.data.db.WayPointDatabase;
import com.calvarix.waypoint.data.db.dao.SpaceDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataModule_ProvideSpaceDaoFactory implements Factory<SpaceDao> {
  private final Provider<WayPointDatabase> dbProvider;

  public DataModule_ProvideSpaceDaoFactory(Provider<WayPointDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SpaceDao get() {
    return provideSpaceDao(dbProvider.get());
  }

  public static DataModule_ProvideSpaceDaoFactory create(Provider<WayPointDatabase> dbProvider) {
    return new DataModule_ProvideSpaceDaoFactory(dbProvider);
  }

  public static SpaceDao provideSpaceDao(WayPointDatabase db) {
    // A null returned by the module method makes checkNotNullFromProvides throw here rather than
    // later at a use site.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideSpaceDao(db));
  }
}
