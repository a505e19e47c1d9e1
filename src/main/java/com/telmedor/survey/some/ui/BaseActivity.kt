package com.telmedor.survey.some.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.telmedor.survey.some.R
import com.telmedor.survey.some.utils.IProgressBar

/**
 * Sets the screen's layout, shows the bar's back arrow that closes the screen, then runs
 * baseInit. Gives a progress dialog to the screens whose contracts ask for one.
 */
abstract class BaseActivity : AppCompatActivity(), IProgressBar {

    private var progress: ProgressDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun baseInit()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        baseInit()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showProgress() {
        if (progress == null && !isFinishing) {
            progress = ProgressDialog(this)
            progress?.setMessage(getString(R.string.loading))
            progress?.setCanceledOnTouchOutside(false)
            progress?.show()
        }
    }

    override fun hideProgress() {
        progress?.dismiss()
        progress = null
    }
}
