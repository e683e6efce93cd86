package com.lordeza.pioneer.start

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import backend.BackendStub
import com.contentful.java.cda.CDAClient
import com.lordeza.pioneer.discovery.DiscoveryTabVariant
import contentful.ContentfulStub
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (README, "Start"): `mvn -B test -Dtest=AppStart`. Starts the backend stand-in, then the app
 * in its host, Robolectric: App, then MainActivity as the launcher intent starts it, signed out and then signed
 * in against the stand-in. Each screen it reaches is drawn to `<build dir>/start/NN-name.png` (target/start) and
 * the visible texts of its view tree are printed. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {

    private val out = File(System.getProperty("build.dir") ?: "target", "start")
    private var screens = 0

    @After
    fun stopBackend() {
        BackendStub.stop()
        ContentfulStub.stop()
    }

    @Test
    fun start() {
        // An uncaught exception: print its stack, then hand it on (Crashlytics, then UncaughtExceptionPrinter).
        val crash = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("App crashed in $thread:")
            e.printStackTrace()
            crash?.uncaughtException(thread, e)
        }
        out.mkdirs()
        out.listFiles()?.forEach { it.delete() }
        // The internal settings' base-URL override: the app talks to the stand-in on this machine.
        val url = BackendStub.start()
        GlobalVar.saveOverrideBaseUrlString(url)
        println("Backend stand-in at $url")
        // The Discover tab's content service: the app's client, built as App builds it, on the Contentful stand-in.
        val variant = DiscoveryTabVariant.PRODUCTION
        App.instance.client = CDAClient.builder().setToken(variant.token).setSpace(variant.space)
            .setEnvironment(variant.environment).setEndpoint(ContentfulStub.start()).build()
        // A phone with Bluetooth LE, which the manifest requires and MainActivity checks.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)

        // Signed out: MainActivity sends the user to the onboarding wizard.
        val signedOut = launch(MainActivity::class.java, launcherIntent())
        if (!signedOut.isFinishing) show("signed out: MainActivity", signedOut)
        startedBy(signedOut)?.let {
            println("MainActivity finished: ${signedOut.isFinishing}, started ${it.component?.className}")
            show("signed out: ${it.component?.className?.substringAfterLast('.')}", launch(it))
        }

        // Signed in, as the sign-in screen does it: the stand-in's answer is the session.
        BackendStub.createUser(TESTER_ID, "tester@runner.example", "secret123", "stryder")
        var session: JSONObject? = null
        FuelUtil.logIn("tester@runner.example", "secret123") { _, response, result ->
            session = result.component1()?.obj()
            println("Sign-in: HTTP ${response.statusCode}")
        }
        idleUntil { session != null }
        App.prefs.edit(commit = true) {
            putString("user_name", session!!.getString("user_name"))
            putString("user_id", session!!.getString("id"))
            putString("user_token", session!!.getString("token"))
            putString("user_refresh_token", session!!.getString("refresh_token"))
            putString("PREF_CLIENT_ID", session!!.getString("client_id"))
        }
        App.instance.downloadOrUpdateEntities()

        val main = launch(MainActivity::class.java, launcherIntent())
        val bottomNavigation = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        BottomTab.entries.forEach { tab ->
            bottomNavigation?.selectedItemId = tab.id
            settle()
            show("signed in: MainActivity, ${tab.name} tab", main)
        }
        startedBy(main)?.let { println("MainActivity started $it") }
    }

    private fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)

    /** Creates the activity; one that finishes in onCreate (as Android does) goes no further. */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).create()
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        settle()
        return controller.get()
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    private fun startedBy(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Writes the activity's window, and each dialog shown over it, as a picture and prints the texts they show. */
    private fun show(name: String, activity: Activity) {
        screens++
        println("\n== $screens. $name${if (activity.isFinishing) " (finishing)" else ""}")
        val file = name.replace(Regex("[^A-Za-z0-9]+"), "-").trim('-')
        draw(activity.window.decorView, "%02d-%s".format(screens, file))
        ShadowDialog.getShownDialogs().filter { it.isShowing && it.ownerActivity == activity }.forEachIndexed { i, dialog ->
            println("   -- dialog ${i + 1}")
            draw(dialog.window!!.decorView, "%02d-%s-dialog-%d".format(screens, file, i + 1))
        }
    }

    private fun draw(root: View, file: String) {
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File(out, "$file.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   picture: $png")
        }
        printTexts(root)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text.toString().replace('\n', ' ')}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    /** Runs the main looper for a while, as the screen loads from the stand-in on other threads. */
    private fun settle() = idleUntil(20) { false }

    private fun idleUntil(tries: Int = 200, condition: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private companion object {
        /** The internal tester: the only user for whom App.onCreate keeps the base-URL override. */
        const val TESTER_ID = "11111111-2222-3333-4444-555555555555"
    }
}
