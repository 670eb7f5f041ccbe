/*
 * Runs the account registration form and turns it into a signed-in account. Field setup hooks the
 * inputs to shared click, editor and focus handlers, and birth-date fields are filled only by a
 * date picker. Submitting goes through buildRegistration, which either sets one error and returns
 * null or builds a RegistrationRequest for the register presenter. On success the fragment signs
 * in with the same credentials through a lazily created login presenter and hands the kept account
 * to the listener only after that login succeeds. Every server or login failure dismisses the
 * loading dialog and shows a message.
 */
package com.garlavo.app.core.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.garlavo.common.util.SecureFlagUtil;
import com.garlavo.app.core.R;
import com.garlavo.app.core.listener.RegisterListener;
import com.garlavo.app.core.presenter.LoginPresenter;
import com.garlavo.app.core.presenter.RegisterPresenter;
import com.garlavo.app.core.ui.callback.LoginCallback;
import com.garlavo.app.core.ui.callback.RegisterCallback;
import com.garlavo.app.core.ui.widget.LoadingDialog;
import com.garlavo.app.core.util.UiUtil;
import com.garlavo.app.core.util.ViewUtil;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.services.request.RegistrationRequest;

import java.util.Calendar;

public class RegisterFragment extends BaseTrackingFragment implements View.OnClickListener, TextView.OnEditorActionListener, RegisterCallback, LoginCallback {

    private EditText firstNameField, lastNameField, emailField, passwordField, confirmPasswordField;
    private TextInputLayout firstNamePanel, lastNamePanel, emailPanel, passwordPanel, confirmPasswordPanel;
    private EditText birthMonthField, birthDayField, birthYearField;
    private TextInputLayout birthMonthPanel, birthDayPanel, birthYearPanel;
    private CheckBox termsCheckBox, keepUpToDateCheckBox;
    private TextView createAccountButton;

    private RegisterPresenter accountPresenter;
    private LoginPresenter sessionPresenter;
    private RegisterListener registrationListener;
    private LoadingDialog loadingIndicator;

