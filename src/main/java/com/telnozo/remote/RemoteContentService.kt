package com.telnozo.remote

import com.telnozo.model.InAppUpdateJson
import com.telnozo.model.OnboardingJson
import com.telnozo.model.ProjectJson
import com.telnozo.remote.network.ABTestInterceptor
import com.telnozo.remote.network.AppHeadersInterceptor
import com.telnozo.remote.network.MetricsInterceptor
import com.telnozo.utils.gsonDefault
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The system property telnozo.contentHost, when set, replaces the default host.
 */
val remoteContentHost get() = System.getProperty("telnozo.contentHost") ?: "https://content.remote.example"
val apiToken = "YOUR_API_TOKEN"

interface RemoteContentService {
    companion object {
        fun create(): RemoteContentService = Retrofit.Builder()
            .baseUrl(remoteContentHost)
            .client(client())
            .addConverterFactory(GsonConverterFactory.create(gsonDefault()))
            .build()
            .create(RemoteContentService::class.java)

        /**
         * The language code of the device's default locale, read again on every call.
         */
        fun apiLanguage(): String = Locale.getDefault().language

        /**
         * Interceptors run in the order they are added: the token header first, then the A/B
         * variant check on the response, the app headers and the metrics, as in RemoteAiService.
         */
        private fun client() = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("x-api-key", apiToken).build())
            }
            .addInterceptor(ABTestInterceptor())
            .addInterceptor(AppHeadersInterceptor())
            .addInterceptor(MetricsInterceptor())
            .addInterceptor(HttpLoggingInterceptor())
            .build()
    }

    @GET("/v1/android/{type}/{language}/onboarding")
    suspend fun onboarding(
        @Path("type") type: String,
        @Path("language") language: String,
    ): Response<OnboardingJson>

    @GET("/v1/android/{app}/{language}/in_app_update")
    suspend fun inAppUpdate(
        @Path("app") app: String,
        @Path("language") language: String,
    ): Response<InAppUpdateJson>

    @GET("/v1/android/{product}/{language}/project")
    suspend fun project(
        @Path("product") product: String,
        @Path("language") language: String,
    ): Response<ProjectJson>
}
