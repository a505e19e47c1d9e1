/*
 * Runs one survey or feedback form as a paged questionnaire. Intent extras decide whether
 * TestPresenter loads a test by id or a feedback form by scanned code, and the presenter builds
 * the pages placed into a TestViewPager. The Left and Right buttons move the pager while
 * itemPosition keeps its own copy of the page index. Each forward step is allowed only when the
 * presenter reports that the current page has an answer, and the presenter also works out the
 * progress label. A successful send shows a points dialog, and its button closes the screen.
 */
package com.telmedor.survey.some.ui.test

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.telmedor.survey.some.R
import com.telmedor.survey.some.data.AnswerList
import com.telmedor.survey.some.data.InterfaceRepository
import com.telmedor.survey.some.model.Test
import com.telmedor.survey.some.ui.scann_qr.ScanQRCodeActivity
import com.telmedor.survey.some.utils.Const
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : AppCompatActivity(), TestContract.View, TestAdapter.Listener {



    override fun onSuccessTestSending() {
        showSendDialog()
    }

    override fun onFailureTestLoading() {
    }

    override fun onFailureTestSending() {
    }


    // coins holds the points that the load callbacks copied from the loaded Test, so it is 0 if
    // sending happens before loading.
    fun showSendDialog (){
        val successSendDialog = SuccessSendDialog(this,coins)
        successSendDialog.show(fragmentManager,"Success")
    }

    // Declares onTestFinished, which onDialogButtonClicked calls on the view held by
    // InterfaceRepository.
    interface Listener {
        fun onTestFinished()
    }


    private var isFromFeedbackFragment : Boolean? = null
    private var QR_CODE : String? = null
    private var testId: Int = 0
    // itemPosition mirrors viewPager.currentItem by hand, so every button handler must change both
    // together or they drift apart.
    private var itemPosition: Int = -1
    lateinit var presenter: TestPresenter
    private var progressBar : ProgressDialog? = null
    private var coins = 0;
    lateinit var adapter : TestViewPager
    lateinit var inflater : LayoutInflater

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        init()
    }


    // Order matters here: the adapter must exist before the presenter's load callback uses it.
    // getIntentData must also run before initPresenterAndLoadQuestions, which reads the feedback
    // flag and QR_CODE it sets.
    private fun init (){
        tvProgress.text = getString(R.string.zero_progress)
        inflater = LayoutInflater.from(this)
        adapter = TestViewPager(this)
        initButtonListeners()
        getIntentData()
        initPresenterAndLoadQuestions()
    }

    private fun initButtonListeners (){
        btnSend.setOnClickListener {
            sendPoll()
        }
        // This is read before any adapter is attached, so it starts at the pager's first page.
        itemPosition = viewPager.currentItem
        btnLeft.setOnClickListener {
            // Stepping back from page 1 lands on page 0, where there is nothing further back.
            if (itemPosition == 1)
                btnLeft.visibility = View.GONE
            // The multiple-type check is made on the page being returned to, not the page being
            // left.
            if (presenter.isViewMultiply(itemPosition - 1))
                presenter.downRecyclerQuestions(itemPosition-1)
            viewPager.currentItem = itemPosition - 1
            itemPosition--
            tvProgress.text = presenter.changeProgressValue(testProgress, Const.PROGRESS_DOWN)
            // Going back always restores the Left/Right bar, even if the send button was showing.
            showSendButton(false)
        }

        btnRight.setOnClickListener {
            // On the last page, Right does not move. For example, with 5 pages the count is 5, and
            // at index 4 it fills progress to 100% and swaps the bar for the send button.
            if (itemPosition == adapter.count - 1) {
                tvProgress.text = "100%"
                testProgress.progress = 100
                showSendButton(true)
                return@setOnClickListener
            }
            else if (itemPosition < adapter.count-1
                    && isMultiply(itemPosition)
                    && isAnySelected(itemPosition)) {
                // isMultiply tests the next page (itemPosition + 1). So this branch runs when the
                // next page is multiple-type and the current page has a selected item.
                presenter.upRecyclerQuestions(itemPosition + 1)
                viewPager.currentItem = itemPosition + 1
                tvProgress.text = presenter.changeProgressValue(testProgress, Const.PROGRESS_UP)
                itemPosition++
                btnLeft.visibility = View.VISIBLE
            }
            else if (isAnySelected(itemPosition)
                    || isEditTextFilled(itemPosition)
                    || isRatingChoosed(itemPosition)) {
                // In every other case, any selection, filled text or chosen rating on the current
                // page is enough to advance. With none of these, a snackbar is shown instead.
                viewPager.currentItem = itemPosition + 1
                presenter.upRecyclerQuestions(itemPosition + 1)
                itemPosition++
                tvProgress.text = presenter.changeProgressValue(testProgress, Const.PROGRESS_UP)
                btnLeft.visibility = View.VISIBLE
            } else {
                showAlert()
            }

        }
    }

    private fun showAlert() {
        Snackbar.make(rootView, getString(R.string.choose_item), Snackbar.LENGTH_SHORT).show()
    }


    private fun isRatingChoosed (itemPosition: Int) : Boolean {
        return  presenter.isRatingSelected(itemPosition)
    }

    private fun isEditTextFilled(itemPosition: Int): Boolean {
        return presenter.isTextNotEmpty(itemPosition)!!
    }

    private fun isAnySelected(itemPosition: Int): Boolean {
        return presenter.isAnyItemSelected(itemPosition)
    }

    private fun isMultiply(itemPosition: Int): Boolean {
        return presenter.isViewMultiply(itemPosition + 1)
    }

    // Uses the same three presenter checks as the last Right branch, and is false only when all
    // three fail.
    private fun answerIsSelected(itemPosition: Int): Boolean {
        if (!presenter.isAnyItemSelected(itemPosition)
                && !presenter.isTextNotEmpty(itemPosition)!!
                && !presenter.isRatingSelected(itemPosition)) {
            return false
        }
        return true
    }


    // Only the page currently shown is checked before sending. The flag picks the feedback or test
    // send, and progress is then moved up one more step.
    private fun sendPoll() {
        if (answerIsSelected(itemPosition)) {
            if (isFromFeedbackFragment == true){
                presenter.sendFeadback()
            } else
                presenter.sendTest()
            tvProgress.text = presenter.changeProgressValue(testProgress, Const.PROGRESS_UP)
        } else {
            showAlert()
        }
    }


    // The Left/Right bar and the send button are never visible at the same time.
    private fun showSendButton(show: Boolean) {
        if (show) {
            button_layout.visibility = View.GONE
            btnSend.visibility = View.VISIBLE
        } else {
            button_layout.visibility = View.VISIBLE
            btnSend.visibility = View.GONE
        }
    }

    override fun showProgress() {
        runOnUiThread {
            // An earlier dialog is dismissed and cleared first, so a new one is built on every
            // call; only isFinishing stops it.
            progressBar?.dismiss()
            progressBar = null
            if (progressBar == null && !isFinishing) {
                progressBar = ProgressDialog(this)
                progressBar?.setMessage(getString(R.string.loading))
                progressBar?.setCanceledOnTouchOutside(false)
                progressBar?.show()
            }
        }
    }

    // Only a dialog that is showing is dismissed and cleared.
    override fun hideProgress() {
        runOnUiThread {
            if (progressBar != null && progressBar?.isShowing!!) {
                progressBar!!.dismiss()
                progressBar = null
            }
        }
    }

    // QR_CODE is read only for feedback forms. testId defaults to 0 when the extra is absent.
    private fun getIntentData(){
        isFromFeedbackFragment = intent.getBooleanExtra(Const.FROM_FEEDBACK_FRAGMENT,false)
        if (isFromFeedbackFragment!!)
            QR_CODE = intent.getStringExtra(Const.QR_CODE)
        val url = intent.getStringExtra(Const.URL)
        Glide
            .with(this)
            .load(url)
            .into(imgTitlePicture)
        testId = intent.getIntExtra(Const.TEST_ID, 0)
        intent.getIntExtra(Const.CATEGORY, 0)
    }

    // The presenter is created here, after the click listeners, which reach it only when clicked.
    // A feedback launch requires the QR_CODE extra, or the !! throws.
    private fun initPresenterAndLoadQuestions(){
        presenter = TestPresenter(this,inflater)
        if (isFromFeedbackFragment!!){
            presenter.loadFeedback(QR_CODE!!)
        }
        else presenter.loadTes(testId)
        presenter.setAdapterListener(this)
    }

    override fun onDialogButtonClicked() {
        // The registered view, if any, is told the survey finished before this screen closes; a
        // feedback form is not one of its rows.
        if (isFromFeedbackFragment != true) InterfaceRepository.getView()?.onTestFinished()
        finish()
    }

    // With a single question there is no later page, so the send button is shown at once.
    override fun onSuccessTestLoading(test: Test) {
       this.coins = test.points
        if (test.questions.size == 1)
            showSendButton(true)
       setupTestListData(test)
    }

    // The test size is handed to the presenter before the page views are built. The adapter is
    // attached only after its data is set.
    private fun setupTestListData(test: Test) {
        AnswerList.setId(test.id)
        presenter.setTestSize(test.questions.size)
        adapter.setupData(presenter.getViewList(test.questions))
        viewPager.adapter = adapter
        setupView(test)
    }

    // Finds the RecyclerView inside the current page and hands it, with the click details, to the
    // presenter.
    override fun onItemClickedAt(itemId: Int, tempPosition: Int, size: Int) {
        val view = adapter.getPage(viewPager.currentItem).findViewById<View>(R.id.recyclerView)
        presenter.unDrowAtPosition(view as RecyclerView,tempPosition,size,itemId,viewPager.currentItem)
    }


    private fun setupView(test: Test) {
        tvTitle.text = test.title
    }

    // The form's own image replaces any picture loaded from the intent URL.
    override fun onSuccessFeedbackLoading(test: Test) {
        this.coins = test.points
        Glide
                .with(this)
                .load(test.image)
                .into(imgTitlePicture)
        setupTestListData(test)
    }

    // A failed feedback load sends the user back to the QR scanner and closes this screen.
    override fun onErrorFeedbackLoading( test: String) {
        startActivity(Intent(this,ScanQRCodeActivity::class.java))
        finish()
    }

    // Back does not close the screen directly. It opens a dialog that is given the presenter.
    override fun onBackPressed() {
        val dialogFragment = TestDialogFragment(this.presenter)
        dialogFragment.show(fragmentManager,"dialogFragment")
    }

    override fun onSuccessFeedbackSending() {
        showSendDialog()
    }

}
