/*
 * Runs the onboarding flow. It builds a navigation state from the repository's remote screens,
 * ordered by position, and draws the current screen inside an animated container. Each screen is
 * picked by its id, or by its screen type when the id is not one of the fixed ones. Answers
 * gathered along the way go into a local OnboardingData, which is passed to onFinished when the
 * navigation state finishes. Each screen's callback moves the flow on with navigateNext, which can
 * also skip a named screen.
 */
package com.telnozo.view.onboarding

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.telnozo.ai.R
import com.telnozo.managers.Injector
import com.telnozo.model.ScreenType
import com.telnozo.remote.repository.onboarding.OnboardingRepository
import com.telnozo.view.components.OnboardingAnimatedContent
import com.telnozo.view.components.OnboardingScreensIndex
import com.telnozo.view.components.OnboardingTopBar
import com.telnozo.view.components.createNavigation
import com.telnozo.view.components.rememberOnboardingState
import com.telnozo.view.onboarding.screens.OnboardingDynamicMultipleScreen
import com.telnozo.view.onboarding.screens.OnboardingDynamicSingleScreen
import com.telnozo.view.onboarding.screens.OnboardingFullVideoScreen
import com.telnozo.view.onboarding.screens.OnboardingPushPermissionsFallbackScreen
import com.telnozo.view.onboarding.screens.OnboardingPushPermissionsScreen
import com.telnozo.view.onboarding.screens.OnboardingSourceScreen
import com.telnozo.view.premium.PaywallPrimaryScreen
import com.telnozo.view.premium.PremiumPaywallSource

@Composable
fun OnboardingScreen(onFinished: (OnboardingData) -> Unit) {
    // Kept in remembered state so it survives recomposition. The onFinish lambda reads it through
    // the state delegate when called, so it sees answers written after the state was created.
    var data by remember { mutableStateOf(OnboardingData()) }

    // Throws if no injector is registered for OnboardingRepository, because casting the null from
    // ?.value to a non-null type fails.
    val onboardingRepository = Injector.injectors[OnboardingRepository::class]?.value as OnboardingRepository
    val remoteScreens = onboardingRepository.onboardingScreens
    val onboardingState = rememberOnboardingState(
        block = arrayOf(
            createNavigation {
                // Screens are appended in ascending position, so positions 3, 1, 2 give the order
                // 1, 2, 3. sortedBy is stable, so screens with equal positions keep the
                // repository's order.
                remoteScreens.sortedBy { screen -> screen.position }.forEach { inScreen ->
                    append { inScreen }
                }
            }
        ), onFinish = { onFinished(data) }
    )

    Box(modifier = Modifier.fillMaxSize()) {
        OnboardingTopBar(onboardingState)
        // The content lambda is called with the screen model that the navigation state is
        // currently showing.
        OnboardingAnimatedContent(onboardingState) { inScreen ->
            val screenInstanceKey = inScreen.instanceKey

            // Keyed on instanceKey so the view is recorded once per screen instance, not on every
            // recomposition. A new instance key records the view again.
            LaunchedEffect(screenInstanceKey) {
                OnboardingMetrics.registerScreenViewed(inScreen)
            }

            when (inScreen.id) {
                "source" -> OnboardingSourceScreen(data.source) {
                    // Assigning a fresh copy updates the remembered state and triggers
                    // recomposition. Writing it before navigating means any onFinish fired by this
                    // navigation already reads the chosen source.
                    data = data.copy(source = it)
                    onboardingState.navigateNext()
                }

                "pushPermissions" -> OnboardingPushPermissionsScreen { granted ->
                    // The Settings fallback is only for a user who did not grant notifications.
                    onboardingState.navigateNext(skipId = if (granted) "pushPermissionsFallback" else null)
                }

                "pushPermissionsFallback" -> OnboardingPushPermissionsFallbackScreen {
                    onboardingState.navigateNext()
                }

                "valueProp1" -> OnboardingFullVideoScreen(
                    OnboardingScreensIndex.valueProp1, "video_value_prop_1", R.drawable.video_value_prop_1_frame,
                    stringResource(R.string.onboarding_value_prop_1_title),
                    stringResource(R.string.onboarding_value_prop_1_body),
                    stringResource(R.string.onboarding_value_prop_1_cta)
                ) { onboardingState.navigateNext() }

                "valueProp2" -> OnboardingFullVideoScreen(
                    OnboardingScreensIndex.valueProp2, "video_value_prop_2", R.drawable.video_value_prop_2_frame,
                    stringResource(R.string.onboarding_value_prop_2_title),
                    stringResource(R.string.onboarding_value_prop_2_body),
                    stringResource(R.string.onboarding_value_prop_2_cta)
                ) { onboardingState.navigateNext() }

                "valueProp3" -> OnboardingFullVideoScreen(
                    OnboardingScreensIndex.valueProp3, "video_value_prop_3", R.drawable.video_value_prop_3_frame,
                    stringResource(R.string.onboarding_value_prop_3_title),
                    stringResource(R.string.onboarding_value_prop_3_body),
                    stringResource(R.string.onboarding_value_prop_3_cta)
                ) { onboardingState.navigateNext() }

                "premiumPaywall" -> {
                    // Both activating premium and closing the paywall continue the onboarding
                    val navigateNext = { onboardingState.navigateNext() }
                    // Passing ONBOARDING as the source tells the paywall it was opened from this
                    // flow.
                    PaywallPrimaryScreen(
                        source = PremiumPaywallSource.ONBOARDING,
                        onContinue = navigateNext,
                        onClose = navigateNext
                    )
                }

                else -> {
                    // Screens with unknown ids are drawn from their screenType; the AI types share
                    // the dynamic layouts. A static type draws nothing here.
                    when (inScreen.screenType) {
                        // The whole screen model is handed over, so the dynamic layout takes its
                        // content from the remote data instead of from string resources.
                        ScreenType.dynamicSingle, ScreenType.dynamicAISingle -> OnboardingDynamicSingleScreen(inScreen) {
                            onboardingState.navigateNext()
                        }

                        // Same as the single-choice branch, but with the multiple-choice layout.
                        // Either way, finishing the screen advances the flow without storing
                        // anything in data.
                        ScreenType.dynamicMultiple, ScreenType.dynamicAIMultiple -> OnboardingDynamicMultipleScreen(inScreen) {
                            onboardingState.navigateNext()
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}
