package com.calvarix.waypoint.data.di

import com.calvarix.waypoint.app.BuildConfig
import com.calvarix.waypoint.data.remote.AuthInterceptor
import com.calvarix.waypoint.data.remote.WayPointApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Retrofit requires the base URL to end with a slash. The system property
     * waypoint.backend.url points the app at another backend, such as the local stand-in.
     */
    private val BASE_URL: String
        get() = System.getProperty("waypoint.backend.url", "https://waypoint-backend.example/")

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor().apply {
            // A debug build logs headers and full request and response bodies for every call, a
            // release build nothing; the Authorization header is never written out.
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            redactHeader("Authorization")
        }
        // Interceptors run in the order added, so the logger sees the request after
        // AuthInterceptor has changed it.
        return OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor())
            .addInterceptor(logging)
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    @Provides
    @Singleton
    fun provideWayPointApi(retrofit: Retrofit): WayPointApi =
        retrofit.create(WayPointApi::class.java)
}
