package com.telnozo.view.project

import com.telnozo.managers.AnalyticsManager
import com.telnozo.model.ProjectScreenType

object CreateProjectMetrics {

    /**
     * Event triggered when user taps the back button.
     */
    fun registerBackButtonTapped(screenType: ProjectScreenType) {
        // The event name starts with the enum constant's name, so renaming a ProjectScreenType
        // constant changes the recorded event.
        AnalyticsManager.register("${screenType.name} - Back Button Tapped")
    }

}
