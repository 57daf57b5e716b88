/*
 * Shows user-defined hashtag sets, each a name mapped to hashtag text, kept in the private
 * SharedPreferences file "CUS_TAGS" and mirrored in the adapter's mutable map. onCreate loads
 * every stored entry into that map. From then on saveTag and removeTag change the map, notify the
 * adapter and write the same change to the preferences, so the list and the file stay in step. Row
 * buttons call back into the activity to copy, share, open Instagram, edit through TagInputDialog
 * or delete, and the toggle records the name in FavTagStore. The screen switches between an empty
 * panel and the list depending on whether the map holds any entries.
 */
package com.normelor.gn1.tag

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.gn1.captions.BindingViewHolder
import com.normelor.gn1.captions.wrap
import com.gn1.base.binding.CustomTagRowBinding
import com.gn1.base.binding.NestedScrollBindingPanel

class HashTagCustomActivity : AppCompatActivity() {

    private lateinit var binding: NestedScrollBindingPanel
    private var prefs: SharedPreferences? = null
    private val adapter = CustomTagAdapter()

    /**
     * A row's position is its index in the map's key iteration order, so the map assigned in
     * onCreate decides the row order and where newly saved names appear.
     */
    inner class CustomTagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var tags: MutableMap<String, String> = mutableMapOf()

        override fun getItemCount(): Int = tags.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            CustomTagRowBinding.inflate(LayoutInflater.from(parent.context), parent, false).wrap()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // elementAt walks the key set from the start, so binding row n steps through n keys.
            val key = tags.keys.elementAt(position)
            val value = tags[key]
            val row = (holder as BindingViewHolder<*>).binding as CustomTagRowBinding

            // The listener is replaced before isChecked is set, so a recycled row's old listener,
            // tied to the previous key, is not fired with this row's state.
            row.toggle.setOnCheckedChangeListener { _, checked ->
                if (checked) FavTagStore.addCustomTag(key) else FavTagStore.removeCustomTag(key)
            }
            // Any result other than true, including null, leaves the toggle unchecked.
            row.toggle.isChecked = FavTagStore.hasCustomTag(key) == true
            row.tagText.text = key
            row.valueText.text = value
            // If the map holds no value for the key, these three buttons do nothing.
            row.copyButton.setOnClickListener { value?.let { this@HashTagCustomActivity.copyTag(key, it) } }
            row.shareButton.setOnClickListener { value?.let { this@HashTagCustomActivity.shareTag(key, it) } }
            row.instagramButton.setOnClickListener { value?.let { this@HashTagCustomActivity.shareToInstagram(key, it) } }
            // removeTag has already dropped the key, so checking the map afterwards tells whether
            // this was the last entry and the empty panel must replace the list.
            row.deleteButton.setOnClickListener {
                this@HashTagCustomActivity.removeTag(key)
                if (tags.isEmpty()) {
                    this@HashTagCustomActivity.showEmptyState()
                } else {
                    this@HashTagCustomActivity.showList()
                }
            }
            // Opens the dialog prefilled with this row's name and text, and a confirmed result
            // goes back through saveTag.
            row.editButton.setOnClickListener { this@HashTagCustomActivity.showEditDialog(key, value) }
        }
    }

    /**
     * The name becomes the clip label and only the hashtag text becomes the clip content.
     */
    private fun copyToClipboard(key: String, value: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(key, value))
    }

    /**
     * Adds or overwrites the entry in memory, redraws every row and persists it; the write is
     * skipped while prefs is still null.
     */
    private fun saveTag(key: String, value: String) {
        adapter.tags[key] = value
        adapter.notifyDataSetChanged()
        prefs?.edit()?.putString(key, value)?.apply()
    }

    /**
     * Besides dropping the entry from the map and the file, clears its favorite mark so
     * FavTagStore keeps no name that is no longer listed.
     */
    private fun removeTag(key: String) {
        adapter.tags.remove(key)
        FavTagStore.removeCustomTag(key)
        prefs?.edit()?.remove(key)?.apply()
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns every entry of the preferences file, or null when prefs has not been assigned yet.
     */
    private fun loadTags(): Map<String, *>? = prefs?.all

    private fun copyTag(key: String, value: String) {
        copyToClipboard(key, value)
        ToastUtils.showLong("Hashtags copied.")
    }

    /**
     * The text is put on the clipboard as well before the system chooser opens, which has no
     * title.
     */
    private fun shareTag(key: String, value: String) {
        copyToClipboard(key, value)
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, value)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(sendIntent, null))
    }

    /**
     * Only the site URL is sent, so the text is copied first to be pasted inside Instagram. If no
     * activity in the Instagram package handles the URL, the caught exception falls back to
     * opening the same URL in any app that can.
     */
    private fun shareToInstagram(key: String, value: String) {
        copyToClipboard(key, value)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com"))
        intent.setPackage("com.instagram.android")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com")))
        }
    }

    /**
     * Hides the list and the views around it and shows the header's empty panel, whose add button
     * opens a blank dialog for the first entry.
     */
    private fun showEmptyState() {
        binding.headerPanel.emptyPanel.visibility = View.VISIBLE
        binding.contentList.visibility = View.GONE
        binding.emptyStateView.visibility = View.GONE
        binding.dividerView.visibility = View.GONE
        binding.footerView.visibility = View.GONE
        binding.headerPanel.addButton.setOnClickListener { showEditDialog("", "") }
    }

    /**
     * Reverses showEmptyState but leaves the header add button's listener as it was.
     */
    private fun showList() {
        binding.contentList.visibility = View.VISIBLE
        binding.emptyStateView.visibility = View.VISIBLE
        binding.dividerView.visibility = View.VISIBLE
        binding.footerView.visibility = View.VISIBLE
        binding.headerPanel.emptyPanel.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NestedScrollBindingPanel.inflate(layoutInflater)
        setContentView(binding.root)

        // prefs must be assigned before loadTags below, which returns null without it.
        prefs = getSharedPreferences("CUS_TAGS", Context.MODE_PRIVATE)

        binding.backButton.setOnClickListener { onBackPressed() }
        // 추가
        binding.addButton.setOnClickListener { showEditDialog("", "") }

        // The cast relies on every entry in the file having been written by saveTag as a string
        // under a string name.
        adapter.tags = loadTags() as MutableMap<String, String>

        val isEmptyData : Boolean = adapter.tags.isEmpty()
        if (isEmptyData) {
            showEmptyState()
        } else {
            showList()
        }

        binding.contentList.layoutManager = LinearLayoutManager(this)
        binding.contentList.adapter = adapter
    }

    /**
     * Blank key and value start a new entry, while a row's edit button passes its current pair.
     * Showing the list after saving matters when the first entry is added from the empty state.
     */
    private fun showEditDialog(key: String, value: String?) {
        TagInputDialog.Factory.newInstance(supportFragmentManager, key, value)
            .setListener { name, text ->
                // only non-empty name and text are stored
                if (name.isNotEmpty() && text.isNotEmpty()) {
                    this@HashTagCustomActivity.saveTag(name, text)
                    this@HashTagCustomActivity.showList()
                }
            }
    }
}
