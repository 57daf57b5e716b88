/*
 * Shows the user's favourite hashtags as a list with two row kinds: preset rows, whose text comes
 * from CaptionEditDialog.presetTags() by collection and index, and custom rows, whose text is read
 * from the CUS_TAGS preferences by name. loadTags refreshes both the activity's CUS_TAGS map and
 * the adapter's list from FavTagStore. The adapter picks each row's kind from the list value,
 * "cus" or else preset. Row buttons put the text on the clipboard before toasting, sharing or
 * opening Instagram, and toggles add or remove the entry in FavTagStore. onCreate must set prefs
 * before the first loadTags, since every read goes through it.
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
import com.gn1.base.binding.ButtonRecyclerSectionsBinding
import com.gn1.base.binding.CustomTagBinding
import com.gn1.base.binding.PresetTagBinding
import dialog.CaptionEditDialog

class HashTagFavActivity : AppCompatActivity() {

    private lateinit var binding: ButtonRecyclerSectionsBinding
    private val tagAdapter = TagListAdapter()
    /**
     * Name-to-content map read from CUS_TAGS; custom rows look up their content here by name, not
     * in the adapter's own tags field.
     */
    private var tags: Map<String, String> = LinkedHashMap()
    /**
     * Null until onCreate opens CUS_TAGS; every read and write goes through a safe call, so
     * nothing is stored before then.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Hides the list and all three sections; onCreate picks this or showList once, from whether
     * the adapter's list is empty.
     */
    private fun showEmptyState() {
        binding.listView.visibility = View.GONE
        binding.sectionThree.visibility = View.GONE
        binding.sectionOne.visibility = View.GONE
        binding.sectionTwo.visibility = View.GONE
    }

    private fun showList() {
        binding.listView.visibility = View.VISIBLE
        binding.sectionThree.visibility = View.VISIBLE
        binding.sectionOne.visibility = View.VISIBLE
        binding.sectionTwo.visibility = View.VISIBLE
    }

    /**
     * The key becomes the clip's label and the value its text, so callers pass the collection or
     * tag name as the label.
     */
    private fun copyToClipboard(key: String, value: String?) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(key, value)
        clipboard.setPrimaryClip(clip)
    }

    private fun copyTagsWithToast(key: String, value: String?) {
        copyToClipboard(key, value)
        ToastUtils.showShort("Hashtags copied.")
    }

    /**
     * Copies the text as well, then lets the user pick a target from the system chooser, which has
     * no title because null is passed.
     */
    private fun shareText(key: String, value: String?) {
        copyToClipboard(key, value)
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, value)
            type = "text/plain"
        }
        val chooser = Intent.createChooser(shareIntent, null)
        startActivity(chooser)
    }

    /**
     * The first intent is limited to the Instagram app package; if that app is absent,
     * ActivityNotFoundException leads to the same URL without a package, for any handler that can
     * open it.
     */
    private fun openInstagram(key: String, value: String?) {
        copyToClipboard(key, value)

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com"))
        intent.setPackage("com.instagram.android")

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com")))
        }
    }

    private fun getAllPrefs(): Map<String, *>? = prefs?.all

    /**
     * default and value prefill the dialog, and the edit button passes the row's name and content.
     * The listener saves only when both returned fields are non-empty, under the returned name, so
     * an unchanged name overwrites that entry's content; it then reloads and redraws the whole
     * list.
     */
    private fun showAddTagDialog(default: String, value: String?) {
        val dialog = TagInputDialog.Factory.newInstance(supportFragmentManager, default, value)
        dialog.setListener { name, content ->
            if (name.isNotEmpty() && content.isNotEmpty()) {
                putTag(name, content)
                loadTags()
                tagAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both maps are replaced, not merged, so a row's count and order follow FavTagStore while
     * custom content follows CUS_TAGS.
     */
    private fun loadTags() {
        // This pulls ALL saved strings from the CUS_TAGS SharedPreferences
        tags = getAllPrefs() as MutableMap<String, String>
        // The adapter lists the entries kept by the favourites store
        tagAdapter.tags = FavTagStore.getAllTags()}


    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so a
     * loadTags right after it sees the change.
     */
    private fun putTag(name: String, content: String) {
        prefs?.edit()?.putString(name, content)?.apply()
    }

    private fun deleteTag(name: String) {
        prefs?.edit()?.remove(name)?.apply()
    }

    /**
     * Rows index the adapter's tags by position in the map's iteration order; each value, "cus" or
     * else preset, picks the row layout and how the key is read.
     */
    inner class TagListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var tags: Map<String, String> = LinkedHashMap()
        private val customViewType = 0
        private val presetViewType = 1

        override fun getItemCount(): Int = tags.size

        /**
         * Any value other than "cus" maps to the preset type, so onBindViewHolder checks the value
         * again and leaves a row unbound when it is not "pre".
         */
        override fun getItemViewType(position: Int): Int {
            val key = tags.keys.toList()[position]
            return if (tags[key] == "cus") customViewType else presetViewType
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val key = tags.keys.toList()[position]
            val value = tags[key]

            if (holder.itemViewType == presetViewType && value == "pre") {
                // The key needs at least three dash-separated parts with an integer third: a key
                // like x-Popular-3 gives collection Popular and position 3, and the first part is
                // not read.
                val listKeys = key.split("-")
                val collection = listKeys[1]
                val pos = listKeys[2].toInt()
                val captions = CaptionEditDialog.presetTags()[collection]
                // getOrNull gives null for a position past the end of the collection's list, and
                // the row's text is then left empty.
                val caption = captions?.getOrNull(pos)

                (holder as BindingViewHolder<PresetTagBinding>).binding.apply {
                    tagText.text = caption
                }
                // Clicks do nothing when the collection or position is absent from the presets.
                holder.binding.copyButton.setOnClickListener { if (caption != null) copyTagsWithToast(collection, caption) }
                holder.binding.instagramButton.setOnClickListener { if (caption != null) openInstagram(collection, caption) }
                holder.binding.shareButton.setOnClickListener { if (caption != null) shareText(collection, caption) }
                holder.binding.toggle.setOnCheckedChangeListener { _, isChecked: Boolean ->
                    if (isChecked) {
                        FavTagStore.addPresetTag(collection, pos)
                    } else {
                        FavTagStore.removePresetTag(collection, pos)
                    }
                }
                // Assigned after the new listener is attached, so a state change fires this row's
                // listener rather than one left from a reused row; anything but true leaves the
                // toggle off.
                holder.binding.toggle.isChecked = FavTagStore.hasPresetTag(collection, pos) == true
            } else if (holder.itemViewType == customViewType && value == "cus") {
                // The key after "cus-" is the name, which is also the CUS_TAGS key for the content.
                val name = key.substringAfter("-")
                // Qualified with the activity because the adapter's own tags field would otherwise
                // shadow it; a name missing from CUS_TAGS gives null content.
                val content = this@HashTagFavActivity.tags[name]

                (holder as BindingViewHolder<CustomTagBinding>).binding.apply {
                    tagText.text = content
                    tagName.text = name
                }
                // Removal from both stores comes before loadTags, so the reload reflects it, and
                // the whole list is then redrawn.
                holder.binding.deleteButton.setOnClickListener {
                    FavTagStore.removeCustomTag(name)
                    deleteTag(name)
                    loadTags()
                    notifyDataSetChanged()
                }
                holder.binding.editButton.setOnClickListener { showAddTagDialog(name, content) }
                holder.binding.toggle.setOnCheckedChangeListener { _, isChecked: Boolean ->
                    if (isChecked) {
                        FavTagStore.addCustomTag(name)
                    } else {
                        FavTagStore.removeCustomTag(name)
                    }
                }
                holder.binding.toggle.isChecked = FavTagStore.hasCustomTag(name) == true
            }
        }

        /**
         * viewType 0 gives the custom layout and every other value the preset layout, matching
         * getItemViewType.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == customViewType) {
                CustomTagBinding.inflate(LayoutInflater.from(parent.context), parent, false).wrap()
            } else {
                PresetTagBinding.inflate(LayoutInflater.from(parent.context), parent, false).wrap()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ButtonRecyclerSectionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = getSharedPreferences("CUS_TAGS", Context.MODE_PRIVATE)
        loadTags()

        binding.listView.layoutManager = LinearLayoutManager(this)
        binding.listView.adapter = tagAdapter

        // The choice follows the adapter's list from FavTagStore, not the CUS_TAGS map.
        if (tagAdapter.tags.isEmpty()) showEmptyState() else showList()
        binding.actionButton.setOnClickListener { onBackPressed() }
    }
}
