/*
 * Builds the settings menu from a string-array resource and opens a screen for the tapped row.
 * onFragmentCreateView creates the adapter with this fragment as listener. onFragmentViewCreated
 * attaches it with a divider and hides the web link. onSettingsClick turns the row index into an
 * activity start or a share intent.
 */
package com.telmedor.survey.some.ui.main.settings

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.telmedor.survey.some.R
import com.telmedor.survey.some.ui.about_app.InstructionActivity
import com.telmedor.survey.some.ui.main.BaseFragment
import com.telmedor.survey.some.ui.passed_pools.PassedPoolActivity
import com.telmedor.survey.some.ui.profile.ProfileActivity
import com.telmedor.survey.some.ui.userpoints.UserPointsActivity
import com.telmedor.survey.some.utils.Const
import kotlinx.android.synthetic.main.fragment_settings.view.*

class SettingsFragment:BaseFragment(),SettingsAdapter.mClickListener{

    private lateinit var adapter:SettingsAdapter


    override fun getFragmentView() = R.layout.fragment_settings


    // onFragmentViewCreated reads the lateinit adapter, so this must already have run when the
    // view is set up.
    override fun onFragmentCreateView() {
        val data = resources.getStringArray(R.array.array_settings_data)
        adapter = SettingsAdapter(data, this)
    }

    override fun onFragmentViewCreated(view: View) {
        view.recview?.adapter = adapter
        view.recview?.addItemDecoration(SimpleDividerItemDecoration(view.context))
        view.link_to_web_page?.visibility = View.GONE

    }

    // Positions are compared with Const values, so the order of array_settings_data must match
    // them; an index matching none of them does nothing.
    override fun onSettingsClick(position: Int) {
        if (position == Const.PROFILE_FRAGMENT){
            startActivity(Intent(activity?.applicationContext, ProfileActivity::class.java))
        } else if (position == Const.CASH_AMOUNT){
            startActivity(Intent(activity?.applicationContext, UserPointsActivity::class.java))
        } else if (position == Const.PASSED_POLLS_FRAGMENT){
            startActivity(Intent(activity?.applicationContext, PassedPoolActivity::class.java))
        } else if (position == Const.ABOUT_APP_FRAGMENT){
            startActivity(Intent(activity?.applicationContext, InstructionActivity::class.java))
        } else if (position == Const.SHARE){

            // After a short toast, a plain-text ACTION_SEND intent with a subject and a message is
            // started for whatever app handles it.
            val line = "message"
            Toast.makeText(requireContext(), line , Toast.LENGTH_SHORT).show()

            // создание интента для расшаривания
            val sendIntent = Intent()
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SoMe")
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Скачивай и зарабатывай\n вместе с Some www.appsite.example")
            startActivity(sendIntent)
        }
    }

}
