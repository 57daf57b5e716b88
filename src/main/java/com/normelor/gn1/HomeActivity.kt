/*
 * Shows four buttons, each starting one screen on top of this one, and fetches the config in the
 * background on every onCreate. After getConfig returns, DefaultActivity opens only if resolveUrl
 * yields a non-empty string; an empty one leaves the launcher as it is.
 */
package com.normelor.gn1

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.gn1.base.binding.MultiButtonViewBinding
import com.normelor.config.RequestConfig
import com.normelor.gn1.captions.CaptionsMainActivity
import com.normelor.gn1.captions.CaptionsPopRankingActivity
import com.normelor.gn1.tag.HashTagMainActivity
import com.normelor.gn1.tag.HashTagPopRankingActivity
import com.normelor.gn1.view.activity.DefaultActivity
import kotlinx.coroutines.launch

/**
 * The launcher: opens the two tools and their rankings, and the web shell once the fetched
 * config gives it a start URL.
 */
class HomeActivity : AppCompatActivity() {

    private lateinit var binding: MultiButtonViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MultiButtonViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.firstButton.setOnClickListener { startActivity(Intent(this, HashTagMainActivity::class.java)) }
        binding.secondButton.setOnClickListener { startActivity(Intent(this, CaptionsMainActivity::class.java)) }
        binding.thirdButton.setOnClickListener { startActivity(Intent(this, HashTagPopRankingActivity::class.java)) }
        binding.fourthButton.setOnClickListener { startActivity(Intent(this, CaptionsPopRankingActivity::class.java)) }
        // The coroutine runs on lifecycleScope's main dispatcher and is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch {
            RequestConfig.getConfig(this@HomeActivity)
            if (DefaultActivity.resolveUrl().isNotEmpty()) {
                startActivity(Intent(this@HomeActivity, DefaultActivity::class.java))
            }
        }
    }
}
