/*
 * Checks that SdkEmptyActivity, started with a type in KEY_DATA and a wrapped intent in
 * KEY_INTENT, launches that intent as an activity or a service according to the type. It must also
 * finish during create.
 */
package com.lorrarix.ui.activity

import android.content.ComponentName
import android.content.Intent
import com.lorrarix.smartadapter.HeadUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkEmptyActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val inner = Intent("com.example.OPEN").setComponent(ComponentName("com.example", "com.example.Target"))

    private fun start(type: String): SdkEmptyActivity {
        val intent = Intent(app, SdkEmptyActivity::class.java)
            .putExtra(SdkEmptyActivity.KEY_DATA, type).putExtra(SdkEmptyActivity.KEY_INTENT, inner)
        // Only create() runs, so the launch and the finish must both happen in onCreate; the type
        // labels the assertion.
        val activity = Robolectric.buildActivity(SdkEmptyActivity::class.java, intent).create().get()
        assertTrue(type, activity.isFinishing)
        return activity
    }

    @Test
    fun startsTheInnerIntentForEachDataTypeAndFinishes() {
        HeadUnit.start()
        // What the app started on its own (the voice core)
        while (shadowOf(app).nextStartedActivity != null || shadowOf(app).nextStartedService != null) continue
        start(SdkEmptyActivity.DATA_ACTIVITY)
        val activity = shadowOf(app).nextStartedActivity
        assertEquals(inner.component, activity.component)
        assertTrue(activity.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        start(SdkEmptyActivity.DATA_SERVICE)
        assertEquals(inner.component, shadowOf(app).nextStartedService.component)

        start(SdkEmptyActivity.DATA_ASR)
        assertEquals(inner.component, shadowOf(app).nextStartedActivity.component)

        // An unknown type must still finish but start nothing.
        start("unknown")
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(shadowOf(app).nextStartedService)
    }
}
