/*
 * Starts the ZXing scanner once, and not again when the screen is rebuilt from saved state. A read
 * result becomes a TestActivity flagged FROM_FEEDBACK_FRAGMENT, with the read text under
 * Const.QR_CODE. Results that are not the scanner's go to the superclass and leave this screen
 * open. A scan with no contents, as on cancel, opens nothing. Both a read and a cancel close this
 * screen.
 */
package com.telmedor.survey.some.ui.scann_qr

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.zxing.integration.android.IntentIntegrator
import com.telmedor.survey.some.ui.test.TestActivity
import com.telmedor.survey.some.utils.Const

/**
 * Scans a QR code with the camera and opens its feedback form; a cancelled scan just closes.
 */
class ScanQRCodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) IntentIntegrator(this).initiateScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        if (result.contents != null) {
            val intent = Intent(this, TestActivity::class.java)
            intent.putExtra(Const.FROM_FEEDBACK_FRAGMENT, true)
            intent.putExtra(Const.QR_CODE, result.contents)
            startActivity(intent)
        }
        finish()
    }
}
