/*
 * Shared helpers that drive the tool screens under Robolectric. They open activities and let
 * queued main-thread work run. They measure and lay out RecyclerViews so row views exist, and fill
 * the name/text dialog found by its fragment tag. They also read the clipboard, the latest toast
 * and started intents. open and click end with settle(), so callers read views only after the work
 * those actions posted has had its chance to run.
 */
package com.normelor.gn1

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.space.mass.likes.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Helpers that drive the tool screens as a user would. */
object ScreenSupport {
    /**
     * A getter, so each read returns the Application of the test currently running.
     */
    val app: Context get() = RuntimeEnvironment.getApplication()

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        // When an intent is given, setClass points it at cls, so callers can pass a bare Intent
        // that carries only extras.
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent.setClass(app, cls))
        return controller.setup().get().also { settle() }
    }

    fun settle() {
        // A fixed wait, not a condition: five rounds of idling the main looper with 20 ms sleeps
        // between them, about 100 ms in all.
        repeat(5) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The row view at a list position. */
    fun row(activity: Activity, listId: Int, position: Int): View {
        val list = activity.findViewById<RecyclerView>(listId)!!
        // A RecyclerView creates row views only after measure and layout. The list is 480 px wide
        // and at most 4000 px tall, and the layout height never drops below 4000. A position that
        // still gets no holder makes the !! below throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight.coerceAtLeast(4000))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads the adapter's item count, so it needs no layout and counts rows that are not on
     * screen.
     */
    fun rowCount(activity: Activity, listId: Int): Int = activity.findViewById<RecyclerView>(listId)!!.adapter!!.itemCount

    fun click(view: View, id: Int) {
        view.findViewById<View>(id)!!.performClick()
        settle()
    }

    fun text(view: View, id: Int): String = view.findViewById<android.widget.TextView>(id)!!.text.toString()

    /** Fills the open name/text dialog and presses its button. */
    fun submitDialog(activity: AppCompatActivity, name: String, value: String) {
        // Runs a dialog show that is still pending, so findFragmentByTag can find it right after
        // the click that opened it.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.findFragmentByTag("FreeFowDialog") as DialogFragment
        val view = dialog.requireView()
        view.findViewById<EditText>(R.id.gm)!!.setText(name)
        view.findViewById<EditText>(R.id.gn)!!.setText(value)
        // gm takes the name and gn the text; the du button submits, and click then settles.
        click(view, R.id.du)
    }

    fun dialogTexts(activity: AppCompatActivity): Pair<String, String> {
        activity.supportFragmentManager.executePendingTransactions()
        val view = (activity.supportFragmentManager.findFragmentByTag("FreeFowDialog") as DialogFragment).requireView()
        return text(view, R.id.gm) to text(view, R.id.gn)
    }

    /**
     * Null when the clipboard holds no clip.
     */
    fun clipboardText(): String? =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Lets only a browser open https links, so an Instagram intent falls back to it. */
    fun onlyBrowserInstalled() {
        // With checkActivities on, startActivity throws for an intent no activity resolves. Only
        // the https instagram.com view intent is given a resolver, in a package named browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com")), info)
    }
}
