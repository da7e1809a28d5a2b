/*
 * Tracks a per-day project creation quota in shared preferences and sends project generation
 * requests to a repository. canCreateProject reads the stored date and count, clears the count
 * once a day has passed, and compares the count with the configured limit. It never increments the
 * count itself. Each create function reads the project's image files into bytes and makes one
 * repository call with them and the project id. It returns that call's response as a Result.
 */
package com.telnozo.managers

import android.content.SharedPreferences

import androidx.core.content.edit

import com.telnozo.model.Project
import com.telnozo.remote.repository.generate.GenerateProjectRepository
import com.telnozo.remote.repository.generate.GenerateProjectResponse
import com.telnozo.utils.Constants
import com.telnozo.utils.daysBetween
import com.telnozo.utils.getAppPreferences
import com.telnozo.utils.logDebug

import java.io.File
import java.util.Date

private const val TAG = "GenerateProjectManager"

object GenerateProjectManager {

    private const val PROJECT_CREATION_DAILY_LIMIT_COUNT = "project_creation_daily_limit_count"
    private const val PROJECT_CREATION_DAILY_LIMIT_DATE = "project_creation_daily_limit_date"

    /**
     * Resolved on every access through Injector.context, so Injector.initialize must have run
     * before any quota property is read or written.
     */
    private val sp: SharedPreferences
        get() = Injector.context.getAppPreferences()

    /**
     * Daily count to create projects
     */
    var dailyLimitCount: Int
        get() = sp.getInt(PROJECT_CREATION_DAILY_LIMIT_COUNT, 0)
        set(value) = sp.edit { putInt(PROJECT_CREATION_DAILY_LIMIT_COUNT, value) }

    /**
     * Date to read daily project creation count.
     */
    var dailyLimitDate: Long
        get() = sp.getLong(PROJECT_CREATION_DAILY_LIMIT_DATE, 0L)
        set(value) = sp.edit { putLong(PROJECT_CREATION_DAILY_LIMIT_DATE, value) }

    /**
     * Verify if user can create a project today based on dailyLimitCount and dailyLimitDate.
     * Automatically resets dailyLimitCount to 0 when a new day starts.
     *
     * @return true if allowed, false if the daily limit is reached.
     */
    fun canCreateProject(): Boolean {
        val currentDate = Date()
        // A stored value of 0 means no date has been recorded yet; it is also the default returned
        // when the key is absent.
        val lastDate = if (dailyLimitDate == 0L) null else Date(dailyLimitDate)

        // If no date recorded yet, set it and allow
        if (lastDate == null) {
            dailyLimitDate = currentDate.time
            logDebug(TAG, "First time - setting current date")
        } else {
            val daysBetween = lastDate.daysBetween(currentDate)
            // A gap of one day or more clears the count and restarts the window from now; within
            // the same window the stored date and count are left untouched.
            if (daysBetween >= 1) {
                // New day - reset internal counter and set new date
                dailyLimitDate = currentDate.time
                dailyLimitCount = 0
                logDebug(TAG, "Daily limit reset - new day started")
            }
        }

        // Strict comparison: once the count has reached the limit, for example a count of 5
        // against a limit of 5, this returns false until a later call resets the count.
        return dailyLimitCount < Constants.PROJECT_CREATION_DAILY_LIMIT
    }

    suspend fun createProjectFromSelection(
        project: Project,
        repository: GenerateProjectRepository,
    ): Result<GenerateProjectResponse> {
        // runCatching turns any exception into a failed Result for the caller instead of letting
        // it propagate. This covers reading the image file and getOrThrow on the repository's own
        // failed Result.
        return runCatching {
            repository.generateFromSelection(
                baseImageBytes = File(project.baseImagePath ?: "").readBytes(),
                itemIds = project.selectedItems.map { it.id },
                projectId = project.projectId,
            ).getOrThrow()
        }
    }

    suspend fun createProjectFromReference(
        project: Project,
        repository: GenerateProjectRepository,
    ): Result<GenerateProjectResponse> {
        return runCatching {
            repository.generateFromReference(
                baseImageBytes = File(project.baseImagePath ?: "").readBytes(),
                referenceImageBytes = File(project.referenceImagePath ?: "").readBytes(),
                projectId = project.projectId,
            ).getOrThrow()
        }
    }

    suspend fun createProjectFromPrompt(
        project: Project,
        repository: GenerateProjectRepository,
    ): Result<GenerateProjectResponse> {
        return runCatching {
            // A null prompt is sent as an empty string rather than being rejected here.
            repository.generateFromPrompt(
                baseImageBytes = File(project.baseImagePath ?: "").readBytes(),
                prompt = project.userPrompt ?: "",
                projectId = project.projectId,
            ).getOrThrow()
        }
    }

}
