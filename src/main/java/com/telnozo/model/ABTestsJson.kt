package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
data class ABTestsJson(val version: String, val tests: Map<String, ABTestRemote> = mapOf())

/**
 * Each test's name is set to its map key.
 */
fun ABTestsJson.getABTests(): List<ABTestRemote> =
    tests.map { (key, value) -> value.copy(name = key) }
