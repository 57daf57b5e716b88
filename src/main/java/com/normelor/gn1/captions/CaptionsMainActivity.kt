/*
 * Entry screen for the captions feature. It sets up FavCaptionStore with this context and starts
 * loading the caption data in the background. Each of four rows then opens the categories, custom,
 * favourites or search screen.
 */
package com.normelor.gn1.captions

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.gn1.base.binding.StatsPanelBinding
import kotlinx.coroutines.launch

class CaptionsMainActivity : AppCompatActivity() {
    private lateinit var binding: StatsPanelBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StatsPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs before any child screen can open; the favourites screen reads FavCaptionStore.
        FavCaptionStore.init(this)
        // The result is discarded here; the favourites screen calls Captions.getData itself to get
        // the data.
        lifecycleScope.launch { Captions.getData() }
        binding.rowOne.setOnClickListener {
            startActivity(Intent(this@CaptionsMainActivity, CaptionsCategoriesActivity::class.java))
        }
        binding.rowTwo.setOnClickListener {
            startActivity(Intent(this@CaptionsMainActivity, CaptionsCustomActivity::class.java))
        }
        binding.rowThree.setOnClickListener {
            startActivity(Intent(this@CaptionsMainActivity, CaptionsFavActivity::class.java))
        }
        binding.rowFour.setOnClickListener {
            startActivity(Intent(this@CaptionsMainActivity, CaptionsSearchActivity::class.java))
        }
        binding.actionButton.setOnClickListener { onBackPressed() }
    }
}
