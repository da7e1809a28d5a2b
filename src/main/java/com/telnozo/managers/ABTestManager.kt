/*
 * Assigns A/B test variants by test name and persists them in a TestValuesStore backed by app
 * preferences. Remote definitions arrive in three ways: as a list split by type into
 * initCopiesAbTests for term tests and initParameterTests for parameter tests, one at a time
 * through getOrInitAbTest, or as JSON in response headers read by checkRemoteContentAbTest. Where
 * a definition is present, the audience validator must report it ready before the test status is
 * applied. A running test draws a random variant, a rolled-back test is pinned to "A", and a
 * rolled-out test is pinned to its winning variant. Assigned values go to AnalyticsManager as
 * events and super properties, and callers read them back through getAbTestValue.
 */
package com.telnozo.managers

import android.content.Context
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.google.gson.JsonParser
import com.telnozo.abtest.TestAudienceValidatorFactory
import com.telnozo.ai.BuildConfig
import com.telnozo.abtest.TestValuesStore
import com.telnozo.model.ABTestRemote
import com.telnozo.model.AbTest
import com.telnozo.model.TestStatus
import com.telnozo.model.TestType
import com.telnozo.model.toTestVariant
import com.telnozo.model.toTestVariantList
import com.telnozo.model.variantTestValue
import com.telnozo.remote.repository.abtest.RemoteABTestDatasource
import com.telnozo.utils.LogEngine
import com.telnozo.utils.filterNotNullValues
import com.telnozo.utils.getAppPreferences
import com.telnozo.utils.logDebug
import com.telnozo.utils.unsafeThreadLazy
import okhttp3.Headers

object ABTestManager {

    private const val TAG = "ABTestManager"

    const val TEST_EXAMPLE_NAME = "AB_example_name"

    /**
     * Read from Injector on every access rather than captured once.
     */
    private val context: Context get() = Injector.context
    /**
     * Built on first use from the app preferences; every assignment and stored copy in this object
     * is read and written through this one store.
     */
    private val testStore by unsafeThreadLazy { TestValuesStore(context.getAppPreferences()) }

    // TODO add AB Remote Propiertes here
    private fun onGoingABProperties(): Map<String, String> {
        // add here A/B Test to register in analytics
        return when (BuildConfig.FLAVOR) {
            "garden" -> {
                mapOf(
                )
            }

            "interior" -> {
                mapOf(
                )
            }

            else -> {
                mapOf(
                )
            }
        }
    }

    /**
     * Returns the variant for abTestName and initializes it from the remote definition when
     * nothing is stored yet. The stored value is read before the remote lookup, and the
     * closed-variant check below compares that earlier value. A variant assigned during this call
     * is therefore only checked against closedVariants on a later call.
     */
    fun getOrInitAbTest(abTestName: String): String? {
        val variantValue = testStore.getAbTestValue(abTestName)
        val abTestDatasource =
            Injector.injectors[RemoteABTestDatasource::class]?.value as RemoteABTestDatasource
        val remoteCopyTest = abTestDatasource.getABTest(abTestName)
        // Only a test with no stored value and a remote definition is initialized, so an existing
        // assignment is never redrawn here.
        if (variantValue == null && remoteCopyTest != null) {
            initRemoteAbTest(remoteCopyTest)
        }
        // A stored variant that the remote definition lists as closed is reported as "A" without
        // changing the store. Example: stored "B" with B among closedVariants returns "A", while
        // "B" stays saved.
        if (remoteCopyTest?.closedVariants.toTestVariantList().contains(variantValue.toTestVariant())) {
            logDebug(
                TAG,
                "${variantValue.toTestVariant().name} Closed -> Returning A for $abTestName"
            )

            return "A"
        } else {
            // Reads the store again so that a variant just assigned by initRemoteAbTest is
            // returned.
            return testStore.getAbTestValue(abTestName)
                .also { logDebug(TAG, "Returning $it for $abTestName") }
        }
    }

    /**
     * Draws one variant uniformly at random from variantsList and records it with a "Start test"
     * analytics event. variantsList must be non-empty, because first() throws on an empty list.
     */
    private fun startABTest(abTest: AbTest) {
        if (getAbTestValue(abTest.name) == null) {
            val selected = abTest.variantsList.shuffled().first().name
            LogEngine.loggers.forEach { logger ->
                logger.log(TAG, "Start ABTest ->  ${abTest.name} --> $selected")
            }

            testStore.setAbTestValue(abTest.name, selected)
            AnalyticsManager.register(
                "Start test",
                mapOf(
                    abTest.name to selected,
                    "Experiment name" to abTest.name,
                    "Experiment value" to selected
                )
            )
        } else {
            // A value was already assigned: clear it
            testStore.setAbTestValue(abTest.name, null)
        }
    }

