/*
 * Main list screen. On view creation it builds an adapter, asks UserPointsPresenter for the user's
 * points and asks MainPresenter for both the poll list and the fast questions, showing the
 * progress bar until the poll list arrives. Both results are appended to the same adapter, and
 * pull-to-refresh clears it and requests both again. Swiping a fast question removes it and sends
 * the answer: a left swipe sends true and a right swipe sends false. Tapping a poll starts
 * TestActivity and remembers its row, so that onTestFinished can drop that row and reload the
 * points. A banned user is logged out and sent to authorization.
 */
package com.telmedor.survey.some.ui.main.main

import android.content.Intent
import android.graphics.Paint
import android.support.design.widget.Snackbar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.FrameLayout
import com.telmedor.survey.some.R
import com.telmedor.survey.some.data.InterfaceRepository
import com.telmedor.survey.some.model.FastPoll
import com.telmedor.survey.some.model.Points
import com.telmedor.survey.some.model.Poll
import com.telmedor.survey.some.ui.authorization.AuthorizationActivity
import com.telmedor.survey.some.ui.main.BaseFragment
import com.telmedor.survey.some.ui.test.TestActivity
import com.telmedor.survey.some.ui.userpoints.UserPointsContract
import com.telmedor.survey.some.ui.userpoints.UserPointsPresenter
import com.telmedor.survey.some.utils.Preves

