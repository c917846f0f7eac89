/*
 * Supplies WayPointDatabase for injection. get() takes a Context from the provider at call time
 * and passes it to DataModule.provideDatabase. The static create and provideDatabase let the
 * component either build this factory or call the module directly.
 */
package com.calvarix.waypoint.data.di;

import android.content.Context;

import com.calvarix.waypoint.data.db.WayPointDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that builds WayPointDatabase from the application context through DataModule.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataModule_ProvideDatabaseFactory implements Factory<WayPointDatabase> {
  // Resolved on each get() rather than in the constructor, so the Context is looked up only when a
  // database is actually requested.
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WayPointDatabase get() {
    // Every get() builds a new database; the @Singleton scope is kept by the component, which
    // wraps this factory, not here.
    return provideDatabase(contextProvider.get());
  }

  public static DataModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDatabaseFactory(contextProvider);
  }

  public static WayPointDatabase provideDatabase(Context context) {
    // This call throws if the module returns null, so a null database never gets injected.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideDatabase(context));
  }
}
