/*
 * Shows one preset category's captions, passed in through the intent by Launcher.start, with
 * buttons to copy, share or open Instagram for each and a toggle that marks it as a favourite. The
 * category name from the intent serves as the header text and the clipboard label. Together with
 * the row position, it is also the key under which FavCaptionStore records favourites.
 */
package com.normelor.gn1.captions

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.normelor.gn1.tag.ToastUtils
import com.gn1.base.binding.RecyclerTextViewBinding
import com.gn1.base.binding.PresetTagBinding

class CaptionsDetailActivity : AppCompatActivity() {
    private lateinit var binding: RecyclerTextViewBinding
    /**
     * This is read once in onCreate; when the intent has no name it stays null, and the favourite
     * toggle then neither records changes nor gets its state set.
     */
    private var categoryName: String? = null
    private val adapter = CaptionsDetailAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerTextViewBinding.inflate(layoutInflater)
        setContentView(binding.root)


        val captions = intent.getStringArrayExtra("captions")
        categoryName = intent.getStringExtra("name")
        binding.countText.text = "${categoryName}  Category"
        // A missing captions extra leaves the adapter's empty list, so the screen shows no rows.
        if (captions != null) {
            adapter.captions = captions.toList()
        }
        binding.listView.layoutManager = LinearLayoutManager(this)
        binding.listView.adapter = adapter

        binding.actionButton.setOnClickListener {
            onBackPressed()
        }
    }

    private fun shareCaption(caption: String) {
        copyToClipboard(caption)
        val share = Intent()
        share.setAction(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_TEXT, caption)
        share.setType("text/plain")
        startActivity(Intent.createChooser(share, null))
    }

    /**
     * Copies first so the caption can be pasted, then prefers the Instagram app and falls back to
     * opening the same link with no package set.
     */
    private fun openInstagramWithCaption(caption: String) {
        copyToClipboard(caption)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com"))
        intent.setPackage("com.instagram.android")

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com")))
        }
    }

    /**
     * Every clip is labelled with the category name, whatever caption it holds.
     */
    private fun copyToClipboard(caption: String?) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(categoryName, caption)
        clipboard.setPrimaryClip(clip)
    }

    private fun copyCaptionAndNotify(caption: String?) {
        copyToClipboard(caption)
        ToastUtils.showLong("Captions copied.")
    }

    inner class CaptionsDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var captions: List<String> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BindingViewHolder(
                PresetTagBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val caption = captions[position]

            val itemBinding = (holder as BindingViewHolder<*>).binding as PresetTagBinding
            itemBinding.tagText.text = caption
            // Favourites are keyed by category and position, not by caption text; the third row of
            // a category is stored as that name with index 2. The listener is set before the state
            // below, so restoring the state acts on this row's position.
            itemBinding.toggle.setOnCheckedChangeListener { v, checked ->
                if (checked) {
                    categoryName?.let { FavCaptionStore.addPreset(it, position) }
                } else {
                    categoryName?.let { FavCaptionStore.removePreset(it, position) }
                }
            }
            categoryName?.let {
                itemBinding.toggle.isChecked = FavCaptionStore.isPreset(it, position) == true
            }
            itemBinding.shareButton.setOnClickListener { v: View? -> shareCaption(caption) }
            itemBinding.instagramButton.setOnClickListener { v: View? ->
                openInstagramWithCaption(
                    caption
                )
            }
            itemBinding.copyButton.setOnClickListener { v: View? -> copyCaptionAndNotify(caption) }
        }

        override fun getItemCount(): Int {
            return captions.size
        }
    }

    companion object Launcher {
        /**
         * Both values go in as extras under the keys onCreate reads, "captions" and "name", and
         * either may be null.
         */
        fun start(context: Context, name: String?, captions: Array<String>?){
            val intent = Intent(context, CaptionsDetailActivity::class.java)
            intent.putExtra("captions", captions)
            intent.putExtra("name", name)
            context.startActivity(intent)
        }
    }
}
