/*
 * Builds a Retrofit client for the AI host and declares three multipart POST calls, each uploading
 * an image and returning a GenerateProjectResponse. create() reads remoteAiHost when it runs, so
 * the system property must be set before that call. Each request passes through the app header,
 * metrics and logging interceptors in that order. Callers get the raw Response and must check its
 * code themselves, for instance by handing a failed one to createLoggableException.
 */
package com.telnozo.remote

import com.telnozo.remote.network.AppHeadersInterceptor
import com.telnozo.remote.network.MetricsInterceptor
import com.telnozo.remote.repository.generate.GenerateProjectResponse
import com.telnozo.utils.gsonDefault
import java.util.concurrent.TimeUnit
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The system property telnozo.aiHost, when set, replaces the default host.
 */
val remoteAiHost get() = System.getProperty("telnozo.aiHost") ?: "https://ai.remote.example"

interface RemoteAiService {
    companion object {
        /**
         * Converters are tried in the order they are added: the scalars converter claims String
         * and primitive bodies, and Gson handles everything else, including
         * GenerateProjectResponse.
         */
        fun create(): RemoteAiService = Retrofit.Builder()
            .baseUrl(remoteAiHost)
            .client(client())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gsonDefault()))
            .build()
            .create(RemoteAiService::class.java)

        /**
         * Each create() call builds a fresh OkHttpClient. MetricsInterceptor strips the MT-CONTEXT
         * header before the logging interceptor and the server see the request, and its timing
         * covers everything after it in the chain.
         */
        private fun client() = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(AppHeadersInterceptor())
            .addInterceptor(MetricsInterceptor())
            .addInterceptor(HttpLoggingInterceptor())
            .build()
    }

    /**
     * The paths start with a slash, so Retrofit resolves them against the host root and drops any
     * path in the base URL.
     */
    @Multipart
    @POST("/v1/android/{app}/{language}/design/with_referenced_image/{image_uid}")
    suspend fun generateFromReference(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("image_uid") imageUid: String,
        @Part image: MultipartBody.Part,
        @Part reference: MultipartBody.Part,
    ): Response<GenerateProjectResponse>

    /**
     * Sends the prompt as the multipart part named data, next to the image.
     */
    @Multipart
    @POST("/v1/android/{app}/{language}/design/with_user_prompt/{image_uid}")
    suspend fun generateFromPrompt(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("image_uid") imageUid: String,
        @Part image: MultipartBody.Part,
        @Part("data") prompt: RequestBody,
    ): Response<GenerateProjectResponse>

    /**
     * Has the same shape as generateFromPrompt; only the path segment and the content of the data
     * part differ.
     */
    @Multipart
    @POST("/v1/android/{app}/{language}/design/with_items/{image_uid}")
    suspend fun generateFromSelection(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("image_uid") imageUid: String,
        @Part image: MultipartBody.Part,
        @Part("data") data: RequestBody,
    ): Response<GenerateProjectResponse>
}
