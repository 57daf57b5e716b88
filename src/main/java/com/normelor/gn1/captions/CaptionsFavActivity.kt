/*
 * Shows the user's favourite captions, both preset and custom, in one list. onCreate opens the
 * "CUS_CAPTIONS" preferences and calls reloadCaptions, which loads the custom name-to-text map and
 * the favourites map from FavCaptionStore. It then waits for Captions.getData before attaching the
 * adapter, so preset rows can find their text. The adapter picks a row type from each favourite's
 * "cus" or "pre" marker. Rows copy, share or open Instagram with the caption, and their toggles
 * add or remove favourites in FavCaptionStore. After an edit or delete, reloadCaptions and
 * notifyDataSetChanged both run so the list matches the stores.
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
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.gn1.tag.ToastUtils
import com.gn1.base.binding.ButtonRecyclerSectionsBinding
import com.gn1.base.binding.CustomTagBinding
import com.gn1.base.binding.PresetTagBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CaptionsFavActivity : AppCompatActivity() {
    private lateinit var binding: ButtonRecyclerSectionsBinding
    private val captionsFavAdapter = CaptionsFavAdapter()
    /**
     * Maps custom caption names to their text; reloadCaptions replaces the whole map from the
     * preferences each time.
     */
    private var favCustomCaptions = mutableMapOf<String, String>()
    /**
     * Holds preset caption arrays by tag; it is filled when Captions.getData returns, and stays
     * empty until then.
     */
    private val captionsPreset = mutableMapOf<String, Array<String>?>()
    private var sharedPreferences: SharedPreferences? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ButtonRecyclerSectionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sharedPreferences = getSharedPreferences("CUS_CAPTIONS", MODE_PRIVATE)
        reloadCaptions()
        // The adapter is attached only after the preset data arrives, so preset rows are never
        // bound against an empty captionsPreset.
        lifecycleScope.launch {
            captionsPreset.clear()
            Captions.getData()?.let { captionsPreset.putAll(it) }
            withContext(Dispatchers.Main) {
                binding.listView.layoutManager = LinearLayoutManager(this@CaptionsFavActivity)
                binding.listView.adapter = captionsFavAdapter
            }
        }

        // reloadCaptions has already filled the adapter's map, so this sets the section visibility
        // from the favourites alone.
        if (captionsFavAdapter.captions.isEmpty()) {
            hideContent()
        } else {
            showContent()
        }

        binding.actionButton.setOnClickListener { onBackPressed() }
    }

    private fun getAllPreferences(): Map<String, *>? {
        return sharedPreferences?.all
    }

    private fun showAddDialog(key: String, value: String?) {
        // The dialog opens prefilled with the current name and text; if either comes back empty,
        // nothing is stored or reloaded.
        EditCaptionDialog.show(supportFragmentManager, key, value).setCallback { name, text ->
            if (name.isNotEmpty() && text.isNotEmpty()) {
                putPreference(name, text)
                reloadCaptions()
                captionsFavAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Copies the caption first so it can be pasted after switching apps; if the Instagram app is
     * missing, the same address opens in any app that handles it.
     */
    private fun openInstagram(key: String, value: String) {
        copyToClipboard(key, value)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com"))
        intent.setPackage("com.instagram.android")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com")))
        }
    }

    private fun copyToClipboard(tag: String, content: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(tag, content))
    }

    /**
     * Also copies the text, so it stays on the clipboard whichever target the chooser picks.
     */
    private fun shareCaption(tag: String, content: String) {
        copyToClipboard(tag, content)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, content)
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, null))
    }

    private fun copyAndToast(tag: String, content: String) {
        copyToClipboard(tag, content)
        ToastUtils.showShort("Hashtags copied.")
    }

    /**
     * A new name is stored as a new entry; an existing name has its text overwritten.
     */
    private fun putPreference(key: String, value: String) {
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    private fun removePreference(key: String) {
        sharedPreferences?.edit()?.remove(key)?.apply()
    }

    private fun showContent() {
        binding.listView.visibility = View.VISIBLE
        binding.sectionThree.visibility = View.VISIBLE
        binding.sectionTwo.visibility = View.VISIBLE
        binding.sectionOne.visibility = View.VISIBLE
    }

    private fun hideContent() {
        binding.listView.visibility = View.GONE
        binding.sectionThree.visibility = View.GONE
        binding.sectionTwo.visibility = View.GONE
        binding.sectionOne.visibility = View.GONE
    }

    /**
     * Reads both maps fresh, the custom text from the preferences and the favourites from
     * FavCaptionStore; callers follow with notifyDataSetChanged so the list redraws.
     */
    private fun reloadCaptions() {
        favCustomCaptions = getAllPreferences() as MutableMap<String, String>
        captionsFavAdapter.captions = FavCaptionStore.getAllFavorites()
    }

    inner class CaptionsFavAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val customViewType = 0
        private val presetViewType = 1
        /**
         * Maps each favourite key to its source marker, "cus" for custom or "pre" for preset; a
         * position maps to the n-th key in this map's iteration order.
         */
        var captions: Map<String, String> = mapOf()

        override fun getItemCount(): Int = captions.size
        /**
         * Any value other than "cus" yields the preset type, and onBindViewHolder fills such a row
         * only when the value is "pre".
         */
        override fun getItemViewType(position: Int): Int {
            val key = captions.keys.elementAt(position)
            return if (captions[key] == "cus") customViewType
            else presetViewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == customViewType) return BindingViewHolder<CustomTagBinding>(
                CustomTagBinding.inflate(
                    layoutInflater, parent, false
                )
            )
            return BindingViewHolder<PresetTagBinding>(PresetTagBinding.inflate(layoutInflater, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val key = captions.keys.elementAt(position)
            val captionSource = captions[key]
            // key parts: [1] = caption tag, [2] = index of a preset caption
            val keyData = key.split("-")
            if (holder.itemViewType == presetViewType && captionSource == "pre") {
                // For a key such as "a-travel-2", keyData is ["a","travel","2"], giving tag
                // "travel" and index 2; the key needs a numeric third part.
                val index = keyData[2].toInt()
                val captionTag = keyData[1]
                // An unknown tag or an out-of-range index gives null, which leaves the text empty
                // and makes the three buttons do nothing.
                val captionText = captionsPreset[captionTag]?.getOrNull(index)
                (holder as BindingViewHolder<PresetTagBinding>).binding.run {
                    this.tagText.text = captionText
                    this.copyButton.setOnClickListener {
                        if (captionText != null) {
                            copyAndToast(captionTag, captionText)
                        }
                    }
                    this.instagramButton.setOnClickListener {
                        if (captionText != null) {
                            openInstagram(captionTag, captionText)
                        }
                    }
                    this.shareButton.setOnClickListener {
                        if (captionText != null) {
                            shareCaption(captionTag, captionText)
                        }
                    }
                    // Toggling only changes FavCaptionStore; the row stays in this list until the
                    // next reloadCaptions.
                    this.toggle.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            FavCaptionStore.addPreset(captionTag, index)
                        } else {
                            FavCaptionStore.removePreset(captionTag, index)
                        }
                    }
                    this.toggle.isChecked = FavCaptionStore.isPreset(captionTag, index) == true
                }
            } else if (holder.itemViewType == customViewType && captionSource == "cus") {
                // Everything after the first dash is the name, so "a-my-tag" gives "my-tag"; the
                // text then comes from the preferences map.
                val captionTag = key.substringAfter("-")
                val captionText = favCustomCaptions[captionTag]
                (holder as BindingViewHolder<CustomTagBinding>).binding.run {
                    this.tagName.text = captionTag
                    this.tagText.text = captionText
                    // Removes the caption both as a favourite and from the preferences, then
                    // reloads so the row disappears.
                    this.deleteButton.setOnClickListener {
                        FavCaptionStore.removeCustom(captionTag)
                        removePreference(captionTag)
                        reloadCaptions()
                        notifyDataSetChanged()
                    }
                    // Saving under a different name writes a new entry through putPreference and
                    // leaves the old one in place.
                    this.editButton.setOnClickListener {
                        showAddDialog(captionTag, captionText)
                    }
                    this.toggle.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            FavCaptionStore.addCustom(captionTag)
                        } else {
                            FavCaptionStore.removeCustom(captionTag)
                        }
                    }
                    this.toggle.isChecked = FavCaptionStore.isCustom(captionTag) == true
                }
            }
        }
    }
}
