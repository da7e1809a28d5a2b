/*
 * Runs the generate view model for four inputs: a selection, the same selection on a different
 * base image, a prompt and a reference image. Each run waits until the state leaves Loading.
 * resultOf checks the result file's path and that the stored project holds it, then compares pixel
 * differences between the input and the output. Finally, every pair of results must differ, and
 * the count of created projects must rise by four.
 */
package com.telnozo.project

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.telnozo.AppTestRunner
import com.telnozo.managers.ProjectsManager
import com.telnozo.model.ImageSource
import com.telnozo.model.Project
import com.telnozo.model.ProjectOption
import com.telnozo.model.addCategory
import com.telnozo.model.addItems
import com.telnozo.model.addPrompt
import com.telnozo.model.updateBaseImage
import com.telnozo.model.updateReferenceImage
import com.telnozo.project.TestImages.await
import com.telnozo.project.TestImages.difference
import com.telnozo.project.TestImages.portraitJpeg
import com.telnozo.view.project.screens.ProjectGenerateUiState
import com.telnozo.view.project.screens.ProjectGenerateViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 14: the generate view model against the AI stub server, for each project type. */
@RunWith(AppTestRunner::class)
class GenerateProjectTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * An option whose text equals its id and which has no image.
     */
    private fun option(id: String) = ProjectOption(id = id, text = id, imageUrl = "")

    private fun newProject(seed: Int) = Project().let {
        // The file name includes the projectId, so each project's base image is a separate file.
        // The seed chooses which portrait is drawn.
        it.updateBaseImage(portraitJpeg(context, "base_image_${it.projectId}", seed), ImageSource.Camera, true)
    }

    private fun generate(project: Project): ProjectGenerateUiState {
        val model = ProjectGenerateViewModel()
        model.generateProjectFromSelection(project, context)
        // The lambda gives null while the state is still Loading and the state itself once it is
        // anything else.
        return await { model.state.value.takeIf { it !is ProjectGenerateUiState.Loading } }
    }

    private fun resultOf(project: Project): String {
        // The cast throws when generation ended in any state other than Success, which fails the
        // test.
        val state = generate(project) as ProjectGenerateUiState.Success
        val path = state.project.resultImagePath!!
        assertEquals(File(context.filesDir, "generated_image_${project.projectId}.jpg").absolutePath, path)
        assertEquals(path, ProjectsManager.getProject(project.projectId)!!.resultImagePath)
        // Computed from the upload: the head (top third) is kept, the clothes below are changed.
        assertTrue(difference(project.baseImagePath!!, path, 0.0, 0.3) < 6)
        assertTrue(difference(project.baseImagePath!!, path, 0.4, 1.0) > 15)
        return path
    }

    @Test
    fun selectionPromptAndReferenceEachGiveAResultFromTheInput() {
        val created = ProjectsManager.projectsCreatedCount
        val clothes = listOf(option("red_jacket"), option("jeans"))
        val selection = resultOf(newProject(1).addCategory(option("tops")).addItems(clothes))
        // The same selection on the seed-2 image. Its result must differ from the seed-1 result,
        // which shows that the output depends on the input.
        val otherInput = resultOf(newProject(2).addCategory(option("tops")).addItems(clothes))
        val prompt = resultOf(newProject(1).addPrompt("a green summer dress"))
        val reference = resultOf(newProject(1).updateReferenceImage(portraitJpeg(context, "reference", 3)))

        // Four resultOf calls were made, and each must have counted as one created project.
        assertEquals(created + 4, ProjectsManager.projectsCreatedCount)
        val results = listOf(selection, otherInput, prompt, reference)
        // Compares every unordered pair once: four results give six comparisons.
        for (i in results.indices) for (j in i + 1 until results.size) {
            assertTrue("results $i and $j", difference(results[i], results[j]) > 5)
        }
    }
}
