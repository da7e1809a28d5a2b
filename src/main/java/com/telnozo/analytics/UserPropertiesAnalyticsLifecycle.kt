/*
 * Calls AnalyticsManager.refreshUserProperties on every activity creation and destruction, so user
 * properties are recomputed each time the activity stack grows or shrinks.
 */
package com.telnozo.analytics

import android.app.Activity
import android.os.Bundle
import com.telnozo.initializers.ActivityLifecycleCallbacksAdapter
import com.telnozo.managers.AnalyticsManager

class UserPropertiesAnalyticsLifecycle : ActivityLifecycleCallbacksAdapter {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AnalyticsManager.refreshUserProperties()
    }

    override fun onActivityDestroyed(activity: Activity) {
        AnalyticsManager.refreshUserProperties()
    }
}
