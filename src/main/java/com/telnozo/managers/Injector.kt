/*
 * Acts as a service locator. initialize stores the application context and registers one lazily
 * built instance per key class, and inject looks an instance up by its reified type. Most
 * registered repositories are wired from an assets, a remote and a disk datasource.
 * GenerateProjectRepository has only a remote AI datasource. The context, workManager,
 * baseHttpClient and every registered builder need initialize to have run first.
 */
package com.telnozo.managers

import android.content.Context

import androidx.work.WorkManager

import com.telnozo.remote.RemoteAiService
import com.telnozo.remote.RemoteContentService
import com.telnozo.remote.repository.abtest.RemoteABTestDatasource
import com.telnozo.remote.repository.appupdates.AssetsInAppUpdateDatasource
import com.telnozo.remote.repository.appupdates.DiskInAppUpdateDatasource
import com.telnozo.remote.repository.appupdates.InAppUpdateRepository
import com.telnozo.remote.repository.appupdates.RemoteInAppUpdateDatasource
import com.telnozo.remote.repository.generate.GenerateProjectDatasource
import com.telnozo.remote.repository.generate.GenerateProjectRepository
import com.telnozo.remote.repository.onboarding.AssetsOnboardingDatasource
import com.telnozo.remote.repository.onboarding.DiskOnboardingDatasource
import com.telnozo.remote.repository.onboarding.OnboardingRepository
import com.telnozo.remote.repository.onboarding.RemoteOnboardingDatasource
import com.telnozo.remote.repository.project.AiProjectRepository
import com.telnozo.remote.repository.project.AssetsAiProjectDatasource
import com.telnozo.remote.repository.project.DiskAiProjectDatasource
import com.telnozo.remote.repository.project.RemoteAiProjectDatasource
import com.telnozo.utils.unsafeThreadLazy

import kotlin.properties.Delegates
import kotlin.reflect.KClass

import okhttp3.OkHttpClient

object Injector {

    /**
     * Delegates.notNull throws IllegalStateException on any read that happens before initialize
     * sets it.
     */
    var context by Delegates.notNull<Context>()
        private set

    /**
     * Starts empty; initialize replaces it with a new map built with plus, so a second call swaps
     * in fresh Lazy entries for the same keys and earlier instances are no longer handed out.
     */
    private var injectorMap: Map<KClass<*>, Lazy<*>> = mutableMapOf()

    /**
     * Unchecked cast used only for reading; the actual value types differ per key and are
     * recovered by the cast in inject.
     */
    @Suppress("UNCHECKED_CAST")
    val injectors: Map<KClass<*>, Lazy<Any>>
        get() = injectorMap as Map<KClass<*>, Lazy<Any>>

    /**
     * Built on first access and reused afterwards, so it also depends on the context set by
     * initialize.
     */
    val workManager by lazy { WorkManager.getInstance(context) }

    fun initialize(context: Context) {
        this.context = context

        // Keys are exact classes, so asking for a supertype of a registered class finds no entry.
        injectorMap = injectorMap +
                (RemoteABTestDatasource::class to unsafeThreadLazy {
                    RemoteABTestDatasource(
                        context = context,
                        cachePath = LocalFileManager.ABTestFiles.INDEX_PATH,
                        okHttpClient = baseHttpClient(),
                    )
                }) +
                (OnboardingRepository::class to unsafeThreadLazy {
                    // Cache paths are the relative index paths from LocalFileManager, and
                    // RemoteContentService.create() is called separately for each repository.
                    OnboardingRepository(
                        assetsOnboardingDatasource = AssetsOnboardingDatasource(
                            context = context,
                        ),
                        remoteOnboardingDatasource = RemoteOnboardingDatasource(
                            service = RemoteContentService.create()
                        ),
                        diskOnboardingDatasource = DiskOnboardingDatasource(
                            cachePath = LocalFileManager.OnboardingFiles.INDEX,
                            context = context,
                        ),
                    )
                }) +
                (AiProjectRepository::class to unsafeThreadLazy {
                    AiProjectRepository(
                        assetsAiProjectDatasource = AssetsAiProjectDatasource(context = context),
                        remoteAiProjectDatasource = RemoteAiProjectDatasource(
                            service = RemoteContentService.create()
                        ),
                        diskAiProjectDatasource = DiskAiProjectDatasource(
                            cachePath = LocalFileManager.AiProjectFiles.INDEX,
                            context = context,
                        ),
                    )
                }) +
                (InAppUpdateRepository::class to unsafeThreadLazy {
                    InAppUpdateRepository(
                        assetsAppUpdatesDatasource = AssetsInAppUpdateDatasource(
                            context = context,
                        ),
                        remoteAppUpdatesDatasource = RemoteInAppUpdateDatasource(
                            service = RemoteContentService.create(),
                        ),
                        diskAppUpdatesDatasource = DiskInAppUpdateDatasource(
                            cachePath = LocalFileManager.InAppUpdateFiles.INDEX,
                            context = context,
                        ),
                    )
                }) +
                (GenerateProjectRepository::class to unsafeThreadLazy {
                    GenerateProjectRepository(
                        generateProjectDatasource = GenerateProjectDatasource(
                            service = RemoteAiService.create()
                        ),
                    )
                })
    }

    /**
     * Looks up T::class and reads the Lazy's value, which runs its builder the first time. For a
     * class with no entry the lookup yields null, and casting null to a non-nullable T throws.
     */
    inline fun <reified T> inject() = injectors[T::class]?.value as T

    /**
     * Each call builds a new client whose cache lives in the okhttp folder under the cache
     * directory, capped by MAX_HTTP_CACHE.
     */
    fun baseHttpClient(): OkHttpClient = OkHttpClient
        .Builder()
        .cache(LocalFileManager.HttpCache.createClientCache(context))
        .build()
}
