// Stand-in for Firebase Remote Config's settings (there is no Remote Config server here): it only
// holds the values the app sets through the Builder.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(builder: Builder) {
    /**
     * Firebase's settings also hold a fetch timeout, 60 seconds by default, which this stub lacks.
     */
    val minimumFetchIntervalInSeconds: Long = builder.minimumFetchIntervalInSeconds

    class Builder {
        /** Twelve hours, Firebase's default minimum fetch interval. */
        var minimumFetchIntervalInSeconds: Long = 12L * 60 * 60
            private set

        fun setMinimumFetchIntervalInSeconds(duration: Long): Builder = apply {
            require(duration >= 0) { "Minimum interval between fetches must be non-negative: $duration" }
            minimumFetchIntervalInSeconds = duration
        }

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(this)
    }

    override fun toString(): String =
        "FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds=$minimumFetchIntervalInSeconds)"
}
