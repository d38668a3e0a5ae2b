/*
 * Builds one shared Retrofit instance for ApiService.BASE_URL whose OkHttp client runs
 * ServerSetting.INTERCEPTOR on each request; replies stay raw strings through the scalars
 * converter.
 */
package com.belmelia.universe.model.api

import com.belmelia.universe.control.ServerSetting
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitClient {
    val RETROFIT: Retrofit = Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create())
            .baseUrl(ApiService.BASE_URL)
            .client(OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build()).build()

    private inline fun <reified T> create(): T = RETROFIT.create(T::class.java)

    /**
     * Declared after RETROFIT, which must already be built when object initialisation reaches this
     * line.
     */
    val api: ApiService = RETROFIT.create(ApiService::class.java)
}