class MainFragment : BaseFragment(),
        MainContract.View, MainAdapter.Listener,
        TestActivity.Listener,
        UserPointsContract.View,
        RecyclerItemTouchListener {
    
    override fun onPointsSuccess(data: Points) {
        // The points are stored as text because the menu title reads them straight from Preves.
        // Invalidating the menu makes onPrepareOptionsMenu show them.
        Preves.userPoint = data.points.toString()
        activity?.invalidateOptionsMenu()
    }
    
    override fun onFragmentCreateView() {
        activity?.invalidateOptionsMenu()
    }
    
    override fun onFragmentViewCreated(view: View) {
        setHasOptionsMenu(true)
        activity?.invalidateOptionsMenu()
        v = view
        progressBar = v.findViewById(R.id.progressBar)
        // This must run after progressBar is set, because initPresenterAndStartRequest calls
        // setViewsVisible, which uses progressBar.
        init()
    }
    
    override fun onRightSwipe(viewHolder: RecyclerView.ViewHolder?,
                              direction: Int, position: Int) {
        // The id is looked up from the item's title before removeItem runs, because after the
        // removal this position may point to a different item.
        val itemIdAtPosition =
                adapter.getFastPollid(adapter.getItemAt(position).title)
        adapter.removeItem(position)
        presenter.sendFastPoll(itemIdAtPosition, false)
    }
    
    override fun onLeftSwipe(viewHolder: RecyclerView.ViewHolder?,
                             direction: Int, position: Int) {
        val itemIdAtPosition =
                adapter.getFastPollid(adapter.getItemAt(position).title)
        adapter.removeItem(position)
        presenter.sendFastPoll(itemIdAtPosition, true)
    }
    
    private val p = Paint()
    private lateinit var presenter: MainPresenter
    /**
     * Stays -1 until a poll is tapped; onTestFinished removes the row at this index.
     */
    private var lastTestIndex = -1
    private lateinit var adapter: MainAdapter
    private lateinit var pointPresenter: UserPointsPresenter
    private lateinit var v: View
    private lateinit var progressBar: View
    
    private fun init() {
        val context = requireContext()
        adapter = MainAdapter(context, this)
        pointPresenter = UserPointsPresenter(this)
        pointPresenter.getPoints()
        initPresenterAndStartRequest()
        initSwipeRefreshBar()
        
    }
    
    private fun initSwipeRefreshBar() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh)
                .setColorSchemeResources(R.color.primary)
        
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh)
                .setOnRefreshListener(
                        object : SwipeRefreshLayout.OnRefreshListener {
                            
                            override fun onRefresh() {
                                // The list is cleared first because both success callbacks append
                                // with addList, so a refresh would otherwise duplicate rows.
                                adapter.clearList()
                                presenter.getFastQuestionList()
                                presenter.getQuestionnaireList()
                            }
                            
                        }
                )
    }
    
    private fun initPresenterAndStartRequest() {
        presenter = MainPresenter(this)
        presenter.getQuestionnaireList()
        presenter.getFastQuestionList()
        // Shows the progress bar and hides the list. Only onSuccessGetQuestionnaireList reverses
        // this; fast question results alone leave the progress bar showing.
        setViewsVisible(View.VISIBLE, View.GONE)
    }
    
    /**
     * The test's row is removed using the index saved in onItemClicked. The points are then
     * requested again, so the menu updates through onPointsSuccess.
     */
    override fun onTestFinished() {
        adapter.removeItem(lastTestIndex)
        pointPresenter.getPoints()
    }
    
    override fun getFragmentView(): Int {
        return R.layout.fragment_profile
    }
    
    override fun hideProgress() {
    
    }
    
    override fun onError(m: String) {
    
    }
    
    /**
     * The first value applies to the progress bar and the second to the list. (VISIBLE, GONE)
     * means loading, and (GONE, VISIBLE) means the list is shown.
     */
    private fun setViewsVisible(visible: Int, gone: Int) {
        progressBar.visibility = visible
        if (view!!.findViewById<RecyclerView>(R.id.recview) != null) {
            view!!.findViewById<RecyclerView>(R.id.recview).visibility = gone
        }
    }
    
    override fun onSuccessGetQuestionnaireList(listOfPolls: List<Poll>) {
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.refresh) != null) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        }
        setViewsVisible(View.GONE, View.VISIBLE)
        adapter.addList(listOfPolls)
        if (view!!.findViewById<RecyclerView>(R.id.recview) != null) {
            // The adapter is attached here rather than in init, so the list has no adapter until
            // the poll list first arrives.
            view!!.findViewById<RecyclerView>(R.id.recview).adapter = adapter
        }
        
        // This runs on each successful poll load, so each refresh attaches another ItemTouchHelper
        // to the list.
        setupRecyclerView()
    }
    
    private fun setupRecyclerView() {
        enableSwipe()
    }
    
    private fun enableSwipe() {
        
        val itemTouchHelperCallback: ItemTouchHelper.SimpleCallback =
                RecyclerItemTouchHelper(0, 0, this)
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(view!!.findViewById(R.id.recview))
        
    }
    
    override fun onSuccessFastQuestionsLoading(list: List<FastPoll>) {
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.refresh) != null) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        }
        // The two requests run in parallel, so fast questions land before or after the polls
        // depending on which response comes first.
        adapter.addList(list)
        activity?.invalidateOptionsMenu()
    }
    
    override fun onFailureFastQuestionsLoading() {
    
    }
    
    override fun onItemClicked(i: Int, category: Int, index: Int, url: String) {
        InterfaceRepository.setView(this)
        // index is the adapter row, kept for onTestFinished; i is passed to the presenter as the
        // test id.
        lastTestIndex = index
        val context = context!!
        presenter.startActivity(i, context, category, url)
    }
    
    override fun showProgress() {
    
    }
    
    override fun onFailureGetQuestionnaireList() {
        Snackbar.make(v.rootView, getString(R.string.error), Snackbar.LENGTH_SHORT).show()
    }
    
    override fun onSuccessSendingFastPoll() {
        Snackbar.make(view!!.findViewById<FrameLayout>(R.id.rootView),
                "Ваш ответ успешно отправлен", Snackbar.LENGTH_SHORT).show()
        // Hides the progress bar, shows the list and redraws the adapter after the swiped row was
        // removed.
        setViewsVisible(View.GONE, View.VISIBLE)
        adapter.notifyDataSetChanged()
        activity?.invalidateOptionsMenu()
    }
    
    override fun onFailureSendingFastPoll() {
    
    }
    
    override fun onUserBanned(message: String) {
        // The login flag is cleared first. finish() then closes this activity, so Back does not
        // return to the list.
        Preves.userLoggedIn = false
        Preves.t(message)
        toAuthorizationActivity()
    }
    
    private fun toAuthorizationActivity() {
        startActivity(Intent(context, AuthorizationActivity::class.java))
        activity?.finish()
    }
    
}
