/*
 * Shows a full-width, transparent-background dialog prefilled with a name and a text, and hands
 * the edited pair back through a callback. show() stores both strings in the arguments bundle,
 * onCreate reads them back, and onViewCreated writes them into the two inputs. Confirm passes the
 * current input texts to the callback and then dismisses. A tap on the form container dismisses
 * without calling the callback.
 */
package com.normelor.gn1.captions

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.gn1.base.binding.LoginFormBinding

class EditCaptionDialog : DialogFragment() {

    private var _binding: LoginFormBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that span throws,
     * because the backing field is null.
     */
    private val binding: LoginFormBinding
        get() = _binding!!

    private var name: String? = null
    private var value: String? = null

    /**
     * Set through setCallback after show(). While it is null, confirm only closes the dialog.
     */
    private var callback: ((name: String, value: String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        name = arguments?.getString("name")
        value = arguments?.getString("value")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LoginFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window takes the full screen width and matches the parent's height.
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.nameInput.setText(name)
        binding.textInput.setText(value)
        binding.submitButton.setOnClickListener { onConfirmClick(it) }
        binding.formContainer.setOnClickListener { onCancelClick(it) }
    }

    private fun onConfirmClick(view: View) {
        callback?.invoke(binding.nameInput.text.toString(), binding.textInput.text.toString())
        dismissDialog()
    }

    private fun onCancelClick(view: View) {
        dismissDialog()
    }

    fun setCallback(callback: ((name: String, value: String) -> Unit)?) {
        this.callback = callback
    }

    fun dismissDialog() {
        // Dismissing while allowing state loss means this call does not fail after the host's
        // state has already been saved.
        dismissAllowingStateLoss()
    }

    companion object {

        fun show(fragmentManager: FragmentManager, name: String?, value: String?): EditCaptionDialog {
            val dialog = EditCaptionDialog()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("value", value)
            dialog.arguments = bundle
            // The dialog is shown under a fixed tag, and the instance is returned so the caller
            // can attach a callback.
            dialog.show(fragmentManager, "FreeFowDialog")
            return dialog
        }

    }
}
