/*
 * Supplies PointDao for dependency injection: get pulls the database from its provider on every
 * call and passes it to the static providePointDao. That method asks DataModule.INSTANCE for the
 * DAO and rejects a null result, so get, and any direct caller of providePointDao, receives the
 * same checked DAO.
 */
package com.calvarix.waypoint.data.di;

import com.calvarix.waypoint.data.db.WayPointDatabase;
import com.calvarix.waypoint.data.db.dao.PointDao;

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
public final class DataModule_ProvidePointDaoFactory implements Factory<PointDao> {
  private final Provider<WayPointDatabase> dbProvider;

  public DataModule_ProvidePointDaoFactory(Provider<WayPointDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PointDao get() {
    return providePointDao(dbProvider.get());
  }

  public static DataModule_ProvidePointDaoFactory create(Provider<WayPointDatabase> dbProvider) {
    return new DataModule_ProvidePointDaoFactory(dbProvider);
  }

  public static PointDao providePointDao(WayPointDatabase db) {
    // checkNotNullFromProvides throws instead of handing on a null returned by the module method.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.providePointDao(db));
  }
}
