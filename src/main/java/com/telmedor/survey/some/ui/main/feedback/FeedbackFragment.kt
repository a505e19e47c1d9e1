/*
 * Shows the feedback layout and opens the QR scanning screen when its button is pressed.
 */
package com.telmedor.survey.some.ui.main.feedback

import android.content.Intent
import android.view.View
import android.widget.Button
import com.telmedor.survey.some.R
import com.telmedor.survey.some.ui.main.BaseFragment
import com.telmedor.survey.some.ui.scann_qr.ScanQRCodeActivity

class FeedbackFragment : BaseFragment() {
    private lateinit var v: View


    override fun getFragmentView(): Int = R.layout.fragment_feedback

    override fun onFragmentCreateView(): Unit = Unit

    override fun onFragmentViewCreated(view: View) {
        // The listener below takes its context from the view passed in, not from v.
        v = view
        v.findViewById<Button>(R.id.go_to_scan_activity)
                .setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                val intent = Intent(view.context, ScanQRCodeActivity::class.java)
                                // Passing 0 for both the enter and exit animation requests no
                                // transition animation. It is called both before and after
                                // startActivity.
                                activity?.overridePendingTransition(0, 0)
                                startActivity(intent)
                                activity?.overridePendingTransition(0, 0)
                            }

                        }
                )
    }
}
