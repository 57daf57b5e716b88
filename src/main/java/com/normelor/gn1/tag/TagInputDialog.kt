/*
 * Shows a full-width form for a tag name and text, prefilled from arguments, and hands both fields
 * to a callback on submit. newInstance packs name and value into the arguments and shows the
 * dialog at once. onCreate unpacks them, and onViewCreated writes them into the inputs. The
 * callback is a plain field set through setListener after creation.
 */
package com.normelor.gn1.tag

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.gn1.base.binding.RegisterFormBinding

class TagInputDialog : DialogFragment() {
    private var _binding: RegisterFormBinding? = null
    /**
     * Valid only between onCreateView and the view's destruction; the !! throws outside that span.
     */
    private val binding get() = _binding!!

    /**
     * Kept only in memory and not in the arguments, so an instance the system recreates has none,
     * and submit then only dismisses.
     */
    private var listener: ((String, String) -> Unit)? = null
    private var name: String? = null
    private var value: String? = null

    /**
     * Allowing state loss lets the dismiss go through even after the host has saved its state.
     */
    fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    fun setListener(listener: (name: String, value: String) -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        name = arguments?.getString("name")
        value = arguments?.getString("value")
    }

    companion object Factory {
        fun newInstance(fm: FragmentManager, name: String?, value: String?): TagInputDialog {
            val dialog = TagInputDialog()
            val bundle = Bundle().apply {
                putString("name", name)
                putString("value", value)
            }
            dialog.arguments = bundle
            // The dialog is already being shown when it is returned, so callers attach the
            // listener afterwards.
            dialog.show(fm, "FreeFowDialog")
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RegisterFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background with a screen-wide, full-height layout leaves the form
        // layout to draw the whole dialog area.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.nameInput.setText(name)
        binding.textInput.setText(value)
        binding.submitButton.setOnClickListener {
            // Fields are passed exactly as typed, possibly empty, and the caller decides what to
            // keep.
            listener?.invoke(binding.nameInput.text.toString(), binding.textInput.text.toString())
            dismissDialog()
        }
        // A tap on formContainer closes the form without calling the listener.
        binding.formContainer.setOnClickListener {
            dismissDialog()
        }
    }
}
