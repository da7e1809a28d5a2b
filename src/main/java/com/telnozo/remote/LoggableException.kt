/*
 * A Throwable that carries a map of extra key-value pairs for logging.
 */
package com.telnozo.remote

class LoggableException(message: String?, cause: Throwable? = null, val params: Map<String, Any> = emptyMap()) :
    Throwable(message, cause)
