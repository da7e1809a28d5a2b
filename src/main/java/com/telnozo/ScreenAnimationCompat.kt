/*
 * Contract for per-activity enter and exit animations sharing one stored transition type.
 */
package com.telnozo

import android.os.Bundle
import com.telnozo.utils.TransitionType

interface ScreenAnimationCompat {
    var transitionType: TransitionType

    fun setupEnterTransition(activity: BaseActivity, savedInstanceState: Bundle?)

    fun finishWithAnimation(activity: BaseActivity)
}
