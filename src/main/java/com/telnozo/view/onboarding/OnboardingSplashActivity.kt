/*
 * Routes each app launch: it shows the splash (system splash on API 31 and above, the app theme
 * below that), starts three one-time background workers, then decides in a coroutine whether to
 * show onboarding. shouldShowOnboarding answers from SettingsManager.isFirstTimeApp. On a first
 * run, onCreate puts the onboarding composable on screen. Otherwise it sends the user to project
 * creation or home and closes the splash. For returning users the decision step also records a
 * first-open date and waits briefly.
 */
package com.telnozo.view.onboarding

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.telnozo.BaseActivity
import com.telnozo.ai.R
import com.telnozo.managers.Injector
import com.telnozo.managers.ProjectsManager
import com.telnozo.managers.SettingsManager
import com.telnozo.remote.repository.appupdates.InAppUpdateResourceWorker
import com.telnozo.remote.repository.onboarding.OnboardingResourceWorker
import com.telnozo.remote.repository.project.AiProjectResourceWorker
import com.telnozo.utils.getCurrentDate
import com.telnozo.view.home.HomeActivity
import com.telnozo.view.project.CreateProjectActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OnboardingSplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen is used only on API 31 and above, before super.onCreate as it must
        // be. Older devices get the app theme set directly instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            installSplashScreen()
        } else {
            setTheme(R.style.AiTheme)
        }
        super.onCreate(savedInstanceState)
        // The workers are enqueued on every launch, before the onboarding decision, so resources
        // start loading whether or not onboarding is shown.
        val workRequestOnboarding = OneTimeWorkRequestBuilder<OnboardingResourceWorker>().build()
        val workRequestResources = OneTimeWorkRequestBuilder<AiProjectResourceWorker>().build()
        val workRequestInAppUpdate = OneTimeWorkRequestBuilder<InAppUpdateResourceWorker>().build()
        val workManager = WorkManager.getInstance(Injector.context)
        // The three requests go in one enqueue call with no chaining, so WorkManager keeps no
        // ordering or dependency between them.
        workManager.enqueue(listOf(workRequestOnboarding, workRequestResources, workRequestInAppUpdate))

        // lifecycleScope cancels this coroutine if the activity is destroyed before the decision
        // completes, so no navigation happens on a dead activity.
        lifecycleScope.launch {
            val showOnboarding = shouldShowOnboarding()
            if (showOnboarding) {
                // This branch does not finish the activity; it stays alive to host the onboarding
                // UI.
                setContent {
                    AppClothes()
                }
            } else {
                openMainOrProjectCreation()
            }
        }
    }

    /**
     * The target is chosen by project count: with zero projects the user goes to
     * CreateProjectActivity, and with one or more to HomeActivity.
     */
    private fun openMainOrProjectCreation() {
        val newIntent = if(ProjectsManager.projects.isEmpty()) {
            Intent(this, CreateProjectActivity::class.java)
        } else {
            Intent(this, HomeActivity::class.java)
        }
        startActivity(newIntent)
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    /**
     * On a first run it returns true with no side effects. Every other launch returns false after
     * the date check and the 200 ms pause.
     */
    private suspend fun shouldShowOnboarding(): Boolean {
        val showOnboarding: Boolean
        if (SettingsManager.isFirstTimeApp) {
            showOnboarding = true
        } else {
            showOnboarding = false
            // The date is written only when missing or empty, so once stored it keeps the first
            // recorded open date across later launches.
            if (SettingsManager.dateOpen.isNullOrEmpty()) {
                SettingsManager.dateOpen = getCurrentDate()
            }
            // delay suspends rather than blocks, so the main thread stays responsive while the
            // splash is held for 200 ms before navigation.
            delay(200)
        }
        return showOnboarding
    }
}

/**
 * The onboarding splash of this flavour (clothes) inside AppTheme.
 */
@Composable
fun AppClothes() {
    OnboardingSplashActivityLambdas.themedSplashScreen()
}
