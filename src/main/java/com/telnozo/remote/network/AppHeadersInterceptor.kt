/*
 * Stamps every outgoing request with OS, OS version and app version headers; header() replaces any
 * existing value, so each name is sent once.
 */
package com.telnozo.remote.network

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class AppHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder().header(
            "MT-OS", "android"
        ).header(
            "MT-OS-VERSION", Build.VERSION.SDK_INT.toString()
        ).header(
            "MT-APP-VERSION", "1.3.0 (22)"
        ).build()
    )
}
