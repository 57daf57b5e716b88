/*
 * Lists the user's own captions, stored as name-to-text pairs in a private preferences file, and
 * lets each one be copied, shared, opened in Instagram, edited, deleted or marked as a favourite.
 * onCreate loads every stored pair into the adapter's map, which backs the list. storeCaption and
 * removeCaptionEntry keep that map and the preferences file in step, and a delete also updates
 * FavCaptionStore. The screen switches between an empty panel and the list after loading, after
 * each save and after each delete.
 */
package com.normelor.gn1.captions

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.gn1.tag.ToastUtils
import com.gn1.base.binding.NestedScrollBindingPanel
import com.gn1.base.binding.CustomTagRowBinding

class CaptionsCustomActivity : AppCompatActivity() {

    private lateinit var binding: NestedScrollBindingPanel
    private var prefs: SharedPreferences? = null
    private val adapter = CaptionsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NestedScrollBindingPanel.inflate(layoutInflater)
        setContentView(binding.root)

        // The file holds only captions, each under its name as key, so reading all of it yields
        // the full caption set.
        prefs = getSharedPreferences("CUS_CAPTIONS", Context.MODE_PRIVATE)
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        binding.addButton.setOnClickListener {
            showEditDialog()
        }

        // Replaces the adapter's initial empty map with every stored entry; the emptiness check
        // below then picks which views are shown first.
        adapter.captions = loadCaptions() as MutableMap<String, String>
        if (adapter.captions.isEmpty()) {
            showEmptyViews()
        } else {
            showContentViews()
        }

        binding.contentList.layoutManager = LinearLayoutManager(this)
        binding.contentList.adapter = adapter
    }

    private fun loadCaptions(): Map<String, *>? {
        return prefs?.all
    }

    /**
     * Besides hiding the list and its surrounding views, this wires the empty panel's own add
     * button, so the first caption can be created from this state.
     */
    private fun showEmptyViews() {
        binding.headerPanel.emptyPanel.visibility = View.VISIBLE
        binding.contentList.visibility = View.GONE
        binding.emptyStateView.visibility = View.GONE
        binding.footerView.visibility = View.GONE
        binding.dividerView.visibility = View.GONE
        binding.headerPanel.addButton.setOnClickListener {
            showEditDialog()
        }
    }

    private fun showContentViews() {
        binding.contentList.visibility = View.VISIBLE
        binding.emptyStateView.visibility = View.VISIBLE
        binding.footerView.visibility = View.VISIBLE
        binding.dividerView.visibility = View.VISIBLE
        binding.headerPanel.emptyPanel.visibility = View.GONE
    }

    /**
     * Removes the caption from the map, its favourite mark and the preferences file, then redraws
     * the list; the caller then decides whether the empty panel is needed.
     */
    private fun removeCaptionEntry(key: String) {
        adapter.captions.remove(key)
        FavCaptionStore.removeCustom(key)
        prefs?.edit()?.remove(key)?.apply()
        adapter.notifyDataSetChanged()
    }

    /**
     * Putting an existing name overwrites its text, so saving with an unchanged name replaces the
     * caption in place instead of adding a row.
     */
    private fun storeCaption(key: String, value: String) {
        adapter.captions[key] = value
        adapter.notifyDataSetChanged()
        prefs?.edit()?.putString(key, value)?.apply()
    }

    /**
     * Copies the caption first so it can be pasted, then tries the Instagram app; if no activity
     * matches, the same link is opened without a package restriction.
     */
    private fun openInstagramIntent(key: String, value: String) {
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
     * This also leaves the caption on the clipboard before offering the share chooser.
     */
    private fun shareCaptionText(key: String, value: String) {
        copyToClipboard(key, value)
        val share = Intent()
        share.setAction(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_TEXT, value)
        share.setType("text/plain")
        startActivity(Intent.createChooser(share, null))
    }

    private fun copyToClipboard(key: String, value: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(key, value)
        clipboard.setPrimaryClip(clip)
    }

    private fun copyCaptionAndNotify(key: String, value: String) {
        copyToClipboard(key, value)
        ToastUtils.showLong("Captions copied.")
    }

    /**
     * The defaults open an empty dialog for a new caption. The callback saves only when both name
     * and text are non-empty, then shows the list in case the empty panel was visible.
     */
    private fun showEditDialog(key: String = "", value: String? = "") {

        EditCaptionDialog.show(supportFragmentManager, key, value).setCallback{ key, value ->
            if (key.isNotEmpty() && value.isNotEmpty()) {
                storeCaption(key, value)
                showContentViews()
            }
        }

    }

    private inner class CaptionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var captions: MutableMap<String, String> = LinkedHashMap()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BindingViewHolder(
                CustomTagRowBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Rows follow the map's iteration order; with keys "a" then "b", position 1 shows "b".
            val key = captions.keys.toList()[position]
            val value = captions[key]

            val itemBinding = (holder as BindingViewHolder<*>).binding as CustomTagRowBinding
            itemBinding.valueText.text = value
            itemBinding.tagText.text = key
            // The listener is replaced before the checked state is set below, so when setting it
            // fires on a recycled row, it acts on this row's key, not the previous one.
            itemBinding.toggle.setOnCheckedChangeListener { v, checked ->
                if (checked) {
                    FavCaptionStore.addCustom(key)
                } else {
                    FavCaptionStore.removeCustom(key)
                }
            }
            itemBinding.toggle.isChecked = FavCaptionStore.isCustom(key) == true
            itemBinding.copyButton.setOnClickListener { v: View? ->
                if (value != null) {
                    copyCaptionAndNotify(key, value)
                }
            }
            itemBinding.instagramButton.setOnClickListener { v: View? ->
                if (value != null) {
                    openInstagramIntent(key, value)
                }
            }
            itemBinding.shareButton.setOnClickListener { v: View? ->
                if (value != null) {
                    shareCaptionText(key, value)
                }
            }
            // After removal the map's size decides the view state, so deleting the last caption
            // brings back the empty panel.
            itemBinding.deleteButton.setOnClickListener { v: View? ->
                removeCaptionEntry(key)
                if (captions.isEmpty()) {
                    showEmptyViews()
                } else {
                    showContentViews()
                }
            }
            itemBinding.editButton.setOnClickListener { v: View? -> showEditDialog(key, value) }
        }

        override fun getItemCount(): Int {
            return captions.size
        }
    }
}
