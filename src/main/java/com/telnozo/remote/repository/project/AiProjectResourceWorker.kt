/*
 * Runs as a WorkManager job that calls the repository's sync, reporting success once the remote
 * project is stored on disk and failure otherwise.
 */
package com.telnozo.remote.repository.project

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.telnozo.managers.Injector

class AiProjectResourceWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val repository: AiProjectRepository = Injector.injectors[AiProjectRepository::class]?.value as AiProjectRepository
        return try {
            // getOrThrow turns a failed Result into an exception, so the catch maps it to failure.
            repository.sync().getOrThrow()
            Result.success()
        } catch (ex: Throwable) {
            Result.failure()
        }
    }
}
