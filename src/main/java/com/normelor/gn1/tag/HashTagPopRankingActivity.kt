/*
 * Shows a fixed ranking of ten preset hashtags, each drawn with its own background image.
 * iconByTag supplies the rows in declaration order, and each key names a preset collection and an
 * index that the adapter uses to fetch the text from CaptionEditDialog.presetTags(). Rows grow
 * narrower with rank through their side spacers. Their buttons copy, share or open Instagram with
 * the text placed on the clipboard, and the toggle adds or removes the tag in FavTagStore.
 */
package com.normelor.gn1.tag

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.config.DensityUtils
import com.normelor.gn1.captions.BindingViewHolder
import com.normelor.gn1.captions.wrap
import com.gn1.base.binding.RankingTagBinding
import com.gn1.base.binding.TitledRecyclerBinding
import com.space.mass.likes.R
import dialog.CaptionEditDialog

class HashTagPopRankingActivity : AppCompatActivity() {

    private lateinit var binding: TitledRecyclerBinding
    private val rankingAdapter = RankingListAdapter()

    /**
     * Keys take the form Collection-index. mapOf keeps insertion order, so this order is the
     * displayed ranking, and the collection part must hold no dash because the adapter splits on
     * it.
     */
    private val iconByTag = mapOf(
        "Like&Follow-1" to R.mipmap.aw,
        "Like&Follow-0" to R.mipmap.az,
        "Popular-0" to R.mipmap.b0,
        "Fashion-1" to R.mipmap.b2,
        "Social-3" to R.mipmap.b4,
        "Social-1" to R.mipmap.b6,
        "Popular-3" to R.mipmap.b8,
        "Fashion-2" to R.mipmap.b_,
        "Photography-4" to R.mipmap.bb,
        "Food-3" to R.mipmap.ay
    )

    inner class RankingListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // Keys of the form Collection-index mapped to a background drawable; onCreate sets this
        // before attaching the adapter.
        var categories = mapOf<String, Int>()

        override fun getItemCount(): Int = categories.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val key = categories.keys.toList()[position]
            val bgId = categories[key]
            // Social-3 splits into collection Social and position 3; get, unlike getOrNull,
            // requires that index to exist in the collection's list.
            val listKeys = key.split("-")
            val collection = listKeys[0]
            val pos = listKeys[1].toInt()
            val captions = CaptionEditDialog.presetTags()[collection]
            val caption = captions?.get(pos)

            (holder as BindingViewHolder<RankingTagBinding>).binding.apply {
                if (bgId != null) {
                    background.setBackgroundResource(bgId)
                }
                // Only the last row gets 16dp of bottom padding; every other row is reset to zero
                // because holders are reused.
                if (position == categories.size - 1) {
                    holder.itemView.setPadding(0, 0, 0, DensityUtils.dpToPx(this@HashTagPopRankingActivity, 16f).toInt())
                } else {
                    holder.itemView.setPadding(0, 0, 0, 0)
                }

                // Every branch sets both spacers, so a reused row never keeps another rank's
                // width: rank 0 gets 40dp on each side, rank 1 gets 80dp and all lower ranks
                // 120dp, which makes lower rows narrower.
                when (position) {
                    0 -> {
                        leftSpacer.layoutParams.width = DensityUtils.dpToPx(this@HashTagPopRankingActivity, 40f).toInt()
                        rightSpacer.layoutParams.width = DensityUtils.dpToPx(this@HashTagPopRankingActivity, 40f).toInt()
                    }
                    1 -> {
                        leftSpacer.layoutParams.width = DensityUtils.dpToPx(this@HashTagPopRankingActivity, 80f).toInt()
                        rightSpacer.layoutParams.width = DensityUtils.dpToPx(this@HashTagPopRankingActivity, 80f).toInt()
                    }
                    else -> {
                        leftSpacer.layoutParams.width = DensityUtils.dpToPx(this@HashTagPopRankingActivity, 120f).toInt()
                        rightSpacer.layoutParams.width = DensityUtils.dpToPx(this@HashTagPopRankingActivity, 120f).toInt()
                    }
                }

                tagText.text = caption
                // Clicks do nothing when the caption is missing from the presets.
                holder.binding.copyButton.setOnClickListener { if (caption != null) copyTagsWithToast(collection, caption) }
                holder.binding.instagramButton.setOnClickListener { if (caption != null) openInstagramWithCopy(collection, caption) }
                holder.binding.shareButton.setOnClickListener { if (caption != null) shareText(collection, caption) }
                holder.binding.toggle.setOnCheckedChangeListener { _, isChecked: Boolean ->
                    if (isChecked) {
                        FavTagStore.addPresetTag(collection, pos)
                    } else {
                        FavTagStore.removePresetTag(collection, pos)
                    }
                }
                // Set after the new listener, so a change triggers this row's listener, not one
                // from a reused row; only true checks the toggle.
                holder.binding.toggle.isChecked = FavTagStore.hasPresetTag(collection, pos) == true
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return RankingTagBinding.inflate(LayoutInflater.from(parent.context), parent, false).wrap()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TitledRecyclerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.listView.layoutManager = LinearLayoutManager(this)
        // Data is assigned before the adapter is attached, so the first layout sees all rows
        // without a notify call.
        rankingAdapter.categories = iconByTag
        binding.listView.adapter = rankingAdapter
        binding.actionButton.setOnClickListener { onBackPressed() }
    }

    /**
     * The collection name becomes the clip label and the caption its text.
     */
    private fun copyToClipboard(key: String, value: String?) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(key, value))
    }

    private fun copyTagsWithToast(key: String, value: String?) {
        copyToClipboard(key, value)
        ToastUtils.showShort("Hashtags copied.")
    }

    /**
     * Tries the package-restricted intent first, then falls back to the plain URL when the
     * Instagram app is not installed.
     */
    private fun openInstagramWithCopy(key: String, value: String?) {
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
     * Copies the text too, then shows the system chooser without a title.
     */
    private fun shareText(key: String, value: String?) {
        copyToClipboard(key, value)
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, value)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(shareIntent, null))
    }
}
