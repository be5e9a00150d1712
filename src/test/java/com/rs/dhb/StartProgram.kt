/*
 * Starts the app from the manifest's launch intent and waits for the `DingHuo/getIcpNumber`
 * request. It then prints the visible texts of the window and saves its drawing to
 * target/screen.png. The NATIVE graphics mode makes `draw` produce real pixels. The companion's
 * helpers walk the view tree and write the PNG.
 */
package com.rs.dhb

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the program starts from the manifest's launch intent against the
 * stand-in server; the visible texts are printed and the screen is saved to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram : AppTestBase() {

    @Test
    fun start() {
        // Looks up the package's launcher activity; `!!` fails if the manifest declares none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // `setup()` takes the activity through create, start, resume and becoming visible.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup().get()
        waitUntil { server.calls.contains("DingHuo/getIcpNumber") }
        waitUntil(2000) { false.also { } || true }

        println("Screen: " + activity.javaClass.name)
        visibleTexts(activity.window.decorView).forEach { println("  " + it) }
        save(activity, File("target/screen.png"))
    }

    companion object {
        fun visibleTexts(view: View): List<String> = when {
            // Hidden subtrees add nothing; a `TextView`, which includes edit fields, gives its
            // text and hint with blanks dropped, and a group gives its children's texts in order.
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString(), view.hint?.toString() ?: "").filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun save(activity: Activity, file: File) {
            val root = activity.window.decorView
            // `createBitmap` rejects a zero width or height, so a root not yet measured still gets
            // a 1 by 1 bitmap.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Creates target/ if it does not exist yet, so the stream can open the file.
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved " + file.path)
        }
    }
}
