/*
 * Drives the hashtag screens through ScreenSupport in the same pattern as the caption tests.
 * Covered are the menu rows, the category list, detail rows, the link-out fallback, custom tag
 * sets, favourites, search and ranking. Preset tags come from CaptionEditDialog.presetTags by
 * category name and index. Favourites are checked through FavTagStore and custom sets through the
 * CUS_TAGS and FavTagsManager shared preferences. Every action goes through click(), which settles
 * the main looper, so each assertion sees the screen after the action's posted work has run.
 */
package com.normelor.gn1.tag

import android.content.Intent
import android.view.View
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
import dialog.CaptionEditDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HashTagScreensTest {
    /**
     * Read once per test instance; the detail rows, the category intent and the clipboard checks
     * are all compared with this array.
     */
    private val popular = CaptionEditDialog.presetTags().getValue("Popular")

    /**
     * Opens the detail screen with the same name and tags extras the category list sends.
     */
    private fun detail(): HashTagDetailActivity =
        open(HashTagDetailActivity::class.java, Intent().putExtra("name", "Popular").putExtra("tags", popular))

    @Test
    fun mainMenuRowsOpenTheirScreens() {
        val main = open(HashTagMainActivity::class.java)
        val rows = listOf(R.id.eu to HashTagCategoriesActivity::class.java, R.id.ev to HashTagCustomActivity::class.java,
            R.id.ey to HashTagFavActivity::class.java, R.id.f0 to HashTagSearchActivity::class.java)
        for ((id, screen) in rows) {
            main.findViewById<View>(id)!!.performClick()
            assertEquals(screen.name, nextStarted(main)!!.component!!.className)
        }
    }

    @Test
    fun categoryOpensItsDetail() {
        val categories = open(HashTagCategoriesActivity::class.java)
        // 24 categories; the first row is Popular, whose click is checked below.
        assertEquals(24, rowCount(categories, R.id.mb))
        row(categories, R.id.mb, 0).performClick()
        val intent = nextStarted(categories)!!
        assertEquals(HashTagDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("Popular", intent.getStringExtra("name"))
        assertArrayEquals(popular, intent.getStringArrayExtra("tags"))
    }

    @Test
    fun detailRowCopiesSharesAndKeepsFavourites() {
        val screen = detail()
        val first = row(screen, R.id.ma, 0)
        assertEquals(popular[0], text(first, R.id.tag_text))
        click(first, R.id.copy_button)
        assertEquals(popular[0], clipboardText())
        assertEquals("Hashtags copied.", latestToast())
        click(first, R.id.share_button)
        val chooser = nextStarted(screen)!!
        // Share wraps a send intent in ACTION_CHOOSER; the tags are the EXTRA_TEXT of the inner
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(popular[0], chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        click(first, R.id.toggle)
        assertEquals(true, FavTagStore.hasPresetTag("Popular", 0))
        // The favourite shows on a new detail screen and in the favourites list.
        assertEquals(true, row(detail(), R.id.ma, 0).findViewById<android.widget.CheckBox>(R.id.toggle)!!.isChecked)
        assertEquals(popular[0], text(row(open(HashTagFavActivity::class.java), R.id.ma, 0), R.id.tag_text))
    }

    @Test
    fun instagramFallsBackToTheLinkWithoutTheApp() {
        val screen = detail()
        // The link-out button copies the row's tags to the clipboard before opening the link.
        click(row(screen, R.id.ma, 1), R.id.instagram_button)
        assertEquals(popular[1], clipboardText())
        val intent = nextStarted(screen)!!
        assertEquals("https://instagram.com", intent.dataString)
        // Activity checks are off at this point, so any intent starts; the first attempt names the
        // app's package directly.
        assertEquals("com.instagram.android", intent.`package`)
        // After this, the package-specific intent no longer resolves, so the screen sends the same
        // https view intent with no package, which only the browser entry handles.
        onlyBrowserInstalled()
        click(row(screen, R.id.ma, 1), R.id.instagram_button)
        val fallback = nextStarted(screen)!!
        assertEquals("https://instagram.com", fallback.dataString)
        assertNull(fallback.`package`)
    }

    @Test
    fun customAddEditDeleteAndEmptyInputIgnored() {
        val screen = open(HashTagCustomActivity::class.java)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.empty_panel)!!.visibility)
        click(screen.window.decorView, R.id.e2)
        // A set with an empty name is not saved, so no row appears.
        submitDialog(screen, "", "#nothing")
        assertEquals(0, rowCount(screen, R.id.ma))
        // Both add_button and e2 open the same dialog.
        click(screen.window.decorView, R.id.add_button)
        submitDialog(screen, "mine", "#one #two")
        assertEquals(1, rowCount(screen, R.id.ma))
        // The empty panel hides as soon as one row exists.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.empty_panel)!!.visibility)
        val first = row(screen, R.id.ma, 0)
        assertEquals("mine", text(first, R.id.tag_text))
        // Copy takes the tag text, not the set's name.
        click(first, R.id.copy_button)
        assertEquals("#one #two", clipboardText())
        click(first, R.id.edit_button)
        assertEquals("mine" to "#one #two", dialogTexts(screen))
        submitDialog(screen, "mine", "#three")
        assertEquals("#three", text(row(screen, R.id.ma, 0), R.id.value_text))
        // The edit overwrites the text under the same name key in CUS_TAGS.
        assertEquals("#three", screen.getSharedPreferences("CUS_TAGS", 0).getString("mine", null))
        click(row(screen, R.id.ma, 0), R.id.delete_button)
        assertEquals(0, rowCount(screen, R.id.ma))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.empty_panel)!!.visibility)
    }

    @Test
    fun favouritesListPresetAndCustomRows() {
        val custom = open(HashTagCustomActivity::class.java)
        click(custom.window.decorView, R.id.e2)
        submitDialog(custom, "my-tag", "#mine")
        // Marked as read back from disk: an equal string, not the same object.
        custom.getSharedPreferences("FavTagsManager", 0).edit().putString("cus-my-tag", String("cus".toCharArray())).commit()
        FavTagStore.addPresetTag("Food", 2)
        val fav = open(HashTagFavActivity::class.java)
        // One custom favourite and one preset favourite give two rows; their order is not checked,
        // so texts are compared as a set.
        assertEquals(2, rowCount(fav, R.id.ma))
        val texts = (0..1).map { text(row(fav, R.id.ma, it), R.id.tag_text) }.toSet()
        assertEquals(setOf("#mine", CaptionEditDialog.presetTags().getValue("Food")[2]), texts)
        // Only custom rows have a tag_name view, which picks the custom row out of the two.
        val customRow = (0..1).map { row(fav, R.id.ma, it) }.first { it.findViewById<View>(R.id.tag_name) != null }
        assertEquals("my-tag", text(customRow, R.id.tag_name))
        // On the favourites list, share_button on a custom row opens the edit dialog prefilled
        // with that set.
        click(customRow, R.id.share_button)
        assertEquals("my-tag" to "#mine", dialogTexts(fav))
        // Submitting under a new name stores the text under new-tag in CUS_TAGS.
        submitDialog(fav, "new-tag", "#new")
        assertEquals("#new", custom.getSharedPreferences("CUS_TAGS", 0).getString("new-tag", null))
        // After delete, one row remains and CUS_TAGS no longer holds my-tag.
        click(customRow, R.id.delete_button)
        assertEquals(1, rowCount(fav, R.id.ma))
        assertNull(custom.getSharedPreferences("CUS_TAGS", 0).getString("my-tag", null))
        // Unchecking the toggle on the remaining Food row removes that preset favourite.
        click(row(fav, R.id.ma, 0), R.id.toggle)
        assertEquals(false, FavTagStore.hasPresetTag("Food", 2))
    }

    @Test
    fun searchFindsPresetAndCustomAndIgnoresEmptyQuery() {
        val search = open(HashTagSearchActivity::class.java)
        // The search screen is opened before the custom set is added, yet finds it below, so
        // custom sets are read when the search runs.
        val custom = open(HashTagCustomActivity::class.java)
        click(custom.window.decorView, R.id.e2)
        submitDialog(custom, "my-tag", "#sunset #mine")
        // An empty query finds nothing.
        click(search.window.decorView, R.id.e5)
        assertEquals(0, rowCount(search, R.id.ma))
        search.findViewById<android.widget.EditText>(R.id.gl)!!.setText("#sunset")
        click(search.window.decorView, R.id.e5)
        // The custom match comes first with its name, and the preset match Nature at index 1 comes
        // second.
        assertEquals("#sunset #mine", text(row(search, R.id.ma, 0), R.id.tag_text))
        assertEquals("my-tag", text(row(search, R.id.ma, 0), R.id.tag_name))
        assertEquals(CaptionEditDialog.presetTags().getValue("Nature")[1], text(row(search, R.id.ma, 1), R.id.tag_text))
        // On a search row, share_button opens the edit dialog; submitting stores the text under
        // new-tag.
        click(row(search, R.id.ma, 0), R.id.share_button)
        submitDialog(search, "new-tag", "#new")
        assertEquals("#new", search.getSharedPreferences("CUS_TAGS", 0).getString("new-tag", null))
        // found is read after the edit, so the delete check compares against the list as it stands
        // then.
        val found = rowCount(search, R.id.ma)
        click(row(search, R.id.ma, 0), R.id.delete_button)
        assertEquals(found - 1, rowCount(search, R.id.ma))
        search.findViewById<android.widget.EditText>(R.id.gl)!!.setText("#nosuchtag")
        click(search.window.decorView, R.id.e5)
        assertEquals("Sorry, no result found…", text(search.window.decorView, R.id.pv))
        // With no match, the no-result text shows and the list itself is hidden.
        assertEquals(View.GONE, search.findViewById<View>(R.id.ma)!!.visibility)
    }

    @Test
    fun rankingRowsShowTheirPresetTags() {
        val ranking = open(HashTagPopRankingActivity::class.java)
        // The ranking has 10 rows; the first shows Like&Follow at index 1, and toggling it stores
        // that preset favourite.
        assertEquals(10, rowCount(ranking, R.id.ma))
        assertEquals(CaptionEditDialog.presetTags().getValue("Like&Follow")[1], text(row(ranking, R.id.ma, 0), R.id.tag_text))
        click(row(ranking, R.id.ma, 0), R.id.toggle)
        assertEquals(true, FavTagStore.hasPresetTag("Like&Follow", 1))
    }
}
