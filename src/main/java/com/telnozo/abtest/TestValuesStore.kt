/*
 * Keeps A/B test state in SharedPreferences as one string per test, keyed by the test name, plus a
 * Gson-encoded map of copy keys to copy text under one fixed key. The copies map is always read
 * and rewritten as a whole, and every write goes through apply.
 */
package com.telnozo.abtest

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telnozo.utils.logDebug

class TestValuesStore(private val preferences: SharedPreferences) {
    fun getAbTestValue(abTestName: String): String? {
        return preferences.getString(abTestName, null)
    }

    fun getABTestCopies(): Map<String, String> {
        val serializedMap = preferences.getString(PREF_COPIES_ABTEST, null)

        // A missing entry gives an empty map, and stored JSON is decoded as a map from string to
        // string.
        return if (serializedMap != null) Gson().fromJson<Map<String, String>>(
            serializedMap,
            TypeToken.getParameterized(Map::class.java, String::class.java, String::class.java).type
        )!! else mapOf()
    }

    fun addABTestCopy(copyKey: String, copy: String) {
        logDebug("TestValuesStore", "CopyKey ->$copyKey")
        logDebug("TestValuesStore", "Copy ->$copy")
        // Read, change, write: an existing key is overwritten and all other copies are kept.
        val map = getABTestCopies().toMutableMap()
        map[copyKey] = copy

        val editor = preferences.edit()
        val newSerializedMap = Gson().toJson(map)
        editor.putString(PREF_COPIES_ABTEST, newSerializedMap)
        editor.apply()
    }

    fun resetABTestCopy() {
        val editor = preferences.edit()
        // Putting null removes the key, so getABTestCopies then returns an empty map.
        editor.putString(PREF_COPIES_ABTEST, null)
        editor.apply()
    }

    fun setAbTestValue(abTestName: String, testValue: String?) {
        val currentTest = getAbTestValue(abTestName)
        val editor = preferences.edit()
        // Only the first value stored for a test counts, and later calls leave an existing value
        // unchanged.
        if(currentTest == null){
            editor.putString(abTestName, testValue)
        }
        editor.apply()
    }

    companion object {
        private const val PREF_COPIES_ABTEST = "pref_copies_abtest_com.telnozo.clothes"
        private const val TAG = "TestValuesStore"
    }
}
