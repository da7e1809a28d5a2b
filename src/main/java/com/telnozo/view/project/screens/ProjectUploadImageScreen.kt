/*
 * Lets the user choose the base image for a project from three sources: the camera, the system
 * content picker, or an image already saved by an earlier project. Each path ends by calling
 * onContinue with an absolute file path named after the current project id, the image source, and
 * a portrait flag. The camera path checks permission first and stores a freshly created URI in
 * tempCameraUri before launching anything. The permission callback then reads that URI.
 * showRationale is shared between the tap handler, the permission callback and the alert dialog,
 * and it decides whether the dialog is shown.
 */
package com.telnozo.view.project.screens

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telnozo.BaseActivity
import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.PermissionType
import com.telnozo.managers.PermissionsManager
import com.telnozo.managers.PopupsManager
import com.telnozo.managers.ProjectsManager
import com.telnozo.model.ImageSource
import com.telnozo.model.Project
import com.telnozo.utils.GeneralUtils
import com.telnozo.view.components.ProjectCard
import com.telnozo.view.components.ResourceCard
import com.telnozo.view.components.ShadowBox
import com.telnozo.view.onboarding.listShadowPaddingValues
import com.telnozo.view.theme.AppTheme
import java.io.File

/**
 * onContinue gets the absolute path of the stored image, where it came from, and whether it is
 * portrait; the flag is false whenever GeneralUtils.isPortraitImage returns null.
 */
