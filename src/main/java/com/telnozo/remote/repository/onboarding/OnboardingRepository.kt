/*
 * Serves onboarding screens from a disk cache, falling back to bundled assets while that cache is
 * empty; sync refreshes the cache from the remote source.
 */
package com.telnozo.remote.repository.onboarding

import com.telnozo.model.Screen
import com.telnozo.utils.asEmptySuccess

class OnboardingRepository(
	private val assetsOnboardingDatasource: AssetsOnboardingDatasource,
	private val remoteOnboardingDatasource: RemoteOnboardingDatasource,
	private val diskOnboardingDatasource: DiskOnboardingDatasource
) {

	/**
	 * Read anew on each access, so screens stored by a later sync appear on the next read.
	 */
	val onboardingScreens: List<Screen> get() = with(diskOnboardingDatasource.getOnboardingScreens()) {
		if (isEmpty()) {
			assetsOnboardingDatasource.getOnboardingScreens()
		} else {
			this
		}
	}

	suspend fun sync(): Result<Unit> {
		return runCatching {
			val onboardingJson = remoteOnboardingDatasource.getOnboarding()
			diskOnboardingDatasource.put(onboardingJson)
		}.asEmptySuccess()
	}
}
