/*
 * Runs a multi-step project creation wizard in Compose: a CreateProjectState walks the screen list
 * held by AiProjectRepository, and the type of each screen picks which composable draws it. The
 * Project being built lives in one remembered state value. Step callbacks replace it with an
 * updated copy (addCategory, addItem, addPrompt and the like) and then ask the state to navigate
 * by screen id. Going back through a single-category step removes the last category again, and the
 * summary step routes to the paywall unless SettingsManager reports premium. The close and limit
 * dialogs share one reset path: it restarts navigation and swaps in an empty Project.
 */
package com.telnozo.view.project

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnozo.ai.R
import com.telnozo.managers.Injector
import com.telnozo.managers.PopupsManager
import com.telnozo.managers.ProjectsManager
import com.telnozo.managers.SettingsManager
import com.telnozo.model.Project
import com.telnozo.model.ProjectScreen
import com.telnozo.model.ProjectScreenType
import com.telnozo.model.addCategory
import com.telnozo.model.addItem
import com.telnozo.model.addItems
import com.telnozo.model.addPrompt
import com.telnozo.model.removeLastCategory
import com.telnozo.model.updateBaseImage
import com.telnozo.model.updateReferenceImage
import com.telnozo.remote.repository.project.AiProjectRepository
import com.telnozo.view.components.CreateProjectTopBar
import com.telnozo.view.premium.PaywallPrimaryScreen
import com.telnozo.view.premium.PremiumPaywallSource
import com.telnozo.view.project.screens.ProjectCategoriesScreen
import com.telnozo.view.project.screens.ProjectGenerateScreen
import com.telnozo.view.project.screens.ProjectGenerateViewModel
import com.telnozo.view.project.screens.ProjectItemsMultipleScreen
import com.telnozo.view.project.screens.ProjectItemsScreen
import com.telnozo.view.project.screens.UploadImageScreen
import com.telnozo.view.project.summary.ImageSummaryScreen
import com.telnozo.view.project.summary.PromptSummaryScreen
import com.telnozo.view.project.summary.SummaryScreen

/**
 * Hosts the whole wizard. onFinished receives the project returned by the generation step, and
 * onClose is passed only to the top bar.
 */
