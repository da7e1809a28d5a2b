/*
 * Runs the onboarding flow inside a two-route NavHost, starting at "welcome" and moving to
 * "onboarding". The welcome screen is picked by build flavor. Its callback moves to onboarding and
 * drops welcome from the back stack. The two routes cross-fade over 1000 ms. When onboarding
 * finishes, the first-run flag is cleared, CreateProjectActivity is started and the hosting
 * activity is finished.
 */
package com.telnozo.view.onboarding

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.telnozo.BaseActivity
import com.telnozo.ai.BuildConfig
import com.telnozo.managers.SettingsManager
import com.telnozo.view.onboarding.welcome.OnboardingBarberWelcomeScreen
import com.telnozo.view.onboarding.welcome.OnboardingClothesWelcomeScreen
import com.telnozo.view.onboarding.welcome.OnboardingGardenWelcomeScreen
import com.telnozo.view.onboarding.welcome.OnboardingHairWelcomeScreen
import com.telnozo.view.onboarding.welcome.OnboardingInteriorWelcomeScreen
import com.telnozo.view.onboarding.welcome.OnboardingToysWelcomeScreen
import com.telnozo.view.project.CreateProjectActivity

@SuppressLint("ContextCastToActivity")
@Composable
fun OnboardingSplashScreen() {
    var context = LocalContext.current
    // LocalContext may be wrapped, so the loop walks baseContext links until it reaches a
    // BaseActivity; it throws IllegalStateException if it hits a context that is not a
    // ContextWrapper.
    while (context !is BaseActivity) {
        if (context !is ContextWrapper)
            error("No activity found")
        context = context.baseContext
    }
    val activity = context
    // rememberNavController keeps the same controller across recompositions, so the back stack
    // survives redraws.
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = "welcome") {
        welcomeAndOnboarding(navController, activity)
    }
}

private fun NavGraphBuilder.welcomeAndOnboarding(
    navController: NavHostController,
    activity: Activity,
) {

    composable(
        "welcome",
        exitTransition = {
            fadeOut(animationSpec = tween(1000))
        },
    ) {
        val goToOnboarding = {
            navController.navigate("onboarding") {
                // Popping "welcome" inclusively means Back on the onboarding route leaves the flow
                // instead of reopening the welcome screen.
                popUpTo("welcome") { inclusive = true }
            }
        }
        // Only the six listed flavor strings draw a welcome screen; any other value draws nothing,
        // so goToOnboarding is never offered.
        when (BuildConfig.FLAVOR) {
            "barber" -> OnboardingBarberWelcomeScreen(goToOnboarding)
            "garden" -> OnboardingGardenWelcomeScreen(goToOnboarding)
            "hair" -> OnboardingHairWelcomeScreen(goToOnboarding)
            "toys" -> OnboardingToysWelcomeScreen(goToOnboarding)
            "interior" -> OnboardingInteriorWelcomeScreen(onFinished = goToOnboarding)
            "clothes" -> OnboardingClothesWelcomeScreen(onFinished = goToOnboarding)
            else -> {}
        }

    }

    composable(
        "onboarding",
        enterTransition = {
            fadeIn(animationSpec = tween(1000))
        },
    ) {
        // The activity is finished after starting CreateProjectActivity, so Back from project
        // creation does not reopen onboarding.
        OnboardingScreen(onFinished = {
            saveOnboardingData(it)
            activity.startActivity(
                Intent(
                    activity,
                    CreateProjectActivity::class.java
                )
            )
            activity.finish()
        })
    }
}

private fun saveOnboardingData(data: OnboardingData) {
    // Clearing this flag makes shouldShowOnboarding return false on later launches, so onboarding
    // appears only until it is completed once.
    SettingsManager.isFirstTimeApp = false
}
