/*
 * Picks an activity's enter animation from a TransitionType passed under "extra_transition_type"
 * and keeps that type so the exit animation matches it.
 */
package com.telnozo

import android.app.Activity
import android.os.Build
import android.os.Bundle
import com.telnozo.ai.R
import com.telnozo.utils.TransitionType
import com.telnozo.utils.bottomToTopAnimationValues
import com.telnozo.utils.finishWithTransition
import com.telnozo.utils.logDebug
import com.telnozo.utils.startSideAnimationValues

class DefaultScreenAnimationCompat : ScreenAnimationCompat {
    override var transitionType: TransitionType = TransitionType.None

    override fun setupEnterTransition(activity: BaseActivity, savedInstanceState: Bundle?) {
        // Intent extras take priority over saved state; with neither, the method returns early and
        // transitionType stays None.
        val extras = activity.intent.extras ?: savedInstanceState ?: return
        // A missing key or a value of another type falls back to None through the elvis at the
        // end.
        transitionType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getSerializable(
                    "extra_transition_type", TransitionType::class.java
                )
            } else {
                @Suppress("DEPRECATION") extras.getSerializable("extra_transition_type") as? TransitionType
            } ?: TransitionType.None

        logDebug(
            TAG, "setupEnterTransition() called with: transition = $transitionType"
        )

        // Each type maps to an (enter, exit) animation pair; for example Horizontal uses
        // startSideAnimationValues, while None fades the new screen in over an empty animation.
        val animations = when (transitionType) {
            TransitionType.Vertical -> activity.bottomToTopAnimationValues()
            TransitionType.Horizontal -> activity.startSideAnimationValues()
            TransitionType.None -> Pair(
                R.anim.fade_in_medium, R.anim.empty_animation
            )
        }

        // The pair is applied only on Android 14 and later; on older versions no open transition
        // override is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN, animations.first, animations.second
            )
        }
    }

    override fun finishWithAnimation(activity: BaseActivity) {
        logDebug(TAG, "finishWithTransition() called with: transitionType = $transitionType")
        // Uses the stored type, so the exit matches the type read at entry, or None if nothing was
        // read.
        activity.finishWithTransition(transitionType)
    }

    companion object {
        private const val TAG = "ScreenAnimationCompat"
    }
}
