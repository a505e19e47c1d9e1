/*
 * Shows a confirmation dialog with a transparent window background that back presses and outside
 * touches cannot close. The layout is inflated in onCreateView, and onViewCreated then looks up
 * the buttons before attaching their listeners, in that order. Yes clears the stored answers
 * through the presenter and finishes the hosting activity, while No only dismisses the dialog.
 */
package com.telmedor.survey.some.ui.test

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.telmedor.survey.some.R

/**
 * The presenter arrives through the constructor instead of arguments, which this lint check
 * reports. Its default gives the no-argument constructor that the system uses to rebuild the
 * dialog after a rotation; the activity's presenter is used then.
 */
@SuppressLint("ValidFragment")
class TestDialogFragment(
        var presenter: TestPresenter? = null
) : DialogFragment() {
    private lateinit var mView: View
    /**
     * These buttons stay null until init runs from onViewCreated.
     */
    var btnYes: Button? = null
    var btnNo: Button? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater!!.inflate(R.layout.alert_fragment, container, true)
        return mView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        initButtonListeners()
    }

    private fun init() {
        btnYes = mView.findViewById<Button>(R.id.btnYes)
        btnNo = mView.findViewById<Button>(R.id.btnNo)
    }

    private fun initButtonListeners() {
        btnYes?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                (presenter ?: (activity as TestActivity).presenter).clearAnswers()
                activity.finish()
            }
        })

        btnNo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }

        })
    }
}
