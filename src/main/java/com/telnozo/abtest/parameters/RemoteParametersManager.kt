/*
 * Serves typed parameter values by key, preferring the variant of a running A/B test over the
 * synced parameter set. init must run before any other call, because the three delegated fields
 * throw until they are assigned. sync refreshes the repository. Each getter passes through
 * internalGet, which looks for a running parameter test that lists the key and reads the variant
 * stored for that test, or else falls back to the repository's raw value. Empty strings count as
 * missing, so callers get their default.
 */
package com.telnozo.abtest.parameters

import com.telnozo.abtest.TestValuesStore
import com.telnozo.abtest.data.AssetsParametersDatasource
import com.telnozo.abtest.data.LocalParametersDatasource
import com.telnozo.abtest.data.RemoteParametersDatasource
import com.telnozo.managers.Injector
import com.telnozo.model.ABTestRemote
import com.telnozo.model.TestStatus
import com.telnozo.model.TestType
import com.telnozo.model.TestVariants
import com.telnozo.model.toTestVariant
import com.telnozo.remote.repository.abtest.RemoteABTestDatasource
import com.telnozo.utils.getAppPreferences
import kotlin.properties.Delegates

object RemoteParametersManager {

    /**
     * Delegates.notNull makes any read before init throw IllegalStateException.
     */
    private var parametersRepository: ABParametersRepository by Delegates.notNull()

    private var testsRepository: RemoteABTestDatasource by Delegates.notNull()
    private var testStore: TestValuesStore by Delegates.notNull()

    fun init(
        parametersRepository: ABParametersRepository = ABParametersRepository(
            RemoteParametersDatasource(),
            AssetsParametersDatasource(),
            LocalParametersDatasource()
        ),
        // Resolved from the injector registry; fails if no datasource has been registered
        testDatasource: RemoteABTestDatasource =
            Injector.injectors[RemoteABTestDatasource::class]?.value as RemoteABTestDatasource,
        testStore: TestValuesStore = TestValuesStore(Injector.context.getAppPreferences())
    ) {
        this.parametersRepository = parametersRepository
        testsRepository = testDatasource
        this.testStore = testStore
    }

    suspend fun sync() {
        parametersRepository.sync()
    }

    fun getInt(key: RemoteParameterKeys, defaultValue: Int): Int {
        return getInt(key.value, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        // A missing or unparseable value yields defaultValue, for example "abc" gives null from
        // toIntOrNull and so returns the default.
        return internalGet(key)?.toIntOrNull() ?: defaultValue
    }

    fun getFloat(key: RemoteParameterKeys, defaultValue: Float): Float {
        return getFloat(key.value, defaultValue)
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return internalGet(key)?.toFloatOrNull() ?: defaultValue
    }

    fun getString(key: RemoteParameterKeys, default: String): String {
        return getString(key.value, default)
    }

    fun getString(key: String, default: String): String {
        return internalGet(key) ?: default
    }

    fun getDouble(key: String, defaultValue: Double): Double {
        return internalGet(key)?.toDoubleOrNull() ?: defaultValue
    }

    fun getDouble(key: RemoteParameterKeys, defaultValue: Double): Double {
        return getDouble(key.value, defaultValue)
    }

    fun getBoolean(key: RemoteParameterKeys, defaultValue: Boolean): Boolean {
        return getBoolean(key.value, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // toBooleanStrictOrNull accepts only exactly "true" or "false", so "True" or "1" falls
        // back to defaultValue.
        return internalGet(key)?.toBooleanStrictOrNull() ?: defaultValue
    }

    private fun internalGet(key: String): String? {
        val parameters = parametersRepository.get()
        // When no running test lists the key, the repository's raw value is returned, with ""
        // mapped to null.
        val abTest = getTestContaining(key) ?: return parameters.getRaw(key).ifEmpty { null }
        val variant = testStore.getAbTestValue(abTest.name).toTestVariant()
        val value = rawValue(abTest, key, variant)
        return value.ifEmpty { null }
    }

    /**
     * Finds the parameter whose id equals the key and calls copyVariant with the variant's name.
     * It yields "" when the parameter or its result is absent, and internalGet then turns that
     * into null.
     */
    private fun rawValue(abTest: ABTestRemote, key: String, variant: TestVariants) =
        abTest.parameters.orEmpty().find { it.id == key }?.copyVariant(variant.name)
            .orEmpty()

    private fun getTestContaining(key: String): ABTestRemote? {
        val parameters = parametersRepository.get()
        val tests = testsRepository.getByType(TestType.parameters)
        // Only the first running test that lists the key is used, so when several tests share a
        // key, their order in the list decides.
        return tests.filter { it.status == TestStatus.running }
            .filter { abTest -> abTest.parameters.orEmpty().any { it.id == key } }
            .map { completeParameters(it, parameters) }
            .firstOrNull()
    }

    private fun completeParameters(
        abTest: ABTestRemote,
        parameters: RemoteParameters
    ): ABTestRemote {
        // Each parameter is rebuilt by passing the repository's raw value for the same id to
        // plusControl, so the test carries the synced value alongside its variants.
        return abTest.copy(parameters = abTest.parameters.orEmpty().map {
            it.plusControl(parameters.getRaw(it.id))
        })
    }
}
