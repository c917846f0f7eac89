/*
 * Supplies WidgetInstanceDao for dependency injection: each get call resolves the database through
 * dbProvider and passes it to the static provideWidgetInstanceDao. That method obtains the DAO
 * from DataModule.INSTANCE and fails fast on null, so the dependency graph never receives a null
 * DAO.
 */
package com.calvarix.waypoint.data.di;

import com.calvarix.waypoint.data.db.WayPointDatabase;
import com.calvarix.waypoint.data.db.dao.WidgetInstanceDao;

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
public final class DataModule_ProvideWidgetInstanceDaoFactory implements Factory<WidgetInstanceDao> {
  private final Provider<WayPointDatabase> dbProvider;

  public DataModule_ProvideWidgetInstanceDaoFactory(Provider<WayPointDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public WidgetInstanceDao get() {
    return provideWidgetInstanceDao(dbProvider.get());
  }

  // Only wraps the provider; no database is resolved until get is called.
  public static DataModule_ProvideWidgetInstanceDaoFactory create(
      Provider<WayPointDatabase> dbProvider) {
    return new DataModule_ProvideWidgetInstanceDaoFactory(dbProvider);
  }

  public static WidgetInstanceDao provideWidgetInstanceDao(WayPointDatabase db) {
    // checkNotNullFromProvides throws when the module returns null instead of passing it on.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideWidgetInstanceDao(db));
  }
}
