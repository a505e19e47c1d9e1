/*
 * Lets the user withdraw points: the typed amount goes through CashPresenter, which answers with
 * onCashSuccess or onError. After a success the screen switches to a finished state, stores the
 * new balance in Preves.userPoint, and isAfterWithdrowing makes the send button, the back key and
 * home all restart MainActivity as a fresh task.
 */
package com.telmedor.survey.some.ui.cash

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.CashPoint
import com.telmedor.survey.some.model.CashResponse
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.ui.MainActivity
import com.telmedor.survey.some.utils.Preves

class CashActivity : BaseActivity(), CashContract.View {

    private lateinit var presenter: CashPresenter
    /**
     * Set only by onCashSuccess; once true, back and home lead to a restarted MainActivity.
     */
    private var isAfterWithdrowing = false

    override fun getLayoutId(): Int = R.layout.activity_cash

    override fun baseInit() {
        findViewById<TextView>(R.id.available_unit).text = "Ваш баланс составляет ${Preves.userPoint} баллов"
        title = getString(R.string.withdrawal)
        presenter = CashPresenter(this)

        actionListener()
    }

    private fun actionListener() {
        findViewById<Button>(R.id.send).setOnClickListener {
            // After a success the button text becomes the ready label, so a tap then leaves the
            // screen instead of sending again.
            if (findViewById<Button>(R.id.send).text == getString(R.string.ready)) {
                toMainActivity()
            }
            else if (findViewById<EditText>(R.id.amount).text.toString() == "") {
                Preves.t(getString(R.string.fill_field))
            }
            else if (findViewById<EditText>(R.id.amount).text.toString() != "") {
                // toInt throws NumberFormatException for text that is not a whole number within
                // Int range.
                presenter.sendCashAmount(CashPoint(findViewById<EditText>(R.id.amount).text.toString().toInt(),
                        number = Preves.userPhoneNumber))
            }
        }
    }

    override fun onCashSuccess(data: CashResponse) {
        // The new balance is everything from two characters after the first '.' in detail; for
        // "Done. 120" the '.' is at 4, startIndex is 6 and the balance becomes "120".
        val startIndex = data.detail.indexOf('.', 0, false) + 2

        var newString = ""

        // A detail without '.' gives -1 + 2 = 1 and leaves the text empty. A startIndex equal to
        // the length gives an empty string rather than throwing.
        if (startIndex > 1 && startIndex <= data.detail.length) {
            newString = data.detail.substring(startIndex)
        }

        findViewById<TextView>(R.id.available_unit).text = "Ваш баланс после вывода баллов составляет ${newString} баллов.\n"
        findViewById<TextView>(R.id.cash_response).text = "Поступление баллов на баланс мобильного телефона может занять до 48 часов"
        findViewById<EditText>(R.id.amount).visibility = View.GONE
        findViewById<EditText>(R.id.amount).text.clear()
        findViewById<Button>(R.id.send).text = getString(R.string.ready)

        // The stored balance is replaced with the parsed text, which is empty when detail could
        // not be split.
        Preves.userPoint = newString
        isAfterWithdrowing = true

        // Изменение навигации
        invalidateOptionsMenu()
    }

    override fun onError(data: String) {
        Preves.t(data)
    }

    override fun onBackPressed() {
        if (isAfterWithdrowing) {
            toMainActivity()
        }
        else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        if (item?.itemId == android.R.id.home && isAfterWithdrowing) {
            toMainActivity()
        }
        else if (item?.itemId == android.R.id.home) {
            super.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun toMainActivity() {
        val mIntent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK drops this activity and everything below it, so MainActivity
        // becomes the only screen on the stack.
        mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(mIntent)
        finish()
    }

}
