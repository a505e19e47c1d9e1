/*
 * Collects a user's sign-up details, checks them and passes them on to PhoneNumberActivity.
 * baseInit fills the spinners, sets keyboard and click handlers, and sets the default locale. The
 * birth date comes only from a spinner date picker: its callback, onDateSet, writes the formatted
 * date into the date field and into selectedDate, which attempToConnect later requires.
 * attempToConnect runs when next is tapped with the agreement box ticked, or on the keyboard's
 * done action in email. It checks the fields in a fixed order and then sends a
 * CreateUserToNumberActivity as an extra.
 */
package com.telmedor.survey.some.ui.signup

import android.content.Intent
import android.net.Uri
import android.support.design.widget.Snackbar
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import com.telmedor.survey.some.R
import com.telmedor.survey.some.model.CreateUserToNumberActivity
import com.telmedor.survey.some.ui.BaseActivity
import com.telmedor.survey.some.utils.Const.Companion.USER_DATA
import com.telmedor.survey.some.utils.Preves.Companion.hideKeyboard
import com.telmedor.survey.some.utils.Preves.Companion.t
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import kotlinx.android.synthetic.main.activity_signup.*
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale

class SignupActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    override fun getLayoutId() = R.layout.activity_signup
    /**
     * Created in initVars. Until baseInit runs it is null, so the safe calls in onDateSet would
     * give null.
     */
    private var smDateFormat: SimpleDateFormat? = null
    /**
     * Set only by onDateSet. attempToConnect will not continue while it is null or blank.
     */
    private var selectedDate: String? = null

    override fun baseInit() {
        init()
        actionListener()
        // Sets the process-wide default locale after the widgets are set up. smDateFormat does not
        // depend on it because it carries its own locale.
        Locale.setDefault(Locale("ru", "RU"))
    }

    private fun init() {
        initVars()
        handleFocus()
    }

    private fun initVars() {
        smDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale("ru"))

        // Every spinner uses SpinnerAdapter, so row 0 of each array is a disabled hint.
        // attempToConnect treats position 0 as no choice.
        edu.adapter = SpinnerAdapter(this, eduList)
        family_status.adapter = SpinnerAdapter(this, resources.getStringArray(R.array.fam_status))
        soc_status.adapter = SpinnerAdapter(this, resources.getStringArray(R.array.soc_status))
        citizenship.adapter = SpinnerAdapter(this, resources.getStringArray(R.array.location))

    }

    private fun handleFocus() {
        // Moving on from the name field hides the keyboard and opens the birth date picker instead
        // of moving to another text field. Returning true consumes every editor action, not only
        // IME_ACTION_NEXT.
        fio.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                date.requestFocus()
                hideKeyboard(this)
                showDate(1980, 0, 1, R.style.NumberPickerStyle)
            }
            return@setOnEditorActionListener true
        }

        // The done action submits straight away. checkBox is read only in the next button's
        // handler.
        email.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard(this)
                attempToConnect()
            }

            return@setOnEditorActionListener true
        }
    }

    private fun actionListener() {
        // The date field gets focus here and again in every onResume.
        date.requestFocus()

        date.setOnClickListener {
            showDate(1980, 0, 1, R.style.NumberPickerStyle)
        }

        next.setOnClickListener {
            if (checkBox.isChecked) {
                attempToConnect()
            } else {
                Snackbar.make(rootView, "Вы не приняли соглашение.", Snackbar.LENGTH_SHORT).show()
            }
        }

        terms_condition.setOnClickListener {
            toTermsConditionsBrowser()
        }
    }

    private fun toTermsConditionsBrowser() {
        // Opens the page in whatever app handles ACTION_VIEW. startActivity throws if no app does.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.terms.example"))
        startActivity(browserIntent)
    }

    /**
     * The resource array is read again on each access.
     */
    private val eduList: Array<String>
        get() = resources.getStringArray(R.array.edu)

    /**
     * Empty text fields only get an error and set cancel. The sex, birth date and spinner checks
     * show a toast and return at once. For example, with the name empty and no sex chosen, the
     * name is marked, the sex toast appears and email is never checked.
     */
    private fun attempToConnect() {
        var cancel = false
        if (TextUtils.isEmpty(fio.text)) {
            fio.error = getString(R.string.fill_field)
            cancel = true
        }

        val sexAbsPosition: Int
        if (sex.selectedAbsolutePosition == -1) {
            t(getString(R.string.choose_fam_status))
            return
        } else {
            // Turns the zero-based choice into a one-based value, so the first option (0) becomes
            // 1.
            sexAbsPosition = sex.selectedAbsolutePosition + 1
        }

        if (TextUtils.isEmpty(email.text)) {
            email.error = getString(R.string.fill_field)
            cancel = true
        }

        if (selectedDate.isNullOrBlank()) {
            t(getString(R.string.choose_birth_date))
            return
        }

        // Stops here only after both text fields have been checked, so both can show errors at
        // once.
        if (cancel) {
            return
        }

        val sexCheckedAbsPosition: Int
        if (sex.selectedAbsolutePosition == -1) {
            t(getString(R.string.choose_fam_status))
            return
        } else
            sexCheckedAbsPosition = sex.selectedAbsolutePosition + 1

        val familySatusAbsPosition: Int
        // Position 0 is the hint row, so real choices start at 1 and are sent as position + 1. The
        // second row (1) is sent as 2. The same rule applies to soc_status and edu below.
        if (family_status.selectedItemPosition == 0) {
            t(getString(R.string.choose_fam_status))
            return
        } else{
            familySatusAbsPosition = family_status.selectedItemPosition + 1
        }

        val socStatusAbsPosition: Int
        if (soc_status.selectedItemPosition == 0) {
            t(getString(R.string.choose_sos_status))
            return
        } else {
            socStatusAbsPosition = soc_status.selectedItemPosition + 1
        }

        val eduAbsPosition: Int
        if (edu.selectedItemPosition == 0) {
            t(getString(R.string.choose_edu_status))
            return
        } else {
            eduAbsPosition = edu.selectedItemPosition + 1
        }

        val intent = Intent(this, PhoneNumberActivity::class.java)
        // Arguments must follow the CreateUserToNumberActivity constructor order. The location is
        // the citizenship row's index in R.array.location.
        val userData = CreateUserToNumberActivity(fio.text.toString(), date.text.toString(), citizenship.selectedItemPosition, email.text.toString(),
                sexCheckedAbsPosition, familySatusAbsPosition, socStatusAbsPosition, eduAbsPosition)
        // putExtra has no overload for an arbitrary object, so the model must be Serializable or
        // Parcelable.
        intent.putExtra(USER_DATA, userData)
        startActivity(intent)

    }

    /**
     * monthOfYear is zero-based, as GregorianCalendar expects, so 1980, 0, 1 formats as
     * 1980-01-01.
     */
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val calendar = GregorianCalendar(year, monthOfYear, dayOfMonth)
        date?.let { it.text = smDateFormat?.format(calendar.time) }
        selectedDate = smDateFormat?.format(calendar.time)
    }

    /**
     * The picker is limited to dates from 1900-01-01 to 2003-01-01, and both callers open it at
     * 1980-01-01. Because this activity is the callback, the chosen date comes back through
     * onDateSet.
     */
    private fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .showTitle(true)
                .showDaySpinner(true)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .maxDate(2003, 0, 1)
                .minDate(1900, 0, 1)
                .build()
                .show()
    }

    override fun onResume() {
        super.onResume()
        // Puts focus back on the date field each time the screen becomes active.
        date.requestFocus()
    }
}
