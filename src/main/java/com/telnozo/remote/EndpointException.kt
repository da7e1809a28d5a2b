/*
 * Wraps a failed Retrofit response's HTTP code and status message into a LoggableException's
 * params.
 */
package com.telnozo.remote

import retrofit2.Response

fun createLoggableException(
    message: String?,
    response: Response<*>
) = LoggableException(
    message = message,
    params = mapOf(
        "code" to response.code(),
        "message" to response.message()
    )
)
