/*
 * Fetches onboarding content of type "clothes" in the API language, returning the body only when
 * the response succeeds and has one; otherwise it throws a loggable exception built from the
 * response.
 */
package com.telnozo.remote.repository.onboarding

import com.telnozo.model.OnboardingJson
import com.telnozo.remote.RemoteContentService
import com.telnozo.remote.createLoggableException

class RemoteOnboardingDatasource(private val service: RemoteContentService) {
	suspend fun getOnboarding(): OnboardingJson {
		val response = internalFetch()
		return when {
			response.isSuccessful && response.body() != null -> response.body()!!
			else -> throw createLoggableException("Remote content error (onboarding)", response)
		}
	}

	private suspend fun internalFetch() = service.onboarding(type = "clothes", language = RemoteContentService.apiLanguage())
}
