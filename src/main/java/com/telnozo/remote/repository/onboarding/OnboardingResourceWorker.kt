/*
 * WorkManager job that runs the onboarding repository's sync and reports its outcome as success or
 * failure, so a failed sync is not retried.
 */
package com.telnozo.remote.repository.onboarding

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.telnozo.managers.Injector

class OnboardingResourceWorker(
	context: Context,
	params: WorkerParameters
) : CoroutineWorker(context, params) {

	override suspend fun doWork(): Result {
		val repository = Injector.injectors[OnboardingRepository::class]?.value as OnboardingRepository
		repository.sync().fold(
			onSuccess = {
				return Result.success()
			},
			onFailure = {
				return Result.failure()
			}
		)
	}
}
