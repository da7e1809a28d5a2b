/*
 * Context, Activity and launcher extensions for building explicit intents, picking slide or fade
 * animations that follow layout direction, checking permissions and installed packages, and
 * reading resources and preferences. Launch helpers pass the intent through appendTransition with
 * a TransitionType and, below Android 14, add matching ActivityOptions. finishWithTransition plays
 * the closing animation for the same type. Preferences go through one file-level delegate created
 * once.
 */
package com.telnozo.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telnozo.ai.R
import kotlin.properties.ReadOnlyProperty

fun Context.mimeTypeOf(uri: Uri): String? = this.contentResolver.getType(uri)

/**
 * Builds an explicit intent for activity T and applies f to it, for example to add extras.
 */
inline fun <reified T : Activity> Activity.intentFor(f: Intent.() -> Unit = {}) = Intent(this, T::class.java).apply(f)

inline fun <reified T : Activity> Context.intentFor(f: Intent.() -> Unit = {}) = Intent(this, T::class.java).apply(f)

/**
 * Uses requireContext, so it throws if the fragment is not attached.
 */
inline fun <reified T : Activity> Fragment.intentFor(f: Intent.() -> Unit = {}) =
    Intent(requireContext(), T::class.java).apply(f)

fun defaultSharedPreferences(): ReadOnlyProperty<Context, SharedPreferences> = SharedPreferencesSingletonDelegate()
/**
 * Returns (enter, exit) animation ids for a forward horizontal slide, switching to the _rtl
 * resources whenever the layout direction is not LTR.
 */
fun Context.startSideAnimationValues(): Pair<Int, Int> {
    val enterAnim: Int
    val exitAnim: Int

    if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
        enterAnim = R.anim.slide_enter_right_left
        exitAnim = R.anim.slide_exit_right_left
    } else {
        enterAnim = R.anim.slide_enter_right_left_rtl
        exitAnim = R.anim.slide_exit_right_left_rtl
    }
    return enterAnim to exitAnim
}

/**
 * Backward counterpart that uses the exit-left-right resource as the enter animation and
 * enter-left-right as the exit, again with _rtl variants unless the layout is LTR.
 */
fun Context.endSideAnimationValues(): Pair<Int, Int> {
    val enterAnim: Int
    val exitAnim: Int

    if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) {
        enterAnim = R.anim.slide_exit_left_right
        exitAnim = R.anim.slide_enter_left_right
    } else {
        enterAnim = R.anim.slide_exit_left_right_rtl
        exitAnim = R.anim.slide_enter_left_right_rtl
    }

    return enterAnim to exitAnim
}

/**
 * The incoming screen slides up while the outgoing one runs the empty animation.
 */
fun Context.bottomToTopAnimationValues(): Pair<Int, Int> =
    R.anim.slide_enter_bottom_to_top to R.anim.empty_animation

fun Context.topToBottomAnimationValues(): Pair<Int, Int> =
    R.anim.empty_animation to R.anim.slider_exit_top_to_bottom

/**
 * Walks the baseContext chain until a wrapper is a T. Reaching a Context that is not a
 * ContextWrapper, or null, ends the loop and throws IllegalStateException. For example, a
 * ContextThemeWrapper around an Activity yields the Activity on the second step.
 */
inline fun <reified T : Activity> Context.findActivity(): T {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is T) return context
        context = context.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * Checks every permission, then is true only if all are granted; with no arguments the list is
 * empty and the result is true.
 */
fun Context.hasPermission(vararg permission: String): Boolean {
    return permission.map {
        ActivityCompat.checkSelfPermission(this, it)
    }.all { result ->
        result == PackageManager.PERMISSION_GRANTED
    }
}

/**
 * Any Throwable from getPackageInfo, such as NameNotFoundException for an absent package, yields
 * false.
 */
fun Context.isPackageInstalled(packageName: String): Boolean = try {
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: Throwable) {
    false
}

inline fun ActivityResultLauncher<Intent>.launchBottomToTop(
    activity: Context,
    intent: Intent,
) {
    val transitionIntent: Intent = intent.appendTransition(TransitionType.Vertical)

    // From Android 14 (UPSIDE_DOWN_CAKE) the launch passes no options; only earlier versions get
    // the slide-up ActivityOptions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        this.launch(transitionIntent)
    } else {
        val options = activity.bottomToTopAnimation()
        this.launch(transitionIntent, options)
    }
}

/**
 * Wraps the bottom-to-top id pair in custom-animation ActivityOptions.
 */
fun Context.bottomToTopAnimation() = bottomToTopAnimationValues()
    .let { (enterAnim, exitAnim) ->
        ActivityOptionsCompat.makeCustomAnimation(
            this,
            enterAnim,
            exitAnim,
        )
    }

fun ActivityResultLauncher<Intent>.launchFadeAnimation(
    activity: Context,
    intent: Intent,
) {
    // Same version split as launchBottomToTop, but with TransitionType.None and a fade below
    // Android 14.
    val intent = intent.appendTransition(TransitionType.None)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        this.launch(intent)
    } else {
        val options = activity.fadeAnimation()

        this.launch(
            intent,
            options,
        )
    }
}

/**
 * Finishes with the mirror of the enter animation that transitionType picked: Vertical slides
 * down, Horizontal slides back and None fades out.
 */
fun Activity.finishWithTransition(transitionType: TransitionType) {
    val (enterAnim, exitAnim) = when (transitionType) {
        TransitionType.Vertical -> topToBottomAnimationValues()
        TransitionType.Horizontal -> endSideAnimationValues()
        TransitionType.None -> R.anim.empty_animation to R.anim.fade_out_medium
    }
    // On Android 14+ the close override is registered before finish(). Earlier versions call
    // overridePendingTransition right after finish(), which is when that API takes effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, enterAnim, exitAnim)
        finish()
    } else {
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(enterAnim, exitAnim)
    }
}

fun Context.fadeAnimation() = ActivityOptionsCompat.makeCustomAnimation(
    this,
    R.anim.fade_in_large,
    R.anim.fade_out_large,
)

/**
 * Concatenates the arrays in argument order and keeps duplicates; no ids gives an empty list.
 */
fun Context.joinStringArrays(vararg arrayIds: Int): List<String> {
    val list = mutableListOf<String>()
    arrayIds.forEach {
        list.addAll(resources.getStringArray(it))
    }
    return list
}

fun Context.getColorCompat(colorId: Int) = ContextCompat.getColor(this, colorId)

/**
 * The property reference only fills getValue's second parameter; every Context reads through this
 * single delegate.
 */
private val appPreferencesDelegate = defaultSharedPreferences()
fun Context.getAppPreferences(): SharedPreferences = appPreferencesDelegate.getValue(this, ::appPreferencesDelegate)

fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun privacyPolicyUrl(context: Context): String = context.getString(R.string.privacy_policy_url)

fun termsAndConditionsUrl(context: Context): String = context.getString(R.string.terms_and_conditions_url)
