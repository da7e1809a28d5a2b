/*
 * Base for screens that use an edge-to-edge, immersive window and paired enter and exit
 * animations. The animation behaviour comes from a DefaultScreenAnimationCompat delegate created
 * for each activity, so every screen keeps its own transition type from onCreate until it
 * finishes.
 */
package com.telnozo

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.telnozo.view.home.HomeActivity

open class BaseActivity : AppCompatActivity(), ScreenAnimationCompat by DefaultScreenAnimationCompat() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records the transition type from the intent extras or saved state; finishWithAnimation
        // later reuses that same value.
        setupEnterTransition(this, savedInstanceState)
        setFullScreen()
    }

    open fun setFullScreen() {
        enableEdgeToEdge()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        controller.isAppearanceLightNavigationBars = true
        // Hidden bars reappear briefly on an edge swipe; light appearance asks for dark bar icons.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    fun BaseActivity.navigateToHome(fromHome: Boolean = false) {
        // When coming from home, only this screen closes; otherwise HomeActivity is brought
        // forward, with CLEAR_TOP dropping screens above an existing instance and SINGLE_TOP
        // reusing it, before this screen finishes.
        if(fromHome) {
            finishWithAnimation(this)
        } else {
            startActivity(Intent(
                this,
                HomeActivity::class.java
            ).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
            finishWithAnimation(this)
        }
    }
}
