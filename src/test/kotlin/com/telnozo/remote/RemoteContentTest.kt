/*
 * Exercises the remote content syncs against a local content root named by the telnozo.contentRoot
 * property: the project catalogue, in-app update versions, the A/B test index, audience validators
 * and remote parameters. Workers are either run directly through runWorker, or enqueued by
 * launching an activity and then polled through WorkManager. Creating a file named DOWN under the
 * content root makes the server fail. Each test deletes that file in a finally block so later
 * tests find the server up. The assertions check both what a sync cached in the files directory
 * and what the repositories and managers then answer.
 */
package com.telnozo.remote

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.telnozo.AppTestRunner
import com.telnozo.abtest.EngagementUserAudienceValidator
import com.telnozo.abtest.RecurringUserAudienceValidator
import com.telnozo.abtest.TestAudienceValidatorFactory
import com.telnozo.abtest.TestValuesStore
import com.telnozo.abtest.parameters.RemoteParametersManager
import com.telnozo.abtest.worker.AbTestIndexSyncWorker
import com.telnozo.ai.R
import com.telnozo.managers.ABTestManager
import com.telnozo.managers.Injector
import com.telnozo.managers.LocalFileManager
import com.telnozo.managers.RemoteConfigKeys
import com.telnozo.managers.RemoteConfigManager
import com.telnozo.managers.SettingsManager
import com.telnozo.model.ABTestRemote
import com.telnozo.model.InAppUpdateConfiguration
import com.telnozo.model.ProjectJson
import com.telnozo.model.TestStatus
import com.telnozo.model.toAiProjectScreens
import com.telnozo.remote.repository.appupdates.InAppUpdateRepository
import com.telnozo.remote.repository.appupdates.InAppUpdateResourceWorker
import com.telnozo.remote.repository.onboarding.OnboardingResourceWorker
import com.telnozo.remote.repository.project.AiProjectRepository
import com.telnozo.remote.repository.project.AiProjectResourceWorker
import com.telnozo.remote.repository.project.getStaticProjectScreens
import com.telnozo.time.DateProvider
import com.telnozo.utils.getAppPreferences
import com.telnozo.utils.getCurrentDate
import com.telnozo.utils.serializer
import com.telnozo.view.onboarding.OnboardingSplashActivity
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class RemoteContentTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val contentRoot = File(System.getProperty("telnozo.contentRoot")!!)

    /**
     * Builds the worker for the application context and calls doWork on the calling thread. The
     * Result comes back without any WorkManager scheduling.
     */
    private inline fun <reified W : CoroutineWorker> runWorker() =
        runBlocking { TestListenableWorkerBuilder<W>(app).build().doWork() }

    @Test
    fun projectCatalogueSyncKeepsItsOwnCacheBesideOnboarding() {
        // Both syncs run before the comparison, so a match shows that the onboarding sync left the
        // project catalogue cache intact.
        assertEquals(ListenableWorker.Result.success(), runWorker<AiProjectResourceWorker>())
        assertEquals(ListenableWorker.Result.success(), runWorker<OnboardingResourceWorker>())
        val served = serializer().decodeFromString<ProjectJson>(
            File(contentRoot, "v1/android/clothes/en/project.json").readText()
        )
        // The expected list is the static screens followed by the served document's screens, in
        // that order.
        assertEquals(
            getStaticProjectScreens() + served.toAiProjectScreens(),
            Injector.inject<AiProjectRepository>().processedAiProjectScreens
        )
    }

    @Test
    fun launchSyncsInAppUpdateVersionsElseTheAssetAnswersWhileServerIsDown() {
        val repository = Injector.inject<InAppUpdateRepository>()
        val cache = File(app.filesDir, LocalFileManager.InAppUpdateFiles.INDEX)
        // While DOWN exists, the launch's sync fails, no index file is written, and the repository
        // answers the bundled versions 1.0.0 and 1.3.0. After the file is deleted, the same launch
        // path succeeds, and the cached 1.2.0 and 1.4.0 take over.
        val down = File(contentRoot, "DOWN").apply { createNewFile() }
        try {
            assertEquals(WorkInfo.State.FAILED, launchAndAwaitInAppUpdateSync())
        } finally {
            down.delete()
        }
        assertFalse(cache.exists())
        assertEquals(InAppUpdateConfiguration("1.0.0", "1.3.0"), repository.getAppUpdateVersions().config)
        assertEquals(WorkInfo.State.SUCCEEDED, launchAndAwaitInAppUpdateSync())
        assertTrue(cache.exists())
        assertEquals(InAppUpdateConfiguration("1.2.0", "1.4.0"), repository.getAppUpdateVersions().config)
    }

    /** Launches the splash as the launcher does and waits for the in-app update sync it enqueued. */
    private fun launchAndAwaitInAppUpdateSync(): WorkInfo.State {
        val workManager = WorkManager.getInstance(app)
        val tag = InAppUpdateResourceWorker::class.java.name
        // Ids of tagged work from earlier launches are remembered, so only the sync that this
        // launch enqueues is awaited.
        val earlier = workManager.getWorkInfosByTag(tag).get().map { it.id }
        // A device's package manager names the app's process after its package; Robolectric leaves
        // it null, and WorkManager then takes this for a secondary process and runs no work.
        app.applicationInfo.processName = app.packageName
        Robolectric.buildActivity(OnboardingSplashActivity::class.java).setup()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds and idles the main looper on each pass so the activity's
        // posted work can run. singleOrNull gives null while no new sync exists, and also if more
        // than one appears.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val sync = workManager.getWorkInfosByTag(tag).get().singleOrNull { it.id !in earlier }
            if (sync != null && sync.state.isFinished) return sync.state
            Thread.sleep(20)
        }
        throw AssertionError("the launch's in-app update sync did not finish")
    }

    @Test
    fun abTestSyncStoresVariantsCopiesAndSuperProperties() {
        // Creating any activity enqueues the A/B index sync, as the ENQUEUED check proves. The
        // test then runs the worker itself rather than waiting for the queue.
        Robolectric.buildActivity(ComponentActivity::class.java).create()
        val enqueued = WorkManager.getInstance(app).getWorkInfosByTag(AbTestIndexSyncWorker::class.java.name).get()
        assertTrue(enqueued.any { it.state == WorkInfo.State.ENQUEUED })
        assertEquals(ListenableWorker.Result.success(), runWorker<AbTestIndexSyncWorker>())

        val copyVariant = ABTestManager.getAbTestValue("paywall_copy")
        // The stored copy follows the variant this install was assigned, so the expected text is
        // chosen from that variant. The same variant must also appear as a Mixpanel super
        // property.
        val copy = if (copyVariant == "A") "Try every look" else "Unlimited try-ons"
        assertEquals(mapOf("paywall_title" to copy), TestValuesStore(app.getAppPreferences()).getABTestCopies())
        val mixpanel = MixpanelAPI.getInstance(app, app.getString(R.string.mixpanel_key), true)
        assertEquals(copyVariant, mixpanel.superProperties.getString("paywall_copy"))
        // The parameter test's variant B answers its own value; A answers the synced parameter.
        val parameterVariant = ABTestManager.getAbTestValue("example_parameter")
        assertEquals(if (parameterVariant == "B") 7 else 2, RemoteParametersManager.getInt("key_example", 0))

        // A server error leaves the synced index in place.
        val index = File(app.filesDir, "abtests.json")
        // The index text is captured before the failing run, so the final comparison proves that a
        // failure leaves the file unchanged.
        val synced = index.readText()
        val down = File(contentRoot, "DOWN").apply { createNewFile() }
        try {
            assertEquals(ListenableWorker.Result.failure(), runWorker<AbTestIndexSyncWorker>())
        } finally {
            down.delete()
        }
        assertEquals(synced, index.readText())
    }

    @Test
    fun audienceValidatorsKeepOutUsersOutsideTheTestAudience() {
        // The factory validator accepts a running two-variant test open to all languages. Each
        // copy below then changes one condition so that it leaves this user out.
        val validator = TestAudienceValidatorFactory.create()
        val open = ABTestRemote(name = "t", status = TestStatus.running, variants = 2, language = "all")
        assertTrue(validator.isReady(open))
        SettingsManager.setSubscriptionStatus("free")
        val group = SettingsManager.getPopulationGroup()
        // When the group lies in 1..10, group % 10 + 1 is another group in the same range; for
        // example, 3 gives 4 and 10 gives 1.
        listOf(
            open.copy(language = "xx"),
            open.copy(populations = listOf(group % 10 + 1)),
            open.copy(onboardingComplete = SettingsManager.isFirstTimeApp),
            open.copy(subscriptionStatus = listOf("subscribed")),
        ).forEach { assertFalse(it.toString(), validator.isReady(it)) }

        // Ten days later: first session and last open (as the splash stores it) are ten days ago.
        SettingsManager.dateOpen = getCurrentDate()
        // Both validators get a clock ten days ahead, so both day counts read 10. A maximum of 3
        // therefore excludes the user, and a window of 9..11 admits them.
        val later = object : DateProvider {
            override fun now() = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10))
        }
        val recurring = RecurringUserAudienceValidator(dateProvider = later)
        val engaged = EngagementUserAudienceValidator(dateProvider = later)
        assertFalse(recurring.isReady(open.copy(maxDaysSinceFirstSession = 3)))
        assertTrue(recurring.isReady(open.copy(minDaysSinceFirstSession = 9, maxDaysSinceFirstSession = 11)))
        assertFalse(engaged.isReady(open.copy(maxDaysSinceLastAppEngagement = 3)))
        assertTrue(engaged.isReady(open.copy(minDaysSinceLastAppEngagement = 9, maxDaysSinceLastAppEngagement = 11)))
    }

    @Test
    fun remoteParametersAnswerFromSyncElseAssetAndRemoteConfigFromDefaults() {
        // Before the sync, the parameter answers 1 from the bundled asset. After the sync, it
        // answers the synced 2.
        assertEquals(1, RemoteParametersManager.getInt("key_example", 0))
        runBlocking { RemoteParametersManager.sync() }
        assertEquals(2, RemoteParametersManager.getInt("key_example", 0))

        var fetched = false
        // The callback is only seen after the main looper idles. The asserted 3 then comes from
        // the defaults.
        RemoteConfigManager.fetch { fetched = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fetched)
        assertEquals(3L, RemoteConfigManager.getLong(RemoteConfigKeys.KEY_EXAMPLE))
    }
}
