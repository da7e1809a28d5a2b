package com.telnozo.abtest.parameters

/**
 * Typed keys for the RemoteParametersManager getters; value is the key in the parameters file.
 */
enum class RemoteParameterKeys(val value: String)
