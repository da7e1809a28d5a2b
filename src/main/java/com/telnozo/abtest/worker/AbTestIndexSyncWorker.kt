/*
 * Background work that refreshes the remote parameters, downloads the A/B test index, and hands it
 * to ABTestManager for both copy and parameter tests. The parameter sync runs outside runCatching,
 * so an exception there propagates instead of becoming Result.failure.
 */
package com.telnozo.abtest.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.telnozo.abtest.parameters.RemoteParametersManager
import com.telnozo.managers.ABTestManager
import com.telnozo.managers.Injector
import com.telnozo.remote.repository.abtest.RemoteABTestDatasource
import com.telnozo.utils.onFailureLogError

/**
 * Initializes the ABTestManager with the A/B test index.
 *
 * It also syncs the Remote Config Parameters.
 */
class AbTestIndexSyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result {
        val context = applicationContext
        val httpClient = Injector.baseHttpClient()
        val abTestsDatasource =
            RemoteABTestDatasource(context, "abtests.json", httpClient)
        RemoteParametersManager.sync()
        return runCatching {
            abTestsDatasource.getABTests()
        }.apply {
            // Both init calls run only when the fetch succeeded; a fetch failure is logged and
            // mapped to Result.failure().
            if (isSuccess) {
                val tests = this.getOrThrow()
                ABTestManager.initCopiesAbTests(tests)
                ABTestManager.initParameterTests(tests)
            }
        }.map {
            Result.success()
        }
            .onFailureLogError()
            .getOrElse { Result.failure() }
    }
}
