/*
 * Supplies the WayPointApi for dependency injection: get resolves the Retrofit instance from its
 * provider on each call and passes it to the static provideWayPointApi. That method builds the API
 * through NetworkModule.INSTANCE and rejects a null result, so consumers always get a checked,
 * non-null WayPointApi.
 */
package com.calvarix.waypoint.data.di;

import com.calvarix.waypoint.data.remote.WayPointApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NetworkModule_ProvideWayPointApiFactory implements Factory<WayPointApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideWayPointApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WayPointApi get() {
    return provideWayPointApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideWayPointApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideWayPointApiFactory(retrofitProvider);
  }

  public static WayPointApi provideWayPointApi(Retrofit retrofit) {
    // The module builds the API from the given Retrofit; checkNotNullFromProvides throws if that
    // yields null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideWayPointApi(retrofit));
  }
}
