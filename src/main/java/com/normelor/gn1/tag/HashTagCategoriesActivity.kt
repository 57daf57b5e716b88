/*
 * Shows a fixed set of hashtag categories as a three-column grid of icon-and-title cells, and
 * opens a detail screen for the tapped one. The categories map supplies both the item count and,
 * through its insertion order, the entry shown at each position. onCreate inflates the layout,
 * then attaches the grid layout manager and the adapter.
 */
package com.normelor.gn1.tag

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.gn1.captions.BindingViewHolder
import com.normelor.gn1.captions.wrap
import com.gn1.base.binding.ButtonRecyclerViewBinding
import com.gn1.base.binding.CategoryItemBinding
import com.space.mass.likes.R
import dialog.CaptionEditDialog

class HashTagCategoriesActivity : AppCompatActivity() {

    private lateinit var binding: ButtonRecyclerViewBinding

    /**
     * The adapter's methods read categories only when the RecyclerView calls them, after
     * construction, so categories being declared below this field causes no problem.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = categories.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // mapOf keeps insertion order, so position 2 gives R.mipmap.a_ and then "Fashion".
            val icon = categories.keys.elementAt(position)

            val text = categories[icon]

            // This cast assumes every holder comes from onCreateViewHolder, which wraps a
            // CategoryItemBinding.
            val itemBinding = (holder as BindingViewHolder<*>).binding as CategoryItemBinding
            itemBinding.icon.setBackgroundResource(icon)
            itemBinding.title.text = text
            itemBinding.root.setOnClickListener {
                // Passes the title and the preset-tag entry looked up by that same title.
                HashTagDetailActivity.start(this@HashTagCategoriesActivity, text, CaptionEditDialog.presetTags()[text])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return CategoryItemBinding.inflate(layoutInflater, parent, false).wrap()
        }

    }

    /**
     * The keys are resource ids used as cell backgrounds, and the values are titles. The 24
     * entries fill 8 rows of the 3-column grid.
     */
    val categories = mapOf(
        R.mipmap.aj to "Popular",
        R.mipmap.af to "Love",
        R.mipmap.a_ to "Fashion",
        R.mipmap.al to "Social",
        R.mipmap.ae to "Like&Follow",
        R.mipmap.ai to "Photography",
        R.mipmap.ag to "Nature",
        R.mipmap.ab to "Food",
        R.mipmap.ar to "World Wide",
        R.mipmap.aq to "Weather",
        R.mipmap.ap to "Travel",
        R.mipmap.ad to "Holidays",
        R.mipmap.a8 to "Entertainment",
        R.mipmap.am to "Sport",
        R.mipmap.a9 to "Family",
        R.mipmap.a6 to "Car/Bike",
        R.mipmap.an to "Technology",
        R.mipmap.a5 to "Animals",
        R.mipmap.a7 to "Celebration",
        R.mipmap.ac to "Funny",
        R.mipmap.ak to "Status&Quotes",
        R.mipmap.aa to "Fitness",
        R.mipmap.ao to "Text Art",
        R.mipmap.ah to "Other"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ButtonRecyclerViewBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.itemList.layoutManager = GridLayoutManager(this, 3)

        binding.itemList.adapter = adapter

        // The action button works as a back button.
        binding.actionButton.setOnClickListener { onBackPressed() }
    }
}
