package com.telnozo

import com.telnozo.stubs.server.AiServer
import com.telnozo.stubs.server.ContentServer
import java.io.File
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
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        init {
            val root = Files.createTempDirectory("content").toFile()
            File("stubs/content").copyRecursively(root, overwrite = true)
            val content = ContentServer.start(0, root)
            val ai = AiServer.start(0)
            System.setProperty("telnozo.contentRoot", root.path)
            System.setProperty("telnozo.contentHost", content.baseUrl)
            System.setProperty("telnozo.storageHost", content.baseUrl)
            System.setProperty("telnozo.abTestsUrl", "${content.baseUrl}/clothes/v2.0/android_ab_tests.json")
            System.setProperty("telnozo.aiHost", ai.baseUrl)
            // Services the app binds (Firebase's SessionLifecycleService) run as on a device.
            System.setProperty("robolectric.bindRealServices", "true")
        }
    }
}
