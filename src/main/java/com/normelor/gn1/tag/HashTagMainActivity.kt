/*
 * Serves as the hashtag menu: onCreate sets up FavTagStore with this activity as context, then
 * four rows each start one screen, categories, custom, favourites or search, and the action button
 * goes back.
 */
package com.normelor.gn1.tag

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gn1.base.binding.StatsPanelBinding

class HashTagMainActivity : AppCompatActivity() {

    private lateinit var binding: StatsPanelBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StatsPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs before any row can be tapped, so FavTagStore is set up before any of the screens
        // below is started from here.
        FavTagStore.init(this)
        binding.actionButton.setOnClickListener { onBackPressed() }

        binding.rowOne.setOnClickListener {
            val intent = Intent(this, HashTagCategoriesActivity::class.java)
            startActivity(intent)
        }

        binding.rowTwo.setOnClickListener {
            val intent = Intent(this, HashTagCustomActivity::class.java)
            startActivity(intent)
        }

        binding.rowThree.setOnClickListener {
            val intent = Intent(this, HashTagFavActivity::class.java)
            startActivity(intent)
        }

        binding.rowFour.setOnClickListener {
            val intent = Intent(this, HashTagSearchActivity::class.java)
            startActivity(intent)
        }
    }
}
