/*
 * Schedules one-off background work when the first activity is created. It cancels work under the
 * initial-works tag, then enqueues an AbTestIndexSyncWorker and a PreLoadPremiumProductsWorker
 * request carrying that tag. The tracker list is the only state: once it holds an entry, later
 * onActivityCreated calls do nothing, so the jobs are enqueued once per callback instance.
 */
package com.telnozo.initializers

import android.app.Activity
import android.os.Bundle
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.telnozo.abtest.worker.AbTestIndexSyncWorker
import com.telnozo.billing.PreLoadPremiumProductsWorker
import com.telnozo.managers.Injector
import com.telnozo.utils.logDebug

class WorkersLifecycle : ActivityLifecycleCallbacksAdapter {
    private val workManager: WorkManager

    constructor(workManager: WorkManager) {
        this.workManager = workManager
    }

    /**
     * Holds the simple class name of the first created activity; only whether it is empty is ever
     * checked.
     */
    private val tracker = mutableListOf<String>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (tracker.isEmpty()) {
            tracker.add(activity.javaClass.simpleName)

            logDebug(TAG, "Clear all jobs from tag $TAG_INITIAL_WORKS")
            // Cancels still-pending requests with this tag so the same jobs are not queued twice.
            clearWorks(workManager, TAG_INITIAL_WORKS)

            // INITIAL TASK (run every open)
            val initialWorkers = listOf(
                OneTimeWorkRequest.Builder(AbTestIndexSyncWorker::class.java),
                OneTimeWorkRequest.Builder(PreLoadPremiumProductsWorker::class.java)
            )

            logDebug("WorkManager", "enqueue initial jobs")
            // Enqueue run now jobs
            initialWorkers.forEach {
                // The tag goes on the builders before build(), so clearWorks can later cancel
                // these requests by tag.
                it.addTag(TAG_INITIAL_WORKS)
            }

            workManager.enqueue(
                initialWorkers.map { it.build() }
            )


            logDebug(TAG, "Enqueue periodic jobs")
        }
    }

    companion object {
        private const val TAG = "WorkersLifecycle"

        const val TAG_INITIAL_WORKS = "worker_initial_tasks"

        fun clearWorks(
            workManager: WorkManager = Injector.workManager,
            tag: String = ""
        ) {
            // An empty tag, which is the default, cancels all work in the WorkManager, not only
            // the tagged work.
            if (tag.isNotEmpty()) {
                workManager.cancelAllWorkByTag(tag)
            } else {
                workManager.cancelAllWork()
            }
        }
    }
}
