/*
 * Passes each completed response's headers to ABTestManager, then returns the response unchanged;
 * a request that throws skips the check.
 */
package com.telnozo.remote.network

import com.telnozo.managers.ABTestManager
import okhttp3.Interceptor
import okhttp3.Response

class ABTestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request()
    ).also {
        ABTestManager.checkRemoteContentAbTest(
            it.headers
        )
    }

}
