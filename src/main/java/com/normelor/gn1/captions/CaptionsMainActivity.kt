package com.normelor.gn1.captions

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.gn1.base.binding.ActivityCaptionsMainBinding
import kotlinx.coroutines.launch

class CaptionsMainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCaptionsMainBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCaptionsMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This must run before the other caption screens read favorites. CaptionsFavActivity calls
        // FavCaptionStore on creation.
        FavCaptionStore.init(this)
        // The result is discarded here. The call only starts loading preset data while this screen
        // is open.
        lifecycleScope.launch { PresetCaptionsRepository.getData() }
        binding.categoriesButton.setOnClickListener {
            startActivity(Intent(this@CaptionsMainActivity, CaptionsCategoriesActivity::class.java))
        }
        binding.customButton.setOnClickListener {
            startActivity(Intent(this@CaptionsMainActivity, CaptionsCustomActivity::class.java))
        }
        binding.favoritesButton.setOnClickListener {
            startActivity(Intent(this@CaptionsMainActivity, CaptionsFavActivity::class.java))
        }
        binding.searchButton.setOnClickListener {
            startActivity(Intent(this@CaptionsMainActivity, CaptionsSearchActivity::class.java))
        }
        binding.backButton.setOnClickListener { onBackPressed() }
    }
}
