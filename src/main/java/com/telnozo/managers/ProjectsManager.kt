/*
 * Keeps the project list as one serialized string in the default shared preferences, with a
 * separate counter beside it. Every change reads the whole list through projects, edits a copy and
 * writes the whole list back through setProjects.
 */
package com.telnozo.managers

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.telnozo.Ai
import com.telnozo.model.Project
import com.telnozo.utils.GeneralUtils
import com.telnozo.utils.serializer
import java.io.File
import kotlinx.serialization.builtins.ListSerializer

object ProjectsManager {
    private const val PREF_PROJECTS = "pref_projects"
    private const val PREF_PROJECTS_COUNT = "pref_projects_count"

    private val context: Context get() = Ai.getInstance()
    private val sp: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Stored apart from the list, so removeProject leaves this count unchanged.
     */
    var projectsCreatedCount: Int
        get() = sp.getInt(PREF_PROJECTS_COUNT, 0)
        set(value) = sp.edit { putInt(PREF_PROJECTS_COUNT, value) }

    val projects: List<Project> get() {
        val raw = sp.getString(PREF_PROJECTS, null)
        // A null, empty or undecodable stored string reads as an empty list, and the next write
        // then replaces that stored text.
        return if (raw.isNullOrEmpty()) emptyList() else try {
            serializer().decodeFromString(ListSerializer(Project.serializer()), raw)
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun setProjects(projects: List<Project>) =
        sp.edit {
            putString(
                PREF_PROJECTS,
                serializer().encodeToString(ListSerializer(Project.serializer()), projects)
            )
        }

    fun getProject(projectId: String): Project? =
        projects.firstOrNull { it.projectId == projectId }

    fun addProject(project: Project) {
        // Duplicate ids are not checked, so adding the same id twice stores two entries.
        val updated = projects.toMutableList().apply { add(project) }
        setProjects(updated)
    }

    fun removeProject(projectId: String) {
        // Drops every entry with that id; an unknown id leaves the list as it was but still
        // rewrites it.
        val updated = projects.toMutableList().apply { removeAll { it.projectId == projectId } }
        setProjects(updated)
    }

    fun updateProject(updatedProject: Project) {
        // Replaces each entry whose id matches; if none match, the project is not added.
        setProjects(projects.map { if (it.projectId == updatedProject.projectId) updatedProject else it })
    }

    fun createProject(projectId: String?): Project {
        // A null or unknown id returns a default Project and copies no file.
        if (projectId == null) return Project()
        val sourceProject = getProject(projectId) ?: return Project()
        // Only imageSource and isPortrait carry over from the source project.
        var newProject = Project(
            imageSource = sourceProject.imageSource,
            isPortrait = sourceProject.isPortrait,
        )
        // The source's result becomes the new project's base image, named after the new project's
        // id. A null resultImagePath becomes File("").
        newProject = newProject.copy(
            baseImagePath = GeneralUtils.copyUriToFile(
                context,
                Uri.fromFile(File(sourceProject.resultImagePath ?: "")),
                "base_image_" + newProject.projectId
            ).absolutePath
        )
        return newProject
    }
}