    /**
     * Applies one remote test's status to the store only once its audience validator reports
     * ready. A test that is not ready leaves the store untouched but is still logged and still
     * refreshes the super properties.
     */
    private fun initRemoteAbTest(abTest: ABTestRemote) {
        LogEngine.loggers.forEach { logger -> logger.log(TAG, "Name ->  ${abTest.name}") }
        LogEngine.loggers.forEach { logger -> logger.log(TAG, "Status ->  ${abTest.status}") }
        LogEngine.loggers.forEach { logger -> logger.log(TAG, "Variants ->  ${abTest.variants}") }
        LogEngine.loggers.forEach { logger -> logger.log(TAG, "WinningVariant ->  ${abTest.winningVariant}") }
        LogEngine.loggers.forEach { logger -> logger.log(TAG, "Language ->  ${abTest.language}") }
        LogEngine.loggers.forEach { logger -> logger.log(TAG, "ClosedVariants ->  ${abTest.closedVariants}") }

        TestAudienceValidatorFactory.create().let {
            if (it.isReady(abTest)) {
                when (abTest.status) {
                    // initRemoteAbTest is only reached from getOrInitAbTest when no value is
                    // stored, so startABTest takes its drawing branch here.
                    TestStatus.running -> {
                        startABTest(abTest.toAbTest())

                        LogEngine.loggers.forEach { logger ->
                            logger.log(
                                TAG,
                                "Running ABTest ->  ${abTest.name} --> ${getAbTestValue(abTest.name)}"
                            )
                        }
                    }

                    TestStatus.rolled_back -> {
                        testStore.setAbTestValue(abTest.name, "A")
                        LogEngine.loggers.forEach { logger ->
                            logger.log(TAG, "Rolled Back ABTest ->  ${abTest.name} --> A")
                        }
                    }

                    // Overwrites any earlier assignment with the winning variant, so every user
                    // ends up on the same value.
                    TestStatus.rolled_out -> {
                        testStore.setAbTestValue(abTest.name, abTest.winningVariant())
                        LogEngine.loggers.forEach { logger ->
                            logger.log(
                                TAG,
                                "Rolled Out WinningVariant ->  ${abTest.name} - ${abTest.winningVariant()}"
                            )
                        }
                    }

                    // Planned and paused tests only log, and any existing assignment is kept.
                    TestStatus.planned -> {
                        LogEngine.loggers.forEach { logger -> logger.log(TAG, "Planned ABTest ->  ${abTest.name}") }
                    }

                    TestStatus.paused -> {
                        LogEngine.loggers.forEach { logger -> logger.log(TAG, "Paused ABTest ->  ${abTest.name}") }
                    }
                }
            }
        }

        // Runs whether or not the test was ready, and registers the ongoing-test map again as
        // super properties.
        AnalyticsManager.registerSuperProperty(
            *onGoingABProperties().filterNotNullValues().map { it.toPair() }.toTypedArray()
        )

        Log.v(TAG, "------------------")
    }

    /**
     * Rebuilds the stored term copies from scratch: the reset drops copies from earlier runs, so
     * only term tests handled in this call leave copies behind.
     */
    fun initCopiesAbTests(abtests: List<ABTestRemote>) {
        // Reseteamos los copies
        testStore.resetABTestCopy()

        // Seleccionamos TerminosTests
        val termTests = abtests.filter { it.type == TestType.terms }
        // Recorremos los terminos mediante su condition aplicable:
        termTests.filter { TestAudienceValidatorFactory.create().isReady(it) }.forEach { abTest ->
            LogEngine.loggers.forEach { logger -> logger.log(TAG, "Name ->  ${abTest.name}") }
            LogEngine.loggers.forEach { logger -> logger.log(TAG, "Status ->  ${abTest.status}") }
            LogEngine.loggers.forEach { logger -> logger.log(TAG, "Variants ->  ${abTest.variants}") }
            LogEngine.loggers.forEach { logger -> logger.log(TAG, "WinningVariant ->  ${abTest.winningVariant}") }
            LogEngine.loggers.forEach { logger -> logger.log(TAG, "Language ->  ${abTest.language}") }
            LogEngine.loggers.forEach { logger -> logger.log(TAG, "ClosedVariants ->  ${abTest.closedVariants}") }

            when (abTest.status) {
                TestStatus.running -> {
                    startABTest(abTest.toAbTest())

                    // Por cada copy que conforma cada test se guardara el copy de su clave
                    abTest.testTerms.orEmpty().forEach {
                        // copyVariant derives localCopy from the assigned variant, and an empty
                        // string is not stored under the term id.
                        val localCopy = it.copyVariant(getAbTestValue(abTest.name))

                        if (localCopy.isNotEmpty()) {
                            testStore.addABTestCopy(it.id, localCopy)
                        }
                    }

                    logDebug(
                        TAG,
                        "Running Copy ABTest ->  ${abTest.name} --> ${getAbTestValue(abTest.name)}"
                    )
                }

                TestStatus.rolled_back -> {
                    // Se settea a A el AB Test name
                    testStore.setAbTestValue(abTest.name, "A")
                    logDebug(TAG, "Rolled Back Copy ABTest ->  ${abTest.name} --> A")
                }

                TestStatus.rolled_out -> {
                    // En el caso de ganar ya se dejara activo el Test ganador
                    testStore.setAbTestValue(abTest.name, abTest.winningVariant())

                    // Por cada Test guardaremos los copies que graba como ganadores
                    abTest.testTerms.orEmpty().forEach {
                        // Copies are taken for the winning variant rather than for any variant
                        // stored earlier.
                        val localCopy = it.copyVariant(abTest.winningVariant())

                        if (localCopy.isNotEmpty()) {
                            testStore.addABTestCopy(it.id, localCopy)
                        }
                    }

                    logDebug(
                        TAG,
                        "Rolled Out WinningVariant Copy ABTest ->  ${abTest.name} - ${abTest.winningVariant()}"
                    )
                }

                else -> {
                    // no hacer nada, no tiene un status no valido --
                }
            }

            // Registered for each ready term test after the status branch, so a planned or paused
            // test that already has a value still publishes it.
            AnalyticsManager.registerSuperProperty(
                *mapOf(abTest.name to getAbTestValue(abTest.name)).filterNotNullValues()
                    .map { it.toPair() }.toTypedArray()
            )
        }
    }

