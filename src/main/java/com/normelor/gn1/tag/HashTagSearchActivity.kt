/*
 * Searches two sources of hashtag text and lists the matches in a RecyclerView, with one row
 * layout per source. The sources are the preset groups from CaptionEditDialog.presetTags() and
 * user tags kept in the CUS_TAGS SharedPreferences. A search click runs searchTags on the IO
 * dispatcher, which merges both result maps under keys that encode where each tag lives, and
 * TagAdapter decodes those keys when binding. The customTags field caches the prefs contents and
 * is reloaded after each save, delete and search, so rows read current text. Rows copy, share,
 * open Instagram and toggle favourites in FavTagStore, and custom rows can also be edited or
 * deleted.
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.gn1.captions.BindingViewHolder
import com.normelor.gn1.captions.wrap
import com.gn1.base.binding.CustomTagBinding
import com.gn1.base.binding.PresetTagBinding
import com.gn1.base.binding.SearchScreenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dialog.CaptionEditDialog

class HashTagSearchActivity : AppCompatActivity() {
    private lateinit var binding: SearchScreenBinding
    private var prefs: SharedPreferences? = null

    /**
     * Cache of prefs, mapping each tag name to its tag text; it is only ever replaced as a whole
     * by reloadCustomTags, never changed in place.
     */
    private var customTags = mutableMapOf<String, String>()
    private val adapter = TagAdapter()

    private fun saveCustomTag(name: String, value: String) {
        prefs?.run {
            // A new name is stored as a new entry; an existing name has its value overwritten.
            edit().putString(name, value).apply()
        }
    }

    private fun copyTagToClipboard(name: String, value: String) {
        copyToClipboard(name, value)
        ToastUtils.showLong("Hashtags copied.")
    }

    /**
     * The clip label is the tag or group name; only value is the text that gets pasted.
     */
    private fun copyToClipboard(name: String, value: String) {
        val cb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cb.setPrimaryClip(ClipData.newPlainText(name, value))
    }

    /**
     * Reads every prefs entry as name to text, and the cast relies on every stored value being a
     * string, as saveCustomTag writes them. With null prefs or no entries it returns a new empty
     * map.
     */
    private fun loadCustomTags(): MutableMap<String, String> {
        return prefs?.all?.takeIf { it.isNotEmpty() }?.let {
            return it as MutableMap<String, String>
        } ?: mutableMapOf()
    }

    private fun reloadCustomTags() {
        customTags = loadCustomTags()
    }

    private fun showResultViews() {
        binding.resultList.visibility = View.VISIBLE
        binding.dividerBottom.visibility = View.VISIBLE
        binding.dividerTop.visibility = View.VISIBLE
        binding.dividerMiddle.visibility = View.VISIBLE
    }

    private fun hideResultViews() {
        binding.resultList.visibility = View.GONE
        binding.dividerBottom.visibility = View.GONE
        binding.dividerTop.visibility = View.GONE
        binding.dividerMiddle.visibility = View.GONE
    }

    /**
     * The tag text is copied first so it can be pasted inside Instagram. The intent is pinned to
     * the Instagram app package; if that app is missing, startActivity throws
     * ActivityNotFoundException and the same URL is opened without a package, so any handler such
     * as a browser can take it.
     */
    private fun openInstagram(name: String, value: String) {
        copyToClipboard(name, value)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com"))
            .apply {
                `package` = "com.instagram.android"
            }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com")))
        }
    }

    private fun removeCustomTag(name: String) {
        prefs?.edit()?.remove(name)?.apply()
    }

    private fun searchCustomTags(query: String): Map<String, String> {
        val data = mutableMapOf<String, String>()

        // Reloaded first, so rows bind tags saved since onCreate. This return exits
        // searchCustomTags itself, skipping the loop when nothing is stored.
        reloadCustomTags()
        val customTags = this.customTags.ifEmpty { return mutableMapOf() }
        customTags.forEach {
            // Matches by case-sensitive substring of the tag text, not its name: query "sun" hits
            // "#sunset" but not "#Sunset".
            if (!it.value.contains(query)) return@forEach
            // The value only marks the kind; the adapter looks the text up again in customTags by
            // the name after "cus-".
            data["cus-${it.key}"] = "cus"
        }

        return data
    }

    private fun searchPresetTags(query: String): Map<String, String> {
        val data = mutableMapOf<String, String>()

        val presetTags = CaptionEditDialog.presetTags()
        presetTags.keys.forEach { groupName ->
            presetTags[groupName]?.let { tags ->
                tags.forEachIndexed { index, tag ->
                    if (!tag.contains(query)) return@forEachIndexed
                    // Stores the position, not the text: group "Travel" at index 3 becomes
                    // "pre-Travel-3", which is resolved again at bind time.
                    data["pre-${groupName}-$index"] = "pre"
                }
            }
        }

        return data
    }

    private suspend fun searchTags(query: String): Map<String, String> {
        // Both searches run off the main thread, so the customTags reload inside searchCustomTags
        // also happens on an IO thread.
        return withContext(Dispatchers.IO) {
            val presetTags = searchPresetTags(query)
            val customTags = searchCustomTags(query)

            val tags = mutableMapOf<String, String>()
            // The cus/pre prefixes keep keys from colliding, and since mutableMapOf keeps
            // insertion order, custom matches are listed before preset ones.
            tags.putAll(customTags)
            tags.putAll(presetTags)
            tags
        }
    }

    private fun shareTag(name: String, value: String) {
        copyToClipboard(name, value)

        val share =
            Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, value)
                type = "text/plain"
            }
        // The text is both on the clipboard and passed as EXTRA_TEXT; a null chooser title leaves
        // the system default.
        startActivity(Intent.createChooser(share, null))
    }

    private fun showTagDialog(name: String, value: String?) {
        TagInputDialog
            .newInstance(supportFragmentManager, name, value)
            .setListener { n, v ->
                if (n.isNotEmpty() && v.isNotEmpty()) {
                    saveCustomTag(n, v)
                    reloadCustomTags()
                    adapter.notifyDataSetChanged()
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each entry in this file is one custom tag, keyed by its name.
        prefs = getSharedPreferences("CUS_TAGS", Context.MODE_PRIVATE)
        reloadCustomTags()

        hideResultViews()
        binding.resultList.layoutManager = LinearLayoutManager(this)
        binding.resultList.adapter = adapter

        binding.searchButton.setOnClickListener {
            // An empty field starts no search and leaves the list as it was.
            if (binding.searchInput.text.length > 0) {
                lifecycleScope.launch {
                    val query = binding.searchInput.text.toString()
                    val data = searchTags(query)
                    if (data.isNotEmpty()) {
                        showResultViews()
                    } else {
                        binding.emptyText.text = "Sorry, no result found…"
                        hideResultViews()
                    }
                    // Set even when empty, so the previous results are cleared from the list.
                    adapter.setItems(data)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        binding.backButton.setOnClickListener { onBackPressed() }
    }

    inner class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val TYPE_CUSTOM = 0
        private val TYPE_PRESET = 1

        // Keys are "cus-<name>" or "pre-<group>-<index>", values the item kind
        private var items: Map<String, String> = mutableMapOf()

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int {
            // Positions index the map's key order; the key list is rebuilt on every call, so the
            // cost grows with the number of results.
            val key = items.keys.toList()[position]
            return if (items[key] === "cus") TYPE_CUSTOM else TYPE_PRESET
        }

        fun setItems(newItems: Map<String, String>) {
            this.items = newItems
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val key = items.keys.toList()[position]
            val type = items[key]

            // Preset keys are split on "-", so group names contain no "-"; a custom name is all
            // that follows "cus-".
            val tokens = key.split("-")
            if (holder.itemViewType == TYPE_PRESET && type == "pre") {
                // Example: "pre-Travel-3" splits to ["pre", "Travel", "3"], giving group Travel
                // and index 3.
                val groupName = tokens[1]
                val tagIndex = tokens[2].toInt()
                val presetTag = CaptionEditDialog.presetTags()[groupName]?.get(tagIndex)

                (holder as BindingViewHolder<PresetTagBinding>).binding.apply {
                    tagText.text = presetTag
                    copyButton.setOnClickListener {
                        presetTag?.run { copyTagToClipboard(groupName, this) }
                    }
                    instagramButton.setOnClickListener {
                        presetTag?.run { openInstagram(groupName, presetTag) }
                    }
                    shareButton.setOnClickListener {
                        presetTag?.run { shareTag(groupName, this) }
                    }
                    // The listener is replaced before isChecked is set, so a recycled row's old
                    // listener cannot fire for this tag; the new one receives the state
                    // FavTagStore just reported.
                    toggle.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            FavTagStore.addPresetTag(groupName, tagIndex)
                        } else {
                            FavTagStore.removePresetTag(groupName, tagIndex)
                        }
                    }

                    toggle.isChecked = FavTagStore.hasPresetTag(groupName, tagIndex) == true
                }
            } else if (holder.itemViewType == TYPE_CUSTOM && type == "cus") {
                // Only the first "-" is cut, so "cus-my-tag" yields the name "my-tag".
                val tagName = key.substringAfter("-")
                val tagValue = customTags[tagName]

                (holder as BindingViewHolder<CustomTagBinding>).binding.apply {
                    tagText.text = tagValue
                    this.tagName.text = tagName
                    deleteButton.setOnClickListener {
                        // The tag leaves favourites, prefs and the current results.
                        // SharedPreferences apply() updates the in-memory store at once, so the
                        // reload right after no longer sees the tag.
                        FavTagStore.removeCustomTag(tagName)
                        removeCustomTag(tagName)
                        items = items - key
                        reloadCustomTags()
                        this@HashTagSearchActivity.adapter.notifyDataSetChanged()
                    }
                    editButton.setOnClickListener {
                        showTagDialog(tagName, tagValue)
                    }
                    toggle.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            FavTagStore.addCustomTag(tagName)
                        } else {
                            FavTagStore.removeCustomTag(tagName)
                        }
                    }

                    toggle.isChecked = FavTagStore.hasCustomTag(tagName) == true
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // viewType comes from getItemViewType, so the binding created here is the one that
            // onBindViewHolder casts the holder to.
            return if (viewType == TYPE_CUSTOM) {
                CustomTagBinding.inflate(inflater, parent, false).wrap()
            } else {
                PresetTagBinding.inflate(inflater, parent, false).wrap()
            }
        }
    }
}
