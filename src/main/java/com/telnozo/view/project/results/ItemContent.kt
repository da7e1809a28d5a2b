/*
 * Renders one share-menu entry of a lazy list as a square button with a 36 dp icon, taking the
 * entry from items by index. Tapping the Delete action logs an analytics event and raises the
 * shared dialog flag for the caller to act on. Any other action logs two analytics events and
 * passes the action and the current project's image paths to ShareManager.
 */
package com.telnozo.view.project.results

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telnozo.BaseActivity
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.ShareManager
import com.telnozo.model.ShareAction
import com.telnozo.model.ShareMenuItem
import com.telnozo.view.components.ButtonIcon
import com.telnozo.view.components.SquareButton

class ItemContent(
    private val items: List<ShareMenuItem>,
    private val state: State<ProjectState>,
    private val context: Context,
    private val activity: BaseActivity,
    private val showDeleteProjectDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must lie within items; an out-of-range index throws instead of rendering
        // nothing.
        val item = items[index]
        SquareButton(
            item.text,
            onClick = {
                if (item.action == ShareAction.Delete) {
                    AnalyticsManager.register(
                        "Project Results Screen - Delete Project Button Tapped",
                        AnalyticsManager.projectProperties(state.value.project, context)
                    )
                    // Only the flag is set here; showing the dialog and deleting the project
                    // depend on whatever observes this state.
                    showDeleteProjectDialog.value = true
                } else {
                    // Both events merge the action name with the project properties; with map
                    // plus, a project property wins if it shares the Type key.
                    AnalyticsManager.register(
                        "Project Results Screen - Share Button Tapped", mapOf(
                            "Type" to item.action.name,
                        ) + AnalyticsManager.projectProperties(state.value.project, context)
                    )
                    AnalyticsManager.register(
                        "Project Results Screen - Positive Action Button Tapped",
                        mapOf(
                            "Type" to item.action.name,
                        ) + AnalyticsManager.projectProperties(state.value.project, context)
                    )
                    // A missing project or path is passed as an empty string, not null, for that
                    // image path.
                    ShareManager.doShareAction(item.action, activity, state.value.project?.resultImagePath ?: "", state.value.project?.baseImagePath ?: "")
                }
            },
            icon = {
                ButtonIcon(item.icon, modifier = Modifier.size(36.dp), "Icon")
            }
        )
    }
}
