/*
 * Shows one preset category's hashtags, received as a string array, and lets each be copied,
 * shared, opened toward Instagram or marked as a favorite. Launcher.start packs the array and the
 * category name into the intent under "tags" and "name", and onCreate reads them back under the
 * same keys, so both sides must change together. Favorites are stored in FavTagStore by category
 * name and row position, not by tag text.
 */
package com.normelor.gn1.tag

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.gn1.captions.BindingViewHolder
import com.normelor.gn1.captions.wrap
import com.gn1.base.binding.PresetTagBinding
import com.gn1.base.binding.RecyclerTextViewBinding

class HashTagDetailActivity : AppCompatActivity() {

    private lateinit var binding: RecyclerTextViewBinding
    private var categoryName: String? = null
    private val adapter = TagListAdapter()

    companion object Launcher {
        // A null array is allowed, because onCreate then shows an empty list.
        fun start(context: Context, name: String?, tags: Array<String>?) {
            val intent = Intent(context, HashTagDetailActivity::class.java).apply {
                putExtra("tags", tags)
                putExtra("name", name)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerTextViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val tags = intent.getStringArrayExtra("tags")
        categoryName = intent.getStringExtra("name")
        // The name is shown followed by two spaces and the word Category.
        binding.countText.text = "$categoryName  Category"
        adapter.tags = tags?.toList() ?: listOf()

        binding.listView.layoutManager = LinearLayoutManager(this)
        binding.listView.adapter = adapter
        binding.actionButton.setOnClickListener { onBackPressed() }
    }

    /**
     * Rows are plain strings in the order given, and a row's position is both its display index
     * and its favorite key.
     */
    inner class TagListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var tags: List<String> = listOf()

        override fun getItemCount(): Int = tags.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            PresetTagBinding.inflate(layoutInflater, parent, false).wrap()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tag = tags[position]
            val row = (holder as BindingViewHolder<*>).binding as PresetTagBinding
            row.tagText.text = tag
            // Set before isChecked so a recycled row's old listener is not fired. For example,
            // toggling the third row of category "Food" calls addPresetTag("Food", 2), so
            // reordering the array moves marks onto other tags. With a null categoryName nothing
            // is recorded.
            row.toggle.setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    this@HashTagDetailActivity.categoryName?.let { FavTagStore.addPresetTag(it, position) }
                } else {
                    this@HashTagDetailActivity.categoryName?.let { FavTagStore.removePresetTag(it, position) }
                }
            }
            // Any result other than true shows the toggle unchecked, and with a null categoryName
            // the checked state is not set here.
            categoryName?.let { row.toggle.isChecked = FavTagStore.hasPresetTag(it, position) == true }
            row.shareButton.setOnClickListener { shareTag(tag) }
            row.instagramButton.setOnClickListener { shareToInstagram(tag) }
            row.copyButton.setOnClickListener { copyTag(tag) }
        }
    }

    private fun copyToClipboard(tag: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The category name becomes the clip label and the tag text the clip content.
        clipboard.setPrimaryClip(ClipData.newPlainText(categoryName, tag))
    }

    private fun copyTag(tag: String) {
        copyToClipboard(tag)
        ToastUtils.showLong("Hashtags copied.")
    }

    private fun shareTag(tag: String) {
        // The tag is copied to the clipboard before the system chooser opens.
        copyToClipboard(tag)
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, tag)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(sendIntent, null))
    }

    /**
     * Copies the tag first because only the site URL is sent. If the Instagram package cannot
     * handle the URL, the caught exception falls back to opening it in any app that can.
     */
    private fun shareToInstagram(tag: String) {
        copyToClipboard(tag)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com"))
        intent.setPackage("com.instagram.android")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com")))
        }
    }
}
