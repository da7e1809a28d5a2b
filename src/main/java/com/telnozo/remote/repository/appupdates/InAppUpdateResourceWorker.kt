/*
 * Background job that fetches the shared repository from the Injector registry, runs its sync and
 * reports the outcome to WorkManager.
 */
package com.telnozo.remote.repository.appupdates

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.telnozo.managers.Injector

class InAppUpdateResourceWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val repository = Injector.injectors[InAppUpdateRepository::class]?.value as InAppUpdateRepository

        val result = repository.sync()

        return if (result.isSuccess) {
            Result.success()
        } else {
            // A failed sync ends this run as failed rather than asking for a retry.
            Result.failure()
        }
    }
}
