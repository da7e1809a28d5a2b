/*
 * Covers two workers. The first is the price preload, enqueued once with the app-open work when
 * the first activity starts. The second is the trial-ending reminder. The preload test blanks the
 * stored prices, runs the worker directly and reads its results back through ProductsManager. The
 * reminder test runs the worker with the notification permission denied and then granted, and
 * inspects the single notification posted.
 */
package com.telnozo.billing

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.TestWorkerBuilder
import com.telnozo.AppTestRunner
import com.telnozo.ai.R
import com.telnozo.fcm.PremiumReminderWorker
import com.telnozo.fcm.scheduleFinishTrialReminder
import com.telnozo.initializers.WorkersLifecycle
import com.telnozo.managers.ProductsManager
import com.telnozo.view.home.HomeActivity
import com.telnozo.view.project.results.ProjectResultsActivity
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PremiumWorkersTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so every call asks WorkManager for its instance instead of keeping one across
     * tests.
     */
    private val workManager get() = WorkManager.getInstance(app)

    /**
     * Keeps only the app-open entries that carry the preload worker's class-name tag.
     */
    private fun preloads() = workManager.getWorkInfosByTag(WorkersLifecycle.TAG_INITIAL_WORKS).get()
        .filter { PreLoadPremiumProductsWorker::class.java.name in it.tags }

    @Test
    fun firstActivityPreloadsTheStorePrices() {
        val weekly = app.getString(R.string.premium_weekly_no_trial)
        val yearly = app.getString(R.string.premium_yearly_trial)
        // The prices are blanked, and the trial time set to zero below, so the values read after
        // doWork can only come from this run.
        ProductsManager.setProductPrice(weekly, "")
        ProductsManager.setProductMicroPrice(weekly, "")
        ProductsManager.setProductTrialTime(yearly, 0)
        ActivityScenario.launch(HomeActivity::class.java).close()
        // single() fails if launching Home enqueued no preload or more than one.
        assertEquals(WorkInfo.State.ENQUEUED, preloads().single().state)
        // Run as WorkManager runs it.
        val result = runBlocking { TestListenableWorkerBuilder<PreLoadPremiumProductsWorker>(app).build().doWork() }
        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals("$4.99", ProductsManager.getProductPrice(weekly))
        // The micro price is the price times one million, as text: 4.99 becomes 4990000.
        assertEquals("4990000", ProductsManager.getProductMicroPrice(weekly))
        assertEquals("", ProductsManager.getProductIntroPrice(weekly))
        assertEquals(3, ProductsManager.getProductTrialTime(yearly))
        // Later activities enqueue nothing more.
        ActivityScenario.launch(ProjectResultsActivity::class.java).close()
        // Still one entry, so starting a second activity adds no further preload.
        assertEquals(1, preloads().size)
    }

    @Test
    fun trialReminderRunsTwoDaysLaterAndOpensHome() {
        scheduleFinishTrialReminder(app)
        val reminder = workManager.getWorkInfosByTag("premium_reminder").get().single()
        assertTrue(PremiumReminderWorker::class.java.name in reminder.tags)
        // 48 hours is two days, or 172,800,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(48), reminder.initialDelayMillis)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // One builder is reused for both runs, and each build() gives a new worker.
        val worker = TestWorkerBuilder<PremiumReminderWorker>(app, Executors.newSingleThreadExecutor())
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // With the permission denied, the worker must post nothing.
        worker.build().doWork()
        assertEquals(0, notifications.allNotifications.size)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        worker.build().doWork()
        // single() also shows that the denied run left no notification behind.
        val posted = notifications.allNotifications.single()
        assertEquals("premium_reminder_channel", posted.channelId)
        assertEquals(app.getString(R.string.onboarding_trial_ending_notification), shadowOf(posted).contentText)
        // The saved intent of the content PendingIntent names the activity that tapping the
        // notification opens.
        assertEquals(HomeActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)
    }
}
