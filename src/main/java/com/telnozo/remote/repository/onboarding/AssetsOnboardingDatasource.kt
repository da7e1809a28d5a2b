/*
 * Loads onboarding screens from the bundled onboarding.json asset by reading its bytes as text,
 * parsing them with Gson into OnboardingJson, then converting that to screens.
 */
package com.telnozo.remote.repository.onboarding

import android.content.Context
import com.telnozo.model.OnboardingJson
import com.telnozo.model.toOnboardingScreens
import com.telnozo.utils.gsonDefault
import com.telnozo.utils.onFailureLogError

class AssetsOnboardingDatasource(
    private val context: Context
) {
    /**
     * A failed asset read or Gson parse becomes null through getOrNull and then an empty list, so
     * callers never see that exception.
     */
    fun getOnboardingScreens() =
        runCatching {
            context.assets.open("onboarding.json")
                .use { it.readBytes() }
                .decodeToString()
        }
            .mapCatching {
                gsonDefault().fromJson(it, OnboardingJson::class.java)
            }
            .map { it.toOnboardingScreens() }
            .onFailureLogError()
            .getOrNull().orEmpty()
}
