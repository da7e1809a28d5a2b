/*
 * Times each request and reports it to AnalyticsManager as an "API Request Completed" event. The
 * MT-CONTEXT header is read for the event and stripped before sending, so callers can tag requests
 * without the server seeing the tag.
 */
package com.telnozo.remote.network

import com.telnozo.managers.AnalyticsManager
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

@OptIn(ExperimentalTime::class)
class MetricsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // This is null when the caller set no tag, and the event then carries a null Context.
        val context = request.header(
            CONTEXT_HEADER
        )
        // The mark is taken before proceed, so the duration spans the rest of the chain and the
        // network; if proceed throws, nothing is reported.
        val (response, duration) = TimeSource.Monotonic.markNow().let {
            chain.proceed(
                request.clearHeader()
            ) to it.elapsedNow()
        }
        AnalyticsManager.register(
            "API Request Completed", request.toParams() + mapOf(
                "Context" to context,
                "Duration" to duration.inWholeMilliseconds,
                "Code" to response.code,
                "RequestId" to response.header(
                    "x-amzn-RequestId", ""
                )
            )
        )
        return response
    }

    private fun Request.toParams() = mapOf(
        "Domain" to url.host,
        "URL" to url.toString(),
        "URI" to (url.query ?: ""),
        "Path" to url.pathSegments,
        "Method" to method,
        "Params" to when {
            method == "GET" -> url.query ?: ""
            else -> ""
        }
    )

    private fun Request.clearHeader() = newBuilder()
        .removeHeader(
            CONTEXT_HEADER
        ).build()

    companion object {
        const val CONTEXT_HEADER = "MT-CONTEXT"
    }
}