@Composable
fun CreateProjectScreen(
    projectId: String? = null,
    onFinished: (Project) -> Unit,
    onClose: () -> Unit
) {
    // Nothing here reassigns it, so it works as the fixed id of the first category screen. That id
    // is also the target after uploading an image and after choosing to add more.
    var startScreen by remember { mutableStateOf("projectCategories") }
    // Remembered without keys, so the project is built from projectId only on the first
    // composition; a later projectId does not rebuild it.
    var project by remember { mutableStateOf(ProjectsManager.createProject(projectId)) }
    // This lookup runs on every recomposition, but rememberCreationProjectState keeps only the
    // list from the first composition.
    val projectScreens =
        (Injector.injectors[AiProjectRepository::class]?.value as AiProjectRepository).processedAiProjectScreens
    val showCloseDialog = remember { mutableStateOf(false) }
    val showLimitDialog =
        remember { mutableStateOf(false) }

    // With a projectId the wizard opens directly on "projectCategories"; without one it opens on
    // "uploadImage".
    var startScreenId: String = startScreen
    if (projectId == null) {
        // Without a project id, creation starts with the image upload.
        startScreenId = "uploadImage"
    }


    // The callbacks read project through its state delegate, so onFinish reports the latest
    // project at call time, not the one that existed when the state was created.
    val projectState = rememberCreationProjectState(
        screens = projectScreens,
        onFinish = {
            onFinished(project)
        },
        onBack = { previousScreen ->
            if (previousScreen.screenType == ProjectScreenType.categorySingle) {
                // Picking an option on a categorySingle screen appends a category, so passing back
                // through such a screen drops that category again. Without this, choosing an
                // option a second time would leave two categories.
                project = project.removeLastCategory()
            }
        },
        startScreen = startScreenId,
    )

    Box(modifier = Modifier.fillMaxSize()) {

        // System back never pops a wizard step here. It only opens the close confirmation dialog.
        BackHandler {
            showCloseDialog.value = true
        }

        // TOP BAR
        CreateProjectTopBar(projectState,
            onRestartCreation = {
                showCloseDialog.value = true
            }, onClose = onClose)

        // Each screen keeps the ProjectScreen it was opened with, so one animating out does not
        // draw the next screen's content.
        AnimatedNavigation(projectState) { screen ->
            when (screen) {
                // Once the base image, source and prompt are stored on the project, the flow
                // continues at the fixed category start screen.
                ProjectScreenType.uploadImage -> {
                    UploadImageScreen(
                        project = project,
                        onContinue = { image, source, prompt ->
                            project = project.updateBaseImage(image, source, prompt)
                            projectState.navigateToScreen(startScreen)
                        }
                    )
                }

                ProjectScreenType.categorySingle -> {

                    // The chosen option's id doubles as the next screen id: an option with id "x"
                    // navigates to the screen whose id is "x". A reference image choice jumps to
                    // referenceImageSummary. A prompt choice goes to promptSummary without
                    // changing the project at this step.
                    ProjectCategoriesScreen(
                        screen = remember { projectState.current },
                        project = project,
                        onOptionSelected = { projectOption ->
                            project = project.addCategory(projectOption)
                            projectState.navigateToScreen(projectOption.id)
                        },
                        onImageReferenceSelected = { prompt ->
                            project = project.updateReferenceImage(prompt)
                            projectState.navigateToScreen("referenceImageSummary")
                        },
                        onPromptSelected = {
                            projectState.navigateToScreen("promptSummary")
                        }
                    )

                }

                ProjectScreenType.itemsSingle -> {

                    // A single item choice is appended, and the flow goes straight to the summary.
                    ProjectItemsScreen(
                        screen = remember { projectState.current },
                        project = project,
                        onOptionSelected = { projectOption ->
                            project = project.addItem(projectOption)
                            projectState.navigateToScreen("summary")
                        }
                    )
                }

                ProjectScreenType.itemsMultiple -> {
                    // All items chosen on this screen are added together when the user continues,
                    // then the flow goes to the summary.
                    ProjectItemsMultipleScreen(
                        screen = remember { projectState.current },
                        project = project,
                        onContinue = { projectOption ->
                            project = project.addItems(projectOption)
                            projectState.navigateToScreen("summary")
                        }
                    )
                }

                ProjectScreenType.referenceImageSummary -> {
                    // Generation starts from the project as it stands, with a fade transition;
                    // reaching the limit only raises the limit dialog.
                    ImageSummaryScreen(
                        project = project,
                        onGenerate = {
                            projectState.navigateToScreen("generate", useFade = true)
                        },
                        onLimitReached = {
                            showLimitDialog.value = true
                        })
                }

                ProjectScreenType.promptSummary -> {
                    // The entered prompt is stored on the project before generation, so the
                    // generate step sees it.
                    PromptSummaryScreen(
                        project = project,
                        onGenerate = { prompt ->
                            project = project.addPrompt(prompt)
                            projectState.navigateToScreen("generate", useFade = true)
                        },
                        onLimitReached = {
                            showLimitDialog.value = true
                        })
                }

                ProjectScreenType.summary -> {
                    // On generate, the items confirmed here replace selectedItems; premium users
                    // go straight to generation and others see the paywall first. Add more
                    // overwrites both categories and items with the summary's current choices,
                    // then returns to the category start screen.
                    SummaryScreen(
                        project = project,
                        onGenerate = {
                            project = project.copy(selectedItems = it)
                            if(SettingsManager.isPremium()) {
                                projectState.navigateToScreen("generate", useFade = true)
                            } else {
                                projectState.navigateToScreen("paywall")
                            }
                        },
                        onAddMore = {options, chips ->
                            project = project.copy(selectedCategories = chips, selectedItems = options )
                            projectState.navigateToScreen(startScreen)
                        },
                        onLimitReached = {
                            showLimitDialog.value = true
                        })
                }

                ProjectScreenType.paywall -> {
                    // Continuing moves on to generation, and closing calls navigateBack.
                    PaywallPrimaryScreen(
                        source = PremiumPaywallSource.POST_ONBOARDING,
                        onContinue = {
                            projectState.navigateToScreen("generate", useFade = true)
                        },
                        onClose = {
                            projectState.navigateBack()
                        })
                }

                ProjectScreenType.generate -> {
                    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so
                    // it outlives recompositions of this step.
                    val viewModel: ProjectGenerateViewModel = viewModel()


                    // The project handed back by the generate screen, not the local project, is
                    // what reaches onFinished. An error steps back one screen.
                    ProjectGenerateScreen(
                        model = viewModel,
                        project = project,
                        onFinished = {
                            onFinished(it)
                        },
                        onError = {
                            projectState.navigateBack()
                        }
                    )
                }

            }
        }

        if (showCloseDialog.value) {
            // Confirming restarts navigation and resets the project to a bare Project() rather
            // than one from createProject. Cancel and skip only hide the dialog.
            PopupsManager.DefaultAlertDialog(
                title = stringResource(R.string.close_dialog_title),
                body = stringResource(R.string.close_dialog_body),
                ctaText = stringResource(R.string.close_dialog_cta),
                skipText = stringResource(R.string.close_dialog_cancel),
                cancelCallback = {
                    showCloseDialog.value = false
                },
                okCallback = {
                    projectState.restartCreation()
                    project = Project()
                    showCloseDialog.value = false
                },
                skipCallback = {
                    showCloseDialog.value = false
                }
            )
        }


        if (showLimitDialog.value) {
            // Confirming uses the same reset as the close dialog. No skipText is passed here.
            PopupsManager.DefaultAlertDialog(
                title = stringResource(R.string.limit_reached_title),
                body = stringResource(R.string.limit_reached_body),
                ctaText = stringResource(R.string.limit_reached_cta),
                cancelCallback = {
                    showLimitDialog.value = false
                },
                okCallback = {
                    projectState.restartCreation()
                    project = Project()
                    showLimitDialog.value = false
                },
                skipCallback = {
                    showLimitDialog.value = false
                }
            )
        }
    }
}

/**
 * Because remember has no keys, CreateProjectState is built once from the arguments of the first
 * call, and any later screens, startScreen or callbacks are ignored.
 */
@Composable
fun rememberCreationProjectState(
    screens: List<ProjectScreen>,
    onFinish: () -> Unit,
    onBack: (ProjectScreen) -> Unit,
    startScreen: String
) = remember {
    CreateProjectState(
        screens = screens,
        onFinish = onFinish,
        onBack = onBack,
        startScreen = startScreen
    )
}
