/*
 * Starts the launcher splash with Robolectric's native graphics. Its decor view is drawn into an
 * ARGB bitmap, which is written out as a PNG file. Every text in the unmerged semantics tree is
 * then printed, in tree order.
 */
package com.telnozo

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import com.telnozo.view.onboarding.OnboardingSplashActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of `mvn test`): launches the launcher activity as a device
 * would, with the stub servers running, saves the screen to target/screen.png and prints its texts.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createAndroidComposeRule<OnboardingSplashActivity>()

    @Test
    fun start() {
        // The welcome screen's still frame covers its looping video until the player reports
        // READY. Robolectric decodes no video frames, so past that point only PlayerView's black
        // shutter is left behind the (black) texts: capture the first frame, before the clock moves.
        compose.mainClock.autoAdvance = false
        val view = compose.activity.window.decorView
        // coerceAtLeast(1) is needed because createBitmap throws for a width or height of zero,
        // which a view that has not been laid out reports.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, so target is created there first or
        // opening the stream would fail.
        File("target").mkdirs()
        // PNG is lossless, so the quality value 100 has no effect on the output.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to target/screen.png; texts on screen:")
        // The unmerged tree is used so that texts inside merged nodes, such as a button's label,
        // are listed one by one.
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
    }

    /**
     * Walks the tree depth first, putting a node's texts before its children's and keeping the
     * children in order. A node without a Text property adds nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            node.children.flatMap { texts(it) }
}
