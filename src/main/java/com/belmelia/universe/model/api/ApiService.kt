package com.belmelia.universe.model.api

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every call is a form-encoded POST, so arguments travel as body fields, not as query parameters.
 */
interface ApiService {
    /**
     * Log in.
     */
    @FormUrlEncoded
    @POST(value = "/universe/index/login")
    suspend fun login(@Field("login") username: String, @Field("password") password: String): String

    /**
     * The token goes as a form field, and the reply is the JSON text, as the client has only the scalars converter.
     */
    @FormUrlEncoded
    @POST(value = "/universe/index/info")
    suspend fun getUserInfo(@Field("access_token") access_token: String): String

    /**
     * Set the name of the device.
     */
    @FormUrlEncoded
    @POST(value = "/universe/device/device-name")
    suspend fun setDeviceCustom(@Field("access_token") access_token: String, @Field("dev_id") dev_id: String,
                                @Field("dev_address") dev_address: String, @Field("device_name") device_name: String): String

    /**
     * Paths start with a slash, so they resolve against the root of this host.
     */
    companion object {
        const val BASE_URL = "https://api.service.example"
    }
}