    // Parameters test
    fun initParameterTests(abTests: List<ABTestRemote>) {
        // Las terminos tests ya se gestionan en un inicializador a parte
        val parameterTests = abTests.filter { it.type == TestType.parameters }

        // Recorremos los terminos mediante su condition aplicable:
        parameterTests.filter { TestAudienceValidatorFactory.create().isReady(it) }
            .forEach { abTest ->
                when (abTest.status) {
                    // Parameter tests only set the variant value; unlike term tests they store no
                    // copies and write no logs.
                    TestStatus.running -> {
                        startABTest(abTest.toAbTest())
                    }

                    TestStatus.rolled_back -> {
                        // Se settea a A el AB Test name
                        testStore.setAbTestValue(abTest.name, "A")
                    }

                    TestStatus.rolled_out -> {
                        // En el caso de ganar ya se dejara activo el Test ganador
                        testStore.setAbTestValue(abTest.name, abTest.winningVariant())
                    }

                    else -> {
                        // no hacer nada, no tiene un status no valido --
                    }
                }
            }
    }

    /**
     * Reads assignments from response headers whose names start with "x-ab_", using a
     * case-sensitive match. Each header holds a JSON object with an integer "variant" and a string
     * "id". Example: the value {"id":"t1","variant":2} calls initRemoteContentAbTest("t1", 2).
     * Malformed JSON, a value that is not an object, or a missing field is logged or skipped, and
     * the loop moves on to the next header.
     */
    fun checkRemoteContentAbTest(headers: Headers) {

        val abTestHeaders = headers.filter { it.first.startsWith("x-ab_") }

        for (header in abTestHeaders) {
            val value = header.second
            val (variant, abTestId) = try {
                val json = JsonParser.parseString(value).asJsonObject
                val variant = json.get("variant")?.asInt
                val abTestId = json.get("id")?.asString
                Pair(variant, abTestId)
            } catch (e: JsonSyntaxException) {
                logDebug(TAG, "Error parsing JSON for header ${header.first}: $value")
                Pair(null, null)
            } catch (e: Exception) {
                logDebug(TAG, "Unexpected error processing header ${header.first}: $value")
                Pair(null, null)
            }
            if (variant != null && abTestId != null) {
                logDebug(TAG, "Test = $abTestId - Variant = $variant")
                initRemoteContentAbTest(abTestId, variant)
            }
        }
    }

    /**
     * Here the variant comes from the server as a number converted by variantTestValue. An
     * existing assignment is kept rather than replaced, and the audience validator is not
     * consulted on this path.
     */
    fun initRemoteContentAbTest(abTestName: String, variant: Int) {
        if (getAbTestValue(abTestName) == null) {
            val selected = variant.variantTestValue()
            LogEngine.loggers.forEach { logger ->
                logger.log(TAG, "Start ABTest ->  $abTestName --> $selected")
            }

            testStore.setAbTestValue(abTestName, selected)
            AnalyticsManager.register(
                "Start test",
                mapOf(
                    abTestName to selected,
                    "Experiment name" to abTestName,
                    "Experiment value" to selected
                )
            )
        }

        LogEngine.loggers.forEach { logger ->
            logger.log(TAG, "Running ABTest ->  $abTestName --> ${getAbTestValue(abTestName)}")
        }

        // This test's entry is added after the ongoing map, so on a duplicate key this test's
        // stored value wins.
        AnalyticsManager.registerSuperProperty(
            *(onGoingABProperties() + mapOf(abTestName to getAbTestValue(abTestName))).filterNotNullValues()
                .map { it.toPair() }.toTypedArray()
        )

        Log.v(TAG, "------------------")
    }

    fun getAbTestValue(abTestName: String): String? {
        return testStore.getAbTestValue(abTestName)
    }

    /**
     * Copies the name, the variants and the closed variants into an AbTest, turning a null
     * closedVariants into an empty list.
     */
    private fun ABTestRemote.toAbTest(): AbTest =
        AbTest(
            name, variants, (closedVariants ?: emptyList())
        )
}
