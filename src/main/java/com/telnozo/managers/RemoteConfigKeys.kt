/*
 * String constants used as keys for remote config lookups.
 */
package com.telnozo.managers

object RemoteConfigKeys {

    const val KEY_EXAMPLE = "key_example"
}
