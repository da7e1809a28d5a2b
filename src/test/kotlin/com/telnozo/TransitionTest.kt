/*
 * Opens the project results screen with an intent that carries a horizontal transition, and checks
 * the open animation pair Robolectric recorded. It then leaves for Home and checks the mirrored
 * close pair. It also checks that the screen finishes and that Home is started with exactly the
 * clear-top and single-top flags.
 */
package com.telnozo

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.telnozo.ai.R
import com.telnozo.utils.TransitionType
import com.telnozo.utils.appendTransition
import com.telnozo.view.home.HomeActivity
import com.telnozo.view.project.results.ProjectResultsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class TransitionTest {
    @Test
    fun opensWithItsTransitionAndLeavesForHomeMirrored() {
        val app = ApplicationProvider.getApplicationContext<Ai>()
        val intent = Intent(app, ProjectResultsActivity::class.java).appendTransition(TransitionType.Horizontal)
        val results = Robolectric.buildActivity(ProjectResultsActivity::class.java, intent).setup().get()
        // The !! throws when the activity set no open override, and that fails the test.
        val open = shadowOf(results).getOverriddenActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN)!!
        // The pair is compared as enter to exit, so swapped animations fail as well.
        assertEquals(R.anim.slide_enter_right_left to R.anim.slide_exit_right_left, open.enterAnim to open.exitAnim)

        with(results) { results.navigateToHome() }
        val close = shadowOf(results).getOverriddenActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE)!!
        assertEquals(R.anim.slide_exit_left_right to R.anim.slide_enter_left_right, close.enterAnim to close.exitAnim)
        assertTrue(results.isFinishing)
        val home = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        // Exact equality, so any extra flag on the Home intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, home.flags)
    }
}
