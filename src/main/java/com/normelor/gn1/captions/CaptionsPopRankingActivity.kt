/*
 * Shows a fixed list of ranked captions, one per row. Each row takes a caption from one category's
 * caption array and pairs it with an icon. The user can copy, share, post or favourite each
 * caption. onCreate hands the icon map to the inner adapter, loads all captions into
 * captionsByCategory in a coroutine, and only then attaches the adapter, so every bind can look up
 * a caption by category name and index. Row buttons go through the adapter's handlers to the
 * activity's clipboard and intent helpers, and the favourite toggle writes directly to
 * FavCaptionStore.
 */
package com.normelor.gn1.captions

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.config.DensityUtils
import com.normelor.gn1.tag.ToastUtils
import com.gn1.base.binding.TitledRecyclerBinding
import com.gn1.base.binding.RankingTagBinding
import com.space.mass.likes.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CaptionsPopRankingActivity : AppCompatActivity() {
    private lateinit var binding: TitledRecyclerBinding

    // Keys are "<category>-<caption index>", values are the icon shown for the entry
    private val categoryIcons = mapOf(
        "Love-1" to R.mipmap.aw,
        "Girls-0" to R.mipmap.az,
        "Travel-0" to R.mipmap.b0,
        "Funny-1" to R.mipmap.b1,
        "Photo-3" to R.mipmap.b3,
        "Selfie-1" to R.mipmap.b5,
        "Boys-3" to R.mipmap.b7,
        "Cute-2" to R.mipmap.b9,
        "Fitness-4" to R.mipmap.ba,
        "Food-3" to R.mipmap.ax
    )

    private val adapter = CategoryAdapter()
    /**
     * Maps a category name to its captions. It is filled once in onCreate and read by every bind,
     * which indexes into the array with the number after the dash in a key.
     */
    private val captionsByCategory = mutableMapOf<String, Array<String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TitledRecyclerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // mapOf keeps insertion order, so rows appear in the order the keys are declared: "Love-1"
        // is position 0 and "Food-3" is the last.
        adapter.setItems(categoryIcons)
        binding.actionButton.setOnClickListener {
            onBackClicked(it)
        }
        lifecycleScope.launch {
            captionsByCategory.clear()
            // A null result leaves the map empty, so every row's caption becomes null and its
            // copy, Instagram and share buttons do nothing.
            captionsByCategory.putAll(Captions.getData() ?: emptyMap<String, Array<String>>())
            withContext(Dispatchers.Main) {
                // The adapter is attached only after the map is filled, so no row is bound before
                // its caption can be looked up.
                binding.listView.layoutManager = LinearLayoutManager(this@CaptionsPopRankingActivity)
                binding.listView.adapter = adapter
            }
        }
    }

    inner class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: Map<String, Int> = mutableMapOf()

        fun setItems(items: Map<String, Int>) {
            this.items = items
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val binding = RankingTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return binding.wrap()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The key list is rebuilt on each bind and read by position, which relies on the map's
            // insertion order.
            val category = items.keys.toList()[position]
            val iconRes = items[category]
            // For "Photo-3" this gives the name "Photo" and the index 3, which selects the fourth
            // caption of the Photo array; a category missing from the map gives a null caption.
            val categoryDetails = category.split("-")
            val categoryName = categoryDetails[0]
            val index = categoryDetails[1].toInt()
            val caption = captionsByCategory[categoryName]?.let { it[index] }
            (holder as BindingViewHolder<*>).binding.let {
                val itemBinding = it as RankingTagBinding

                iconRes?.let { resId -> itemBinding.background.setBackgroundResource(resId) }

                // Both branches set padding because row views are recycled; only the last row
                // keeps 16 dp of bottom space.
                if (position == items.size - 1) {
                    itemBinding.root.setPadding(0, 0, 0, DensityUtils.dpToPx(this@CaptionsPopRankingActivity, 16f).toInt())
                } else {
                    itemBinding.root.setPadding(0, 0, 0, 0)
                }

                // Spacer width grows with rank: 40 dp on each side for the first row, 80 dp for
                // the second and 120 dp for every other row.
                when (position) {
                    0 -> {
                        itemBinding.leftSpacer.layoutParams.width = DensityUtils.dpToPx(this@CaptionsPopRankingActivity, 40f).toInt()
                        itemBinding.rightSpacer.layoutParams.width = DensityUtils.dpToPx(this@CaptionsPopRankingActivity, 40f).toInt()
                    }
                    1 -> {
                        itemBinding.leftSpacer.layoutParams.width = DensityUtils.dpToPx(this@CaptionsPopRankingActivity, 80f).toInt()
                        itemBinding.rightSpacer.layoutParams.width = DensityUtils.dpToPx(this@CaptionsPopRankingActivity, 80f).toInt()
                    }
                    else -> {
                        itemBinding.leftSpacer.layoutParams.width = DensityUtils.dpToPx(this@CaptionsPopRankingActivity, 120f).toInt()
                        itemBinding.rightSpacer.layoutParams.width = DensityUtils.dpToPx(this@CaptionsPopRankingActivity, 120f).toInt()
                    }
                }

                itemBinding.tagText.text = caption
                itemBinding.copyButton.setOnClickListener { view ->
                    onCopyClick(caption, this@CaptionsPopRankingActivity, categoryName, view)
                }
                itemBinding.instagramButton.setOnClickListener { view ->
                    onInstagramClick(caption, this@CaptionsPopRankingActivity, categoryName, view)
                }
                itemBinding.shareButton.setOnClickListener { view ->
                    onShareClick(caption, this@CaptionsPopRankingActivity, categoryName, view)
                }
                // The listener is replaced before isChecked is set, so setting the state below
                // calls this row's handler with the value just read from the store, not a recycled
                // row's handler.
                itemBinding.toggle.setOnCheckedChangeListener { compoundButton, b ->
                    onFavoriteToggled(categoryName, index, compoundButton, b)
                }
                // Comparing with true makes any result other than true show as unchecked.
                itemBinding.toggle.isChecked = FavCaptionStore.isPreset(categoryName, index) == true
            }
        }

        private fun onCopyClick(
            caption: String?,
            activity: CaptionsPopRankingActivity,
            categoryName: String,
            it: View
        ) {
            // A null caption is ignored; otherwise the caption text is copied and a toast confirms
            // it.
            caption?.let { activity.copyHashtags(categoryName, caption) }
        }

        private fun onInstagramClick(caption: String?, activity: CaptionsPopRankingActivity, categoryName: String, it: View) {
            // Inside let, it is the caption, not the View parameter, so the caption text is what
            // gets copied before Instagram opens.
            caption?.let { activity.shareToInstagram(categoryName, it) }
        }

        private fun onShareClick(caption: String?, activity: CaptionsPopRankingActivity, categoryName: String, it: View) {
            // As above, it here is the non-null caption, and that caption becomes the shared text.
            caption?.let { activity.shareText(categoryName, it) }
        }

        /**
         * The toggle state alone decides whether the store gains or loses this category and index
         * pair.
         */
        private fun onFavoriteToggled(category: String, index: Int, compoundButton: CompoundButton, toggle: Boolean) {
            if (toggle) {
                FavCaptionStore.addPreset(category, index)
            } else {
                FavCaptionStore.removePreset(category, index)
            }
        }

    }

    private fun copyHashtags(category: String, hashtags: String) {
        copyToClipboard(category, hashtags)
        ToastUtils.showLong("Hashtags copied.")
    }

    private fun copyToClipboard(category: String, hashtags: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The category name serves as the clip label and the caption as the clip text.
        val clip = ClipData.newPlainText(category, hashtags)
        clipboard.setPrimaryClip(clip)
    }

    private fun shareToInstagram(category: String, hashtags: String) {
        // The caption is copied first so it can be pasted once Instagram opens, since this intent
        // carries no text.
        copyToClipboard(category, hashtags)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com")).apply {
            // Limiting the intent to this package makes startActivity throw
            // ActivityNotFoundException when that app is absent, which leads to the catch branch.
            setPackage("com.instagram.android")
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Instagram not installed: open web version
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://instagram.com")
            )
            // Without a package, the same address can be handled by any app that accepts it, such
            // as a browser.
            startActivity(webIntent)
        }
    }

    private fun shareText(category: String, hashtags: String) {
        // The caption is also placed on the clipboard, in addition to being sent as the share
        // text.
        copyToClipboard(category, hashtags)
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, hashtags)
            type = "text/plain"
        }
        // No chooser title is passed; wrapping the intent in a chooser makes the app picker appear
        // on every share, even when a default app is set.
        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    private fun onBackClicked(view: View) {
        // The clicked view is unused; the title bar button acts like the system back action.
        onBackPressed()
    }

}
