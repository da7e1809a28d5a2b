/*
 * Extends Robolectric's runner to reset app singletons before each test. After each test it drains
 * the main looper and waits for a pending user-properties refresh. Reflection goes through the
 * sandbox class loader so it touches the classes the test itself uses.
 */
package com.telnozo

import com.telnozo.stubs.server.AiServer
import com.telnozo.stubs.server.ContentServer
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.file.Files
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Starts the app as Android does: Application.attachBaseContext, then the manifest's content
 * providers (androidx.startup runs the app's initializers there), then Application.onCreate.
 * Robolectric skips the providers unless its test environment is told to install them.
 * The stub servers run once per test JVM, on free ports of this machine, and the app's hosts
 * point at them; the content server serves a copy of stubs/content (its folder is in the
 * system property telnozo.contentRoot, so a test may change what it serves).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /**
     * Saved in beforeTest so afterTest can reach the same sandbox's class loader.
     */
    private lateinit var sandbox: Sandbox

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        this.sandbox = sandbox
        // A new application each test: the previous one's startup and WorkManager singletons are
        // dropped, so the initializers run again as in a new process.
        listOf("androidx.startup.AppInitializer" to "sInstance", WORK_MANAGER to "sDelegatedInstance",
            WORK_MANAGER to "sDefaultInstance").forEach { (owner, field) ->
            sandbox.robolectricClassLoader.loadClass(owner).getDeclaredField(field)
                .apply { isAccessible = true }.set(null, null)
        }
        // Content-provider installation is switched on through setInstallContentProviders, looked
        // up by name on the test environment.
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        // The reset and the flag come before super.beforeTest, which prepares the test's
        // environment.
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /**
     * Runs what the test left due on the main looper before Robolectric's reset drops it. A dropped
     * post of Compose's AndroidUiDispatcher (e.g. from ComposeView.setContent in an activity's
     * onCreate) leaves the dispatcher marked as scheduled for the rest of the JVM: global snapshot
     * changes are then never applied and every later Compose test fails with AppNotIdleException.
     */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        try {
            // ShadowLooper comes from the sandbox loader, so idling acts on the test's own main
            // looper.
            sandbox.robolectricClassLoader.loadClass("org.robolectric.shadows.ShadowLooper")
                .getMethod("idleMainLooper").invoke(null)
            awaitUserPropertiesRefresh()
        } catch (e: InvocationTargetException) {
            // Reflection wraps failures, so the cause is rethrown to show the real error.
            throw e.cause ?: e
        } finally {
            // super.afterTest runs even when idling or waiting throws.
            super.afterTest(method, bootstrappedMethod)
        }
    }

    /**
     * A user-properties refresh walks AnalyticsManager's handler list on Dispatchers.IO; the next
     * test's app start adds its handlers to that list (once per process on a device), so the
     * refresh a test started is let finish first.
     */
    private fun awaitUserPropertiesRefresh() {
        val loader = sandbox.robolectricClassLoader
        // With no job stored, the method returns at once.
        val job = loader.loadClass("com.telnozo.managers.AnalyticsManager").getDeclaredField("userPropertiesJob")
            .apply { isAccessible = true }.get(null) ?: return
        val isCompleted = loader.loadClass("kotlinx.coroutines.Job").getMethod("isCompleted")
        val deadline = System.currentTimeMillis() + 5_000
        // Polls every 5 ms for up to 5 s, about 1000 checks, then returns without failing even if
        // the job is still running.
        while (!(isCompleted.invoke(job) as Boolean) && System.currentTimeMillis() < deadline) Thread.sleep(5)
    }

    companion object {
        private const val WORK_MANAGER = "androidx.work.impl.WorkManagerImpl"

        /**
         * Runs once per JVM, when the runner class is first initialised, so every test shares the
         * same servers and properties.
         */
        init {
            // Bind the manifest's own services for real (Firebase Sessions binds its
            // SessionLifecycleService); Robolectric's default null binder makes it crash the JVM.
            System.setProperty("robolectric.bindRealServices", "true")
            // The copy in a temporary folder lets a test change served files without touching
            // stubs/content.
            val root = Files.createTempDirectory("content").toFile()
            File("stubs/content").copyRecursively(root, overwrite = true)
            // Port 0 lets the system pick a free port; baseUrl then carries the chosen one.
            val content = ContentServer.start(0, root)
            val ai = AiServer.start(0)
            System.setProperty("telnozo.contentRoot", root.path)
            System.setProperty("telnozo.contentHost", content.baseUrl)
            // Content and storage hosts both point at the single content server.
            System.setProperty("telnozo.storageHost", content.baseUrl)
            System.setProperty("telnozo.abTestsUrl", "${content.baseUrl}/clothes/v2.0/android_ab_tests.json")
            System.setProperty("telnozo.aiHost", ai.baseUrl)
            // Services the app binds (Firebase's SessionLifecycleService) run as on a device.
            System.setProperty("robolectric.bindRealServices", "true")
        }
    }
}
