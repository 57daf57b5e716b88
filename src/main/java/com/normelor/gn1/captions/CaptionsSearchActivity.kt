/*
 * Searches two caption sources for a typed substring and lists the matches with copy, Instagram,
 * share and favorite actions. Custom captions come from the "CUS_CAPTIONS" preferences, keyed by
 * preference name. Preset captions come from Captions.getData() on a coroutine, keyed by category.
 * A search runs on the IO dispatcher and returns a map from encoded keys such as
 * "pre-<category>-<index>" or "cus-<name>" to a type tag. The nested adapter decodes each key back
 * into a caption by reading the activity's two maps at bind time. So those maps must still hold
 * the searched data when rows are bound.
 */
package com.normelor.gn1.captions

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.gn1.tag.ToastUtils
import com.gn1.base.binding.SearchScreenBinding
import com.gn1.base.binding.PresetTagBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CaptionsSearchActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the first load. While it is null, loadCustomCaptions yields an
     * empty map.
     */
    private var prefs: SharedPreferences? = null

    private lateinit var binding: SearchScreenBinding

    /**
     * Built during construction with a reference to this activity. It reads presetCaptions and
     * customCaptions directly whenever it binds a row.
     */
    private val adapter = CaptionsAdapter(this)

    /**
     * Preference name to caption text. Each reload replaces the whole map, so the adapter sees the
     * texts from the most recent search.
     */
    private var customCaptions: MutableMap<String, String> = mutableMapOf()
    /**
     * Category to caption array. The array index becomes part of a result key. The map is filled
     * on a coroutine and scanned on an IO thread, so every access locks on the map itself.
     */
    private val presetCaptions: MutableMap<String, Array<String>> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This must run before initCustomCaptions, or the first load finds no preferences and
        // starts with an empty map.
        prefs = getSharedPreferences("CUS_CAPTIONS", MODE_PRIVATE)
        initCustomCaptions()
        // The list and dividers stay hidden until a search returns at least one match.
        hideResultViews()
        binding.resultList.layoutManager = LinearLayoutManager(this)
        binding.resultList.adapter = adapter
        lifecycleScope.launch {
            val data = Captions.getData()
            // The clear and the refill happen under one lock, so a search sees either no presets
            // or all of them, never a half-filled map. A null result leaves the map empty.
            synchronized(presetCaptions) {
                presetCaptions.clear()
                data?.let { presetCaptions.putAll(it) }
            }
        }
        binding.searchButton.setOnClickListener { onSearchClick(it) }
        binding.backButton.setOnClickListener { onBackClick(it) }
    }

    private fun onSearchClick(view: View) {
        // Empty input does nothing, and the previous results stay on screen.
        if (binding.searchInput.text.isNotEmpty()) {
            lifecycleScope.launch {
                val text = binding.searchInput.text.toString()
                val items = searchCaptions(text)
                // Back on the main thread after the IO work, so the views can be changed here.
                if (items.isNotEmpty()) {
                    showResultViews()
                } else {
                    // Only the text is set here. The empty-text view's visibility is not changed
                    // by this method.
                    binding.emptyText.text = "Sorry, no result found…"
                    hideResultViews()
                }
                // The adapter receives the new map even when it is empty, and a full refresh
                // rebinds every row against it.
                adapter.setItems(items)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private suspend fun searchCaptions(text: String): Map<String, String> {
        return withContext(Dispatchers.IO) {
            // Both searches run on the IO thread. The custom search also reloads preferences here
            // and replaces customCaptions.
            val pre = searchPresetCaptions(text)
            val cus = searchCustomCaptions(text)
            val items = mutableMapOf<String, String>()
            // The "cus-" and "pre-" prefixes keep the two key sets apart, so neither putAll
            // overwrites the other. Because mutableMapOf keeps insertion order, custom matches are
            // listed before presets.
            items.putAll(cus)
            items.putAll(pre)
            items
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun initCustomCaptions() {
        customCaptions = loadCustomCaptions()
    }

    /**
     * Returns the preference entries as captions keyed by preference name. A null or empty
     * preference set gives a new empty map.
     */
    private fun loadCustomCaptions(): MutableMap<String, String> {
        return prefs?.all?.takeIf { it.isNotEmpty() }?.let {
            it as MutableMap<String, String>
        } ?: mutableMapOf()
    }

    /**
     * Matching is a case-sensitive substring test. For example, the query "sun" found in category
     * "beach" at index 2 yields the key "pre-beach-2" mapped to "pre".
     */
    private fun searchPresetCaptions(text: String): Map<String, String> {
        val filteredMap = mutableMapOf<String, String>()
        synchronized(presetCaptions) {
            // The lock is held for the whole scan, so the loader in onCreate cannot clear the map
            // mid-iteration.
            presetCaptions.keys.forEach { key ->
                presetCaptions[key]?.forEachIndexed { i, value ->
                    if (value.contains(text)) {
                        filteredMap["pre-$key-$i"] = "pre"
                    }
                }
            }
        }
        return filteredMap
    }

    private fun searchCustomCaptions(text: String): Map<String, String> {
        val filteredMap = mutableMapOf<String, String>()
        // Reloaded from preferences on every search, so captions saved since onCreate are matched
        // and their rows bind the same texts.
        initCustomCaptions()
        val captions = customCaptions
        if (captions.isEmpty()) return mutableMapOf()
        captions.keys.forEach { key ->
            val item = captions[key]
            if (item?.contains(text) == true) {
                // For example, preference "trip" whose text contains the query becomes "cus-trip"
                // mapped to "cus".
                filteredMap["cus-${key}"] = "cus"
            }
        }
        return filteredMap
    }

    private fun copyToClipboard(label: String, text: String) {
        // The label is the category or the custom key that the row was built from.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
    }

    private fun showResultViews() {
        binding.resultList.visibility = View.VISIBLE
        binding.dividerTop.visibility = View.VISIBLE
        binding.dividerMiddle.visibility = View.VISIBLE
        binding.dividerBottom.visibility = View.VISIBLE
    }

    private fun hideResultViews() {
        binding.resultList.visibility = View.GONE
        binding.dividerTop.visibility = View.GONE
        binding.dividerMiddle.visibility = View.GONE
        binding.dividerBottom.visibility = View.GONE
    }

    /**
     * Shows one row per entry of the current result map, in the map's iteration order. Button taps
     * call back into the activity's clipboard, Instagram and share helpers.
     */
    class CaptionsAdapter(
            private val activity: CaptionsSearchActivity
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Values are the tags "cus" or "pre", which choose both the view type and the binding
         * branch.
         */
        private var items: Map<String, String> = mutableMapOf()
        private var viewTypeCustom = 0
        private val viewTypePreset = 1

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Both view types inflate the same row layout. The type only decides which branch of
         * onBindViewHolder fills it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == viewTypeCustom) {
                val binding = PresetTagBinding.inflate(activity.layoutInflater, parent, false)
                BindingViewHolder(binding)
            } else {
                val binding = PresetTagBinding.inflate(activity.layoutInflater, parent, false)
                BindingViewHolder(binding)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The keys are copied into a list on each call, so the position maps to the n-th key
            // in the map's iteration order.
            val key = items.keys.toList()[position]
            val value = items[key]
            if (value == "cus") {
                return viewTypeCustom
            }
            return viewTypePreset
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val key = items.keys.toList()[position]
            val value = items[key]
            // Keys look like "pre-<category>-<index>" or "cus-<name>"
            val parts = key.split("-")
            if (holder.itemViewType == viewTypePreset && value == "pre") {
                val preType = parts[1]
                val position = parts[2].toInt()
                // The caption is looked up in the live preset map when the row is bound. A missing
                // category gives a null caption, which leaves the text empty and makes every
                // button do nothing.
                val caption = activity.presetCaptions[preType]?.get(position)
                with((holder as BindingViewHolder<*>).binding as PresetTagBinding) {
                    tagText.text = caption
                    copyButton.setOnClickListener { onPresetCopyClick(caption, activity, preType, it) }
                    instagramButton.setOnClickListener { onPresetInstagramClick(caption, activity, preType, it) }
                    shareButton.setOnClickListener { onPresetShareClick(caption, activity, preType, it) }
                    // The new listener is attached before the checked state is restored. This
                    // stops a recycled row's old listener from firing with the previous item's
                    // key. Restoring the state may call this listener with the store's own value.
                    toggle.setOnCheckedChangeListener { view, isChecked ->
                        onPresetCheckedChange(preType, position, view, isChecked)
                    }
                    // Comparing with true treats any other result, including null, as unchecked.
                    toggle.isChecked = FavCaptionStore.isPreset(preType, position) == true
                }
            } else if (holder.itemViewType == viewTypeCustom && value == "cus") {
                // Only the first dash is cut, so "cus-my-trip" keeps its custom key "my-trip"
                // intact.
                val cusKey = key.substringAfter("-")
                // The text comes from customCaptions as it was last reloaded by a search.
                val caption = activity.customCaptions[cusKey]
                with((holder as BindingViewHolder<*>).binding as PresetTagBinding) {
                    tagText.text = caption
                    copyButton.setOnClickListener { onCustomCopyClick(caption, activity, cusKey, it) }
                    instagramButton.setOnClickListener { onCustomInstagramClick(caption, activity, cusKey, it) }
                    shareButton.setOnClickListener { onCustomShareClick(caption, activity, cusKey, it) }
                    toggle.setOnCheckedChangeListener { view, isChecked ->
                        onCustomCheckedChange(cusKey, view, isChecked)
                    }
                    toggle.isChecked = FavCaptionStore.isCustom(cusKey) == true
                }
            }

        }

        /**
         * This only stores the map. The caller must notify the adapter for the rows to change.
         */
        fun setItems(items: Map<String, String>) {
            this.items = items
        }

        /**
         * A preset favorite is identified by its category and array index, so the same caption in
         * another category is tracked separately.
         */
        private fun onPresetCheckedChange(preType: String, position: Int, view: CompoundButton, isChecked: Boolean) {
            if (isChecked) FavCaptionStore.addPreset(preType, position) else FavCaptionStore.removePreset(preType, position)
        }

        private fun onCustomCheckedChange(cusKey: String, view: CompoundButton, isChecked: Boolean) {
            if (isChecked) FavCaptionStore.addCustom(cusKey) else FavCaptionStore.removeCustom(cusKey)
        }

        /**
         * Every action handler skips a null caption. Each one passes the category or the custom
         * key as the clipboard label.
         */
        private fun onPresetCopyClick(caption: String?, activity: CaptionsSearchActivity, preType: String, view: View) {
            caption?.let { activity.copyHashtags(preType, it) }
        }

        private fun onPresetInstagramClick(caption: String?, activity: CaptionsSearchActivity, preType: String, view: View) {
            caption?.let { activity.openInstagram(preType, it) }
        }

        private fun onPresetShareClick(caption: String?, activity: CaptionsSearchActivity, preType: String, view: View) {
            caption?.let { activity.shareText(preType, it) }
        }

        private fun onCustomCopyClick(caption: String?, activity: CaptionsSearchActivity, cusKey: String, view: View) {
            caption?.let { activity.copyHashtags(cusKey, it) }
        }

        private fun onCustomInstagramClick(caption: String?, activity: CaptionsSearchActivity, cusKey: String, view: View) {
            caption?.let { activity.openInstagram(cusKey, it) }
        }

        private fun onCustomShareClick(caption: String?, activity: CaptionsSearchActivity, cusKey: String, view: View) {
            caption?.let { activity.shareText(cusKey, it) }
        }

    }

    /**
     * The caption is copied first so it can be pasted in the opened app. The intent is tied to the
     * Instagram package. If that app is missing, the same link is opened without a package, so any
     * app that handles it can take it.
     */
    private fun openInstagram(label: String, text: String) {
        copyToClipboard(label, text)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com"))
        intent.setPackage("com.instagram.android")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com")))
        }
    }

    /**
     * Copies the caption under the given label and confirms with a long toast.
     */
    private fun copyHashtags(label: String, text: String) {
        copyToClipboard(label, text)
        ToastUtils.showLong("Hashtags copied.")
    }

    /**
     * The caption goes to the clipboard as well as into a plain-text send intent. The chooser is
     * shown with no title.
     */
    private fun shareText(label: String, text: String) {
        copyToClipboard(label, text)
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }
        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

}
