/*
 * Shows caption categories as a three-column grid of icon and title tiles and opens the detail
 * screen for a tapped category. The grid order follows the categories map. A tap looks up that
 * category's title in the map returned by Captions.getData before starting CaptionsDetailActivity.
 */
package com.normelor.gn1.captions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gn1.base.binding.ButtonRecyclerViewBinding
import com.gn1.base.binding.CategoryItemBinding
import com.space.mass.likes.R
import kotlinx.coroutines.launch

class CaptionsCategoriesActivity : AppCompatActivity() {
    /**
     * Insertion order from mapOf sets the grid order, and each key is passed to
     * setBackgroundResource, so keys must be distinct resource ids; a repeated key would keep only
     * the last title.
     */
    val categories: Map<Int, String> = mapOf(
        R.mipmap.j to "Boys",
        R.mipmap.s to "Girls",
        R.mipmap.y to "Selfie",
        R.mipmap.p to "Food",
        R.mipmap.u to "Love",
        R.mipmap.n to "Fashion",
        R.mipmap.l to "Cute",
        R.mipmap.q to "Friends",
        R.mipmap.g to "Attitude",
        R.mipmap.o to "Fitness",
        R.mipmap.z to "Travel",
        R.mipmap.i to "Birthday",
        R.mipmap.x to "Photo",
        R.mipmap.r to "Funny",
        R.mipmap.t to "Inspiration",
        R.mipmap.k to "Couples",
        R.mipmap.m to "Emotion",
        R.mipmap.v to "Nature",
        R.mipmap.f to "Aesthetic",
        R.mipmap.h to "Beach",
        R.mipmap.w to "Other"
    )

    private lateinit var binding: ButtonRecyclerViewBinding

    private val categoryListAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemBinding = CategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return itemBinding.wrap()
        }

        override fun getItemCount(): Int {
            return categories.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Position maps to a key by insertion order, so position 0 gives the first entry,
            // titled Boys, and the last position gives Other.
            val key = categories.keys.toList()[position]
            val value = categories[key]

            (holder as BindingViewHolder<*>).apply {
                (binding as CategoryItemBinding).icon.setBackgroundResource(key)
                (binding as CategoryItemBinding).title.text = value

                itemView.setOnClickListener {
                    lifecycleScope.launch {
                        // Data is fetched on each tap inside the activity's lifecycle scope; a
                        // null result, or a title missing from the map, makes the tap do nothing.
                        val map = Captions.getData() ?: return@launch
                        val categoryData = map[value] ?: return@launch
                        CaptionsDetailActivity.start(this@CaptionsCategoriesActivity, value, categoryData)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ButtonRecyclerViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.itemList.layoutManager = GridLayoutManager(this, 3)
        binding.itemList.adapter = categoryListAdapter

        binding.actionButton.setOnClickListener {
            this.onBackPressed()
        }

        // Starts a getData call as soon as the screen opens, before any tap.
        lifecycleScope.launch {
            Captions.getData()
        }
    }
}
