/*
 * Runs as a WorkManager coroutine job that calls BillingManager.getAvailableProducts and ignores
 * the value it returns.
 */
package com.telnozo.billing

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.telnozo.managers.BillingManager

class PreLoadPremiumProductsWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context,params) {
    override suspend fun doWork(): Result {
        BillingManager.getAvailableProducts()
        // Success is reported whenever the call returns, whatever products it found.
        return Result.success()
    }
}

private const val TAG = "PreLoadPremiumProductsWorker"
