/*
 * Sends the user out of the app to a link through an implicit ACTION_VIEW intent started from the
 * given activity.
 */
package com.telnozo.managers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.telnozo.utils.logError

object RouterManager {

    /**
     * Opens the url in the app that handles it, usually the browser. With no such app the error is
     * logged and nothing opens.
     */
    fun openUrl(activity: Activity, url: String) {
        // Only a missing handler is caught; any other failure to start the activity still reaches
        // the caller.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            logError(e)
        }
    }
}