@Composable
fun UploadImageScreen(
    project: Project,
    onContinue: (
        String,
        ImageSource,
        Boolean
    ) -> Unit
) {
    val context = LocalContext.current
    // Walk up the context chain to the hosting activity
    var currentContext: Context = context
    // The loop ends once a BaseActivity is found, and it throws IllegalStateException if a context
    // that is not a ContextWrapper is reached first; the activity is needed later by
    // PermissionsManager.shouldShowRationale.
    while (currentContext !is BaseActivity) {
        if (currentContext !is ContextWrapper) throw IllegalStateException("No activity found")
        currentContext = currentContext.baseContext
    }
    val activity = currentContext
    // Set just before either the camera or the permission request is launched; the permission
    // callback dereferences it with !!, so that order must hold.
    val tempCameraUri = remember { mutableStateOf<Uri?>(null) }
    val showRationale = remember { mutableStateOf(false) }

    // Keyed on Unit, so the view event is logged once per entry into composition rather than on
    // every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.register("Upload Image Screen - Viewed")
    }

    // remember has no keys, so this is a one-time snapshot of the projects list in reversed order;
    // later changes to ProjectsManager.projects are not picked up while the screen stays composed.
    val projects = remember { mutableStateOf(ProjectsManager.projects.reversed()) }
    // Each project yields its result image then its base image, and null or empty paths are
    // dropped; a project with result "r.jpg" and no base image gives just ("r.jpg", project),
    // while one with both gives two grid entries.
    val projectsImage = remember {
        projects.value.flatMap {
            listOf(
                Pair(
                    it.resultImagePath ?: "", it
                ), Pair(
                    it.baseImagePath ?: "", it
                )
            )
        }.filter { it.first.isNotEmpty() }
    }

    // Camera launcher
    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success: Boolean ->
        if (!success) return@rememberLauncherForActivityResult
        // TakePicture only reports success, so the path is rebuilt from filesDir and the project
        // id instead of being read from tempCameraUri.
        val path = File(
            context.filesDir,
            "base_image_${project.projectId}.jpg"
        ).absolutePath
        // An undeterminable orientation falls back to non-portrait.
        val isPortrait =
            GeneralUtils.isPortraitImage(path) ?: false
        onContinue(
            path,
            ImageSource.Camera,
            isPortrait
        )
    }

    // Gallery picker
    val galleryLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let {
                // A null uri, such as when the picker is dismissed, skips everything; otherwise
                // the picked content is copied under the same project-based name the camera path
                // uses.
                val file = GeneralUtils.copyUriToFile(
                    context,
                    it,
                    "base_image_${project.projectId}"
                )
                val isPortrait =
                    GeneralUtils.isPortraitImage(file.absolutePath) ?: false
                onContinue(
                    file.absolutePath,
                    ImageSource.Library,
                    isPortrait
                )
            }
        }

    // Camera permission launcher
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                // Launch camera after permission
                cameraLauncher.launch(tempCameraUri.value!!)
            } else {
                // When permission is denied, the dialog appears only if a rationale should be
                // shown; otherwise the tap has no visible effect.
                if (PermissionsManager.shouldShowRationale(
                        context,
                        activity,
                        PermissionType.CAMERA
                    )
                ) {
                    showRationale.value = true  // Pop up for info if denied
                }
            }
        }

    // Opens the system details page for this app's package so the camera permission can be granted
    // by hand; reached only from the dialog's OK button.
    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
    }

    ShadowBox(
        title = stringResource(R.string.upload_image_title),
        headerSubtitle = stringResource(R.string.upload_image_subtitle),
        content = {
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = listShadowPaddingValues,
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // The camera tap has three outcomes: permission needed with rationale shows the
                // dialog and creates no URI, permission needed without rationale creates the URI
                // and requests permission, and permission already held creates the URI and opens
                // the camera at once.
                item {
                    ResourceCard(
                        modifier = Modifier,
                        textAction = stringResource(R.string.upload_image_camera),
                        iconRes = R.drawable.ic_camera,
                        onActionClick = {
                            AnalyticsManager.register("Upload Image Screen - Camera Button Tapped")

                            if (PermissionsManager.shouldRequestCameraPermission(context)) {
                                if (PermissionsManager.shouldShowRationale(
                                        context,
                                        activity,
                                        PermissionType.CAMERA
                                    )
                                ) {
                                    showRationale.value = true
                                } else {
                                    tempCameraUri.value =
                                        GeneralUtils.createPersistentImageUri(
                                            context,
                                            "base_image_${project.projectId}"
                                        )
                                    // The URI was stored first because the permission callback
                                    // launches the camera with tempCameraUri.value.
                                    permissionLauncher.launch(PermissionsManager.cameraPermission)
                                }
                            } else {
                                tempCameraUri.value =
                                    GeneralUtils.createPersistentImageUri(
                                        context,
                                        "base_image_${project.projectId}"
                                    )
                                cameraLauncher.launch(tempCameraUri.value!!)
                            }
                        }
                    )
                }
                item {
                    // Gallery option
                    ResourceCard(
                        modifier = Modifier,
                        textAction = stringResource(R.string.upload_image_library),
                        iconRes = R.drawable.ic_gallery,
                        onActionClick = {
                            AnalyticsManager.register("Upload Image Screen - Library Button Tapped")

                            galleryLauncher.launch("image/*")
                        }
                    )
                }
                // Entries are indexed into the remembered list, so a tapped old image is copied
                // into the current project's base file name and reported with the older project's
                // imageSource rather than Camera or Library.
                items(projectsImage.size) {
                    val projectPair = projectsImage[it]
                    val userProject = projectPair.second
                    ProjectCard(
                        imagePath = projectPair.first,
                        onProjectClick =
                            {
                                AnalyticsManager.register("Upload Image Screen - Old Image Tapped", mapOf(
                                    "Image Source" to userProject.imageSource
                                ))

                                val newImageUri = Uri.fromFile(File(projectPair.first))
                                val file = GeneralUtils.copyUriToFile(
                                    context,
                                    newImageUri,
                                    "base_image_${project.projectId}"
                                )
                                val isPortrait = GeneralUtils.isPortraitImage(
                                    file.absolutePath
                                ) ?: false
                                onContinue(
                                    file.absolutePath,
                                    userProject.imageSource,
                                    isPortrait
                                )
                            }
                    )
                }
            }
            if (showRationale.value) {
                // Every dialog callback clears showRationale, so the dialog closes however it is
                // dismissed; OK opens app settings before closing.
                PopupsManager.DefaultAlertDialog(
                    title = stringResource(R.string.camera_permissions_title),
                    body = stringResource(R.string.camera_permissions_body),
                    ctaText = stringResource(R.string.camera_permissions_cta),
                    skipText = stringResource(R.string.camera_permissions_cancel),
                    cancelCallback = { showRationale.value = false },
                    okCallback = {
                        openAppSettings()
                        showRationale.value = false

                    },
                    skipCallback = { showRationale.value = false }
                )
            }
        }
    )
}


@Preview
@Composable
fun OnboardingUploadImageScreenPreview() {
    AppTheme {
    }
}
