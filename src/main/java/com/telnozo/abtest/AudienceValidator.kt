package com.telnozo.abtest

import com.telnozo.model.ABTestRemote

interface AudienceValidator {
    val key: String
    /**
     * Accepts every test unless overridden; Default relies on this.
     */
    fun isReady(abTest: ABTestRemote): Boolean = true

    companion object {
        val Default: AudienceValidator = object : AudienceValidator {
            override val key: String
                get() = "Default"
        }
    }
}
