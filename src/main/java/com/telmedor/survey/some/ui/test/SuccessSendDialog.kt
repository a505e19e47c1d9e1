package com.telmedor.survey.some.ui.test

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.telmedor.survey.some.R

/**
 * The constructor takes arguments, so the lint check for fragment constructors is suppressed here.
 * Their defaults give the no-argument constructor that the system uses to rebuild the dialog after
 * a rotation; the points then come from the saved state and the listener is the activity.
 */
@SuppressLint("ValidFragment")
class SuccessSendDialog(var listener: TestContract.View? = null, var coins: Int = 0) : DialogFragment() {

    private lateinit var mView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coins = savedInstanceState?.getInt("coins", coins) ?: coins
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("coins", coins)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        // Not cancelable, so the OK button is the only way to close the dialog and the listener
        // always gets notified.
        isCancelable = false
        // A transparent window background lets the layout's own shape show.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?
                              , savedInstanceState: Bundle?): View {
        mView = inflater!!.inflate(R.layout.success_fragment, container, false)

        val tvDescriptionLabel = mView.findViewById<TextView>(R.id.tvDescription)
        // The coins value is inserted as is; for example, 15 yields "...заработали 15 баллов."
        tvDescriptionLabel.text = "Вы завершили опрос и заработали " + coins + " баллов."

        return mView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()

    }

    private fun init() {

        mView.findViewById<Button>(R.id.btnOk).setOnClickListener {
            (listener ?: activity as TestContract.View).onDialogButtonClicked()
            dialog.dismiss()
        }

    }


}