    /**
     * DatePicker reports months from 0, so one is added before storing: picking March gives month
     * 2, and the month field holds "3".
     */
    private final DatePickerDialog.OnDateSetListener birthDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            ViewUtil.setText(birthMonthField, Integer.toString(month + 1));
            ViewUtil.setText(birthYearField, Integer.toString(year));
            ViewUtil.setText(birthDayField, Integer.toString(dayOfMonth));
        }
    };

    // Validates the e-mail once the field loses focus and asks the presenter to check it.
    private final View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                return;
            }
            if (view.getId() != R.id.register_username) {
                return;
            }
            if (emailField == null) {
                return;
            }
            String email = ViewUtil.getText(emailField);
            if (TextUtils.isEmpty(email)) {
                ViewUtil.setError(emailPanel, AppConfig.Settings.localization.getString("nl.validate.emailempty.devicelinking"));
                return;
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                ViewUtil.setError(emailPanel, AppConfig.Settings.localization.getString("nl.validate.emailinvalid.devicelinking"));
                return;
            }
            // Only reached once the address is non-empty and matches the platform email pattern,
            // so the presenter is never asked about an empty or malformed address from here.
            accountPresenter.checkEmail(email);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener may be null, so every later use checks it first.
        registrationListener = getListener(RegisterListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter takes this fragment as its callback and must exist before initViews,
        // because the focus listener and the submit paths call it.
        accountPresenter = new RegisterPresenter(this);
        initViews();
    }

    private void initViews() {
        View view = getView();
        // One dialog per view: it is shown just before register and dismissed in each success or
        // failure callback.
        loadingIndicator = new LoadingDialog(this);

        // firstname
        firstNameField = view.findViewById(R.id.register_userfirstname);
        ViewUtil.setOnEditorActionListener(firstNameField, this);
        firstNamePanel = view.findViewById(R.id.register_userfirstname_panel);
        ViewUtil.setHint(firstNamePanel, AppConfig.Settings.localization.getString("nl.ui.firstname"));

        // lastname
        lastNameField = view.findViewById(R.id.register_userlastname);
        ViewUtil.setOnEditorActionListener(lastNameField, this);
        lastNamePanel = view.findViewById(R.id.register_userlastname_panel);
        ViewUtil.setHint(lastNamePanel, AppConfig.Settings.localization.getString("nl.ui.lastname"));

        // email
        emailField = view.findViewById(R.id.register_username);
        ViewUtil.setOnEditorActionListener(emailField, this);
        ViewUtil.setOnFocusChangeListener(emailField, emailFocusListener);
        emailPanel = view.findViewById(R.id.register_username_panel);
        ViewUtil.setHint(emailPanel, AppConfig.Settings.localization.getString("nl.ui.emailaddress"));

        // password
        passwordField = view.findViewById(R.id.register_userpwd);
        ViewUtil.setOnEditorActionListener(passwordField, this);
        passwordPanel = view.findViewById(R.id.register_userpwd_panel);
        ViewUtil.setHint(passwordPanel, AppConfig.Settings.localization.getString("nl.ui.password"));

        // confirm password
        confirmPasswordField = view.findViewById(R.id.register_userconfirmpwd);
        ViewUtil.setOnEditorActionListener(confirmPasswordField, this);
        confirmPasswordPanel = view.findViewById(R.id.register_userconfirmpwd_panel);
        ViewUtil.setHint(confirmPasswordPanel, AppConfig.Settings.localization.getString("nl.validate.reg.confirmpassword"));

        // date of birth
        TextView birthLabelTextView = view.findViewById(R.id.date_birth);
        ViewUtil.setText(birthLabelTextView, AppConfig.Settings.localization.getString("nl.validate.reg.dateofbirth"));

        // date of birth month
        birthMonthField = view.findViewById(R.id.date_birth_month);
        ViewUtil.setOnClickListener(birthMonthField, this);
        // The birth fields cannot take focus or typed input; their text comes only from
        // birthDateListener after a tap opens the picker.
        ViewUtil.setFocusable(birthMonthField, false);
        birthMonthPanel = view.findViewById(R.id.date_birth_month_panel);
        ViewUtil.setHint(birthMonthPanel, AppConfig.Settings.localization.getString("nl.validate.reg.month"));

        // date of birth day
        birthDayField = view.findViewById(R.id.date_birth_day);
        ViewUtil.setOnClickListener(birthDayField, this);
        ViewUtil.setFocusable(birthDayField, false);
        birthDayPanel = view.findViewById(R.id.date_birth_day_panel);
        ViewUtil.setHint(birthDayPanel, AppConfig.Settings.localization.getString("nl.validate.reg.day"));

        // date of birth year
        birthYearField = view.findViewById(R.id.date_birth_year);
        ViewUtil.setOnClickListener(birthYearField, this);
        ViewUtil.setFocusable(birthYearField, false);
        birthYearPanel = view.findViewById(R.id.date_birth_year_panel);
        ViewUtil.setHint(birthYearPanel, AppConfig.Settings.localization.getString("nl.validate.reg.year"));

        // agree terms of use
        termsCheckBox = view.findViewById(R.id.agree_terms_of_use_checkbox);
        keepUpToDateCheckBox = view.findViewById(R.id.keep_up_date_checkbox);
        TextView keepMeUpToDateText = view.findViewById(R.id.keep_up_date_textview);
        ViewUtil.setText(keepMeUpToDateText, AppConfig.Settings.localization.getString("nl.p.authentication.keepmeuptodate"));
        TextView termsOfUseText = view.findViewById(R.id.agree_terms_of_use_textview);
        ViewUtil.setText(termsOfUseText, AppConfig.Settings.localization.getString("nl.p.authentication.readandaggreetotou"));

        // create account button
        createAccountButton = view.findViewById(R.id.creat_account_button);
        ViewUtil.setText(createAccountButton, AppConfig.Settings.localization.getString("nl.ui.register"));
        ViewUtil.setOnClickListener(createAccountButton, this);

        TextView termsOfUseLink = view.findViewById(R.id.terms_of_use_textview);
        ViewUtil.setOnClickListener(termsOfUseLink, this);
        String tos = AppConfig.Settings.localization.getString("nl.ui.tos");
        // A missing localized string leaves the link text as laid out; otherwise the underline
        // spans the whole string, from 0 to its length.
        if (tos != null) {
            SpannableString spannableString = new SpannableString(tos);
            spannableString.setSpan(new UnderlineSpan(), 0, tos.length(), 0);
            ViewUtil.setText(termsOfUseLink, spannableString);
        }
    }

    /**
     * Hides the keyboard and wipes earlier errors, then checks the fields in a fixed order and
     * stops at the first failure, so at most one message shows. The order is names, email presence
     * and format, password presence and rules, terms box, password match, then age; null means the
     * caller must not submit.
     */
    public RegistrationRequest buildRegistration() {
        UiUtil.hideKeyboard(getActivity(), firstNameField);
        clearAllErrors();
        String email = ViewUtil.getText(emailField);
        String password = ViewUtil.getText(passwordField);
        String confirmPassword = ViewUtil.getText(confirmPasswordField);
        String firstName = ViewUtil.getText(firstNameField);
        String lastName = ViewUtil.getText(lastNameField);
        String birthDay = ViewUtil.getText(birthDayField);
        String birthMonth = ViewUtil.getText(birthMonthField);
        String birthYear = ViewUtil.getText(birthYearField);

        if (validateNotEmpty(firstName, firstNamePanel, AppConfig.Settings.localization.getString("nl.validate.reg.firstnameempty"))) {
            return null;
        }

        if (validateNotEmpty(lastName, lastNamePanel, AppConfig.Settings.localization.getString("nl.validate.reg.lastnameempty"))) {
            return null;
        }

        if (validateNotEmpty(email, emailPanel, AppConfig.Settings.localization.getString("nl.validate.emailempty.devicelinking"))) {
            return null;
        }

        if (validateNotEmpty(email, emailPanel, AppConfig.Settings.localization.getString("nl.validate.emailempty.devicelinking"))) {
            return null;
        }

        if (!isValidEmail(email)) {
            ViewUtil.setError(emailPanel, AppConfig.Settings.localization.getString("nl.validate.emailinvalid.devicelinking"));
            return null;
        }

        if (validateNotEmpty(password, passwordPanel, AppConfig.Settings.localization.getString("nl.validate.passwordempty"))) {
            return null;
        }

        if (!isValidPassword(password)) {
            ViewUtil.setError(passwordPanel, AppConfig.Settings.localization.getString("nl.validate.reg.password"));
            return null;
        }

        // With no terms checkbox in the layout this check is skipped; when it exists but is
        // unchecked the failure is a message, not a field error.
        if (termsCheckBox != null) {
            if (!termsCheckBox.isChecked()) {
                showErrorMessage(AppConfig.Settings.localization.getString("nl.validate.reg.notagreetos"));
                return null;
            }
        }

        if (!TextUtils.equals(password, confirmPassword)) {
            ViewUtil.setError(confirmPasswordPanel, AppConfig.Settings.localization.getString("nl.validate.reg.passwordnotmatch"));
            return null;
        }

        // The picker writes plain decimal strings into these fields, and isAgeValid rejects any
        // month below 1.
        int year = SecureFlagUtil.toInt(birthYear);
        int day = SecureFlagUtil.toInt(birthDay);
        int month = SecureFlagUtil.toInt(birthMonth);
        if (!isAgeValid(year, month, day)) {
            // clearAllErrors switched error display off on this panel, so it is turned back on
            // before the age message is set; that message covers the whole date.
            if (birthMonthPanel != null) {
                birthMonthPanel.setErrorEnabled(true);
            }
            ViewUtil.setError(birthMonthPanel, AppConfig.Settings.localization.getString("nl.core.register.failedage"));
            return null;
        }

        RegistrationRequest account = new RegistrationRequest();
        // Only the username is trimmed; names and password are sent exactly as typed.
        account.setUsername(email.trim());
        account.setFirstName(firstName);
        account.setLastName(lastName);
        account.setBirthDay(day);
        account.setBirthMonth(month);
        account.setBirthYear(year);
        account.setPassword(password);

        // The flag is sent as the string "true" only when the box exists and is checked; otherwise
        // it is left unset.
        if (keepUpToDateCheckBox != null) {
            if (keepUpToDateCheckBox.isChecked()) {
                account.setKeepUpToDate(Boolean.TRUE.toString());
            }
        }

        return account;
    }

    /**
     * Returns true when the check fails, that is when the text is null or empty, and in that case
     * puts info on the panel.
     */
    public boolean validateNotEmpty(String string, TextInputLayout panel, String info) {
        if (TextUtils.isEmpty(string)) {
            ViewUtil.setError(panel, info);
            return true;
        }

        return false;
    }

    public boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isValidPassword(String password) {
        // Needs at least six characters and no space: "abc123" passes, while "abc de1" has seven
        // characters but fails because of its space.
        return password.length() >= 6 && !password.contains(" ");
    }

    /**
     * Builds the birth date on a Calendar, with month moved to the 0-based form, and works out the
     * whole years of age up to today. It requires an age of at least 18 and a birth year of 1900
     * or later.
     */
    public boolean isAgeValid(int year, int month, int day) {
        if (month < 1)
            return false;
        Calendar doB = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        doB.set(year, month - 1, day);
        int age = today.get(Calendar.YEAR) - doB.get(Calendar.YEAR);
        // Drops a year when the birthday's day of the year is still ahead: someone born 18
        // calendar years ago whose day of the year is after today's gets 18 minus 1 = 17 and is
        // refused.
        if (today.get(Calendar.DAY_OF_YEAR) < doB.get(Calendar.DAY_OF_YEAR)){
            age--;
        }

        return age > 17 && year > 1899;
    }

    /**
     * Clears every panel, the three birth panels included, so a new attempt starts with no stale
     * messages.
     */
    public void clearAllErrors() {
        clearError(firstNamePanel);
        clearError(lastNamePanel);
        clearError(passwordPanel);
        clearError(emailPanel);
        clearError(confirmPasswordPanel);
        clearError(birthDayPanel);
        clearError(birthYearPanel);
        clearError(birthMonthPanel);
    }

    @Override
    public void onClick(View view) {
        // A single handler serves the terms link, the submit button and all three birth fields,
        // told apart by view id.
        if (R.id.terms_of_use_textview == view.getId()) {
            try {
                // The link opens only when a URL is configured; a device with no app for
                // ACTION_VIEW raises ActivityNotFoundException, which is caught and logged.
                String tos = AppConfig.Settings.getUrl("nl.service.tos");
                if (!TextUtils.isEmpty(tos)) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tos)));
                }
            } catch (ActivityNotFoundException exception) {
                exception.printStackTrace();
            }
        } else if (R.id.creat_account_button == view.getId()) {
            RegistrationRequest account = buildRegistration();
            if (account == null) {
                return;
            }
            // The loading dialog is shown only for a valid request and stays up until one of the
            // result callbacks dismisses it.
            loadingIndicator.show();
            accountPresenter.register(account);
        } else if (R.id.date_birth_month == view.getId() || R.id.date_birth_day == view.getId() || R.id.date_birth_year == view.getId()) {
            if (view != null) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Whichever birth field is tapped, the picker starts on today's date and writes to
                // all three fields.
                DatePickerDialog datePickerDialog = new DatePickerDialog(view.getContext(), birthDateListener, year, month, day);
                // Capping the picker at the current time keeps future dates from being chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        }
    }

    /**
     * NEXT moves focus along a fixed order, from first name through the birth fields to the
     * button, and consumes the action; on the confirm field it opens the birth-date picker. DONE
     * submits exactly like the create button. Any other action returns false, so the default
     * handling runs.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_NEXT == actionId) {
            if (view.getId() == R.id.register_userfirstname) {
                ViewUtil.requestFocus(lastNameField);
            } else if (view.getId() == R.id.register_userlastname) {
                ViewUtil.requestFocus(emailField);
            } else if (view.getId() == R.id.register_username) {
                ViewUtil.requestFocus(passwordField);
            } else if (view.getId() == R.id.register_userpwd) {
                ViewUtil.requestFocus(confirmPasswordField);
            } else if (view.getId() == R.id.register_userconfirmpwd) {
                // The birth fields take no focus, so this opens the date picker as a tap would.
                onClick(birthMonthField);
            } else if (view.getId() == R.id.date_birth_month) {
                ViewUtil.requestFocus(birthDayField);
            } else if (view.getId() == R.id.date_birth_day) {
                ViewUtil.requestFocus(birthYearField);
            } else if (view.getId() == R.id.date_birth_year) {
                ViewUtil.requestFocus(createAccountButton);
            }
            return true;
        } else if (EditorInfo.IME_ACTION_DONE == actionId) {
            RegistrationRequest account = buildRegistration();
            if (account == null) {
                // The errors from buildRegistration are already on screen, so the action is still
                // consumed.
                return true;
            }
            loadingIndicator.show();
            accountPresenter.register(account);
            return true;
        }
        return false;
    }

    @Override
    public void onFieldError(String field, String message) {
        emailPanel.setError(message);
    }

    private RegistrationRequest pendingAccount;
    @Override
    public void onRegisterSuccess(RegistrationRequest account) {
        // With isRemoteRegistrationEnabled returning true, registration always continues into a
        // login; the direct hand-off below runs only if an override returns false.
        if (isRemoteRegistrationEnabled()) {
            // sign in with the new credentials; the listener is notified once that succeeds
            pendingAccount = account;
            if (sessionPresenter == null) {
                // Created on first use and reused, so repeated successes share one login
                // presenter, which onDestroyView releases.
                sessionPresenter = new LoginPresenter(this);
            }
            sessionPresenter.login(account.getUsername(), account.getPassword());
        } else {
            loadingIndicator.dismiss();
            if (registrationListener != null) {
                registrationListener.onRegistered(account);
            }
        }
    }

    @Override
    public void onRegisterServerError(String message) {
        loadingIndicator.dismiss();
        showErrorMessage(message);
    }

    @Override
    public void onLoginFailure(Throwable throwable) {
        loadingIndicator.dismiss();
        // Passing null makes showErrorMessage fall back to the localized server-unavailable text.
        showErrorMessage(null);
    }

    @Override
    public void onLoginError(String errorText) {
        loadingIndicator.dismiss();
        showErrorMessage(errorText);
    }

    private void showErrorMessage(String message) {
        // Null or empty text is swapped for the localized server-unavailable string, so the user
        // never gets a blank message.
        String messageText = TextUtils.isEmpty(message) ? AppConfig.Settings.localization.getString("nl.message.serverisnotavailable") : message;
        UiUtil.showMessage(getActivity(), messageText);
    }

    public void clearError(TextInputLayout panel) {
        if (panel == null)
            return;

        // Error display is switched off and the text removed; a null panel is ignored.
        panel.setErrorEnabled(false);
        panel.setError(null);
    }

    @Override
    public void onLoginSuccess() {
        loadingIndicator.dismiss();
        if (registrationListener != null) {
            registrationListener.onRegistered(pendingAccount);
        }
    }

    @Override
    public void onLoginFailureMessage(String errorMessage) {
        loadingIndicator.dismiss();
        showErrorMessage(errorMessage);
    }

    @Override
    public void onDestroyView() {
        // The login presenter exists only after a registration succeeded, so it may still be null
        // here; both presenters are released before the view is torn down.
        if (sessionPresenter != null) {
            sessionPresenter.destroy();
        }
        if (accountPresenter != null) {
            accountPresenter.destroy();
        }
        UiUtil.hideKeyboard(getActivity(), getView());
        super.onDestroyView();
    }

    /**
     * Returns true here, which decides the sign-in path in onRegisterSuccess.
     */
    public boolean isRemoteRegistrationEnabled() {
        return true;
    }
}
