package com.telnozo

import androidx.test.core.app.ApplicationProvider
import com.telnozo.managers.SettingsManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class AppStartTest {
    @Test
    fun startsThroughInitializersAndApplication() {
        val app = ApplicationProvider.getApplicationContext<Ai>()
        assertSame(app, Ai.getInstance())
        assertNotNull(SettingsManager.uniqueUserId)
    }
}
