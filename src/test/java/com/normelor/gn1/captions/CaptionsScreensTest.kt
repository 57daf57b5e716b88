/*
 * Drives the caption screens through ScreenSupport. Covered are the menu rows and the category
 * list, and detail rows with copy, share, link-out and favourite toggles. Also covered are custom
 * captions with their add/edit dialog, the favourites list, search and ranking. presets is the map
 * Captions.getData returns, loaded once per test instance, and many assertions compare shown text
 * against its entries by category and index. Favourites are checked through FavCaptionStore and
 * custom captions through the CUS_CAPTIONS and FavCaptionsManager shared preferences, so the tests
 * cover both what rows show and what was stored.
 */
package com.normelor.gn1.captions

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.normelor.gn1.ScreenSupport.click
import com.normelor.gn1.ScreenSupport.clipboardText
import com.normelor.gn1.ScreenSupport.dialogTexts
import com.normelor.gn1.ScreenSupport.latestToast
import com.normelor.gn1.ScreenSupport.nextStarted
import com.normelor.gn1.ScreenSupport.onlyBrowserInstalled
import com.normelor.gn1.ScreenSupport.open
import com.normelor.gn1.ScreenSupport.row
import com.normelor.gn1.ScreenSupport.rowCount
import com.normelor.gn1.ScreenSupport.submitDialog
import com.normelor.gn1.ScreenSupport.text
import com.space.mass.likes.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptionsScreensTest {
    /**
     * runBlocking runs the suspend call on the test thread; the !! fails the test if it returns
     * null.
     */
    private val presets = runBlocking { Captions.getData()!! }
    private val boys = presets.getValue("Boys")

    /**
     * Opens the detail screen with the same name and captions extras the category list sends, as
     * categoryOpensItsDetail checks.
     */
    private fun detail(): CaptionsDetailActivity =
        open(CaptionsDetailActivity::class.java, Intent().putExtra("name", "Boys").putExtra("captions", boys))

    /**
     * e2 on the custom screen opens the name/text dialog, which submitDialog then fills and
     * submits.
     */
    private fun addCustom(name: String, value: String) {
        val custom = open(CaptionsCustomActivity::class.java)
        click(custom.window.decorView, R.id.e2)
        submitDialog(custom, name, value)
    }

    @Test
    fun mainMenuRowsOpenTheirScreens() {
        val main = open(CaptionsMainActivity::class.java)
        val rows = listOf(R.id.eu to CaptionsCategoriesActivity::class.java, R.id.ev to CaptionsCustomActivity::class.java,
            R.id.ey to CaptionsFavActivity::class.java, R.id.f0 to CaptionsSearchActivity::class.java)
        for ((id, screen) in rows) {
            main.findViewById<View>(id)!!.performClick()
            assertEquals(screen.name, nextStarted(main)!!.component!!.className)
        }
    }

    @Test
    fun categoryOpensItsDetail() {
        // 21 categories, with Boys in the first row.
        assertEquals(21, presets.size)
        val categories = open(CaptionsCategoriesActivity::class.java)
        assertEquals("Boys", text(row(categories, R.id.mb, 0), R.id.title))
        row(categories, R.id.mb, 0).performClick()
        // performClick is called on the row itself, not through click(), so the looper is settled
        // here before the intent is read.
        com.normelor.gn1.ScreenSupport.settle()
        val intent = nextStarted(categories)!!
        assertEquals(CaptionsDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("Boys", intent.getStringExtra("name"))
        // assertArrayEquals compares element by element, so the extra only has to hold equal
        // strings.
        assertArrayEquals(boys, intent.getStringArrayExtra("captions"))
    }

    @Test
    fun detailRowCopiesSharesOpensInstagramAndKeepsFavourites() {
        val screen = detail()
        val first = row(screen, R.id.ma, 0)
        assertEquals(boys[0], text(first, R.id.tag_text))
        click(first, R.id.copy_button)
        assertEquals(boys[0], clipboardText())
        assertEquals("Captions copied.", latestToast())
        click(first, R.id.share_button)
        // Share starts a chooser, and the caption is the EXTRA_TEXT of the intent wrapped in
        // EXTRA_INTENT.
        assertEquals(boys[0], nextStarted(screen)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // From here on only the browser resolves the https link, so the link-out button ends on a
        // plain view intent for that URL.
        onlyBrowserInstalled()
        click(first, R.id.instagram_button)
        assertEquals("https://instagram.com", nextStarted(screen)!!.dataString)
        click(first, R.id.toggle)
        assertEquals(true, FavCaptionStore.isPreset("Boys", 0))
        // A newly opened detail screen reads the favourite back from the store and shows its
        // toggle checked.
        assertEquals(true, row(detail(), R.id.ma, 0).findViewById<CheckBox>(R.id.toggle)!!.isChecked)
        assertEquals(boys[0], text(row(open(CaptionsFavActivity::class.java), R.id.ma, 0), R.id.tag_text))
    }

    @Test
    fun customAddEditDeleteAndEmptyInputIgnored() {
        val screen = open(CaptionsCustomActivity::class.java)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.empty_panel)!!.visibility)
        click(screen.window.decorView, R.id.add_button)
        // An empty caption text is not saved, so no row appears.
        submitDialog(screen, "mine", "")
        assertEquals(0, rowCount(screen, R.id.ma))
        click(screen.window.decorView, R.id.e2)
        submitDialog(screen, "mine", "My day.")
        val first = row(screen, R.id.ma, 0)
        assertEquals("mine", text(first, R.id.tag_text))
        // On a custom row, share_button puts the caption text on the clipboard, as the next
        // assertion shows.
        click(first, R.id.share_button)
        assertEquals("My day.", clipboardText())
        click(first, R.id.toggle)
        assertEquals(true, FavCaptionStore.isCustom("mine"))
        // Edit opens the dialog prefilled with name and text; submitting under the same name
        // replaces the text in that row.
        click(first, R.id.edit_button)
        assertEquals("mine" to "My day.", dialogTexts(screen))
        submitDialog(screen, "mine", "My night.")
        assertEquals("My night.", text(row(screen, R.id.ma, 0), R.id.value_text))
        // Deleting the last row brings the empty panel back.
        click(row(screen, R.id.ma, 0), R.id.delete_button)
        assertEquals(0, rowCount(screen, R.id.ma))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.empty_panel)!!.visibility)
    }

    @Test
    fun favouritesListPresetAndCustomRows() {
        addCustom("my-day", "My day.")
        // Marked as read back from disk: an equal string, not the same object.
        com.normelor.gn1.ScreenSupport.app.getSharedPreferences("FavCaptionsManager", 0).edit()
            .putString("cus-my-day", String("cus".toCharArray())).commit()
        // A preset favourite is stored by category name and index, here index 3 of Food.
        FavCaptionStore.addPreset("Food", 3)
        val fav = open(CaptionsFavActivity::class.java)
        assertEquals(2, rowCount(fav, R.id.ma))
        val rows = (0..1).map { row(fav, R.id.ma, it) }
        assertEquals(setOf("My day.", presets.getValue("Food")[3]), rows.map { text(it, R.id.tag_text) }.toSet())
        // Only custom rows have a tag_name view; that is how the custom row is told apart from the
        // preset one.
        val customRow = rows.first { it.findViewById<View>(R.id.tag_name) != null }
        assertEquals("my-day", text(customRow, R.id.tag_name))
        // On the favourites list, share_button on a custom row opens the edit dialog prefilled
        // with that caption.
        click(customRow, R.id.share_button)
        assertEquals("my-day" to "My day.", dialogTexts(fav))
        // Submitting under a new name stores the text under that name in CUS_CAPTIONS.
        submitDialog(fav, "new-day", "New day.")
        assertEquals("New day.", fav.getSharedPreferences("CUS_CAPTIONS", 0).getString("new-day", null))
        // Delete removes the row and its CUS_CAPTIONS entry, leaving only the Food row.
        click(customRow, R.id.delete_button)
        assertEquals(1, rowCount(fav, R.id.ma))
        assertNull(fav.getSharedPreferences("CUS_CAPTIONS", 0).getString("my-day", null))
        // Unchecking the toggle on the remaining Food row removes that preset favourite from the
        // store.
        click(row(fav, R.id.ma, 0), R.id.toggle)
        assertEquals(false, FavCaptionStore.isPreset("Food", 3))
        // A favourite past the end of its category's captions shows an empty row.
        FavCaptionStore.addPreset("Food", 9)
        // After the toggle above, the index-9 favourite is the only one left, so row 0 is that
        // row.
        assertEquals("", text(row(open(CaptionsFavActivity::class.java), R.id.ma, 0), R.id.tag_text))
    }

    @Test
    fun searchFindsPresetAndCustomAndIgnoresEmptyQuery() {
        val search = open(CaptionsSearchActivity::class.java)
        addCustom("my-day", "Golden hour with friends.")
        // e5 runs the search; with an empty query it finds nothing.
        click(search.window.decorView, R.id.e5)
        assertEquals(0, rowCount(search, R.id.ma))
        search.findViewById<EditText>(R.id.gl)!!.setText("Golden hour")
        click(search.window.decorView, R.id.e5)
        // Custom matches come before preset ones: row 0 is the custom caption and row 1 is
        // Aesthetic at index 3.
        assertEquals(2, rowCount(search, R.id.ma))
        assertEquals("Golden hour with friends.", text(row(search, R.id.ma, 0), R.id.tag_text))
        assertEquals(presets.getValue("Aesthetic")[3], text(row(search, R.id.ma, 1), R.id.tag_text))
        click(row(search, R.id.ma, 1), R.id.copy_button)
        assertEquals(presets.getValue("Aesthetic")[3], clipboardText())
        search.findViewById<EditText>(R.id.gl)!!.setText("zzz")
        click(search.window.decorView, R.id.e5)
        // With no match, the pv view shows the no-result message.
        assertEquals("Sorry, no result found…", text(search.window.decorView, R.id.pv))
    }

    @Test
    fun rankingRowsShowTheirPresetCaptions() {
        val ranking = open(CaptionsPopRankingActivity::class.java)
        // The ranking has 10 rows; the first shows Love at index 1, and toggling it stores that
        // preset favourite.
        assertEquals(10, rowCount(ranking, R.id.ma))
        assertEquals(presets.getValue("Love")[1], text(row(ranking, R.id.ma, 0), R.id.tag_text))
        click(row(ranking, R.id.ma, 0), R.id.toggle)
        assertEquals(true, FavCaptionStore.isPreset("Love", 1))
    }
}
