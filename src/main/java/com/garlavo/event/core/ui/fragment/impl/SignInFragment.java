/*
 * Lets a user sign in with an email and password, or ask for a password reset, through
 * SignInPresenter and ForgotPasswordPresenter, with this fragment acting as the view for both.
 * Input is validated locally, a cancellable progress dialog is shown, and the presenter does the
 * request. Its callbacks dismiss the shared progressDialog and show a message. Sign-in success
 * also saves the trimmed email and closes the activity. Presenters are created in onCreate, views
 * are bound in onActivityCreated, and both presenters are destroyed in onDestroy.
 */
package com.garlavo.event.core.ui.fragment.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.btsport.boxoffice.R;
import com.garlavo.app.core.presenter.ForgotPasswordPresenter;
import com.garlavo.app.core.presenter.SignInPresenter;
import com.garlavo.app.core.ui.view.ForgotPasswordView;
import com.garlavo.app.core.ui.view.SignInView;
import com.garlavo.app.core.util.UiUtil;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.event.core.ui.fragment.CoreBaseFragment;
import com.garlavo.event.core.util.AccountPreferences;
import com.garlavo.event.core.util.DialogFactory;
import com.garlavo.event.core.util.PlayerLauncher;

public class SignInFragment extends CoreBaseFragment implements ForgotPasswordView, SignInView {
    private EditText emailField;
    private TextInputLayout emailLayout;
    private EditText passwordField;
    private TextInputLayout passwordLayout;
    private TextView signInButton;
    private TextView forgotPasswordButton;
    private SignInPresenter signInPresenter;
    private ForgotPasswordPresenter forgotPasswordPresenter;
    /**
     * Shared by sign-in and reset. Every presenter callback dismisses it and sets it to null, so a
     * later callback finds nothing to dismiss.
     */
    private AlertDialog progressDialog;

    /**
     * elapsedRealtime of the last accepted sign-in attempt; 0 lets the first attempt through.
     */
    private long lastClickTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_signin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        signInPresenter = new SignInPresenter(this);
        forgotPasswordPresenter = new ForgotPasswordPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        signInPresenter.destroy();
        forgotPasswordPresenter.destroy();
    }

    private void bindViews() {
        TextView signInDesc = findView(R.id.sign_in_desc);
        signInDesc.setText(AppConfig.Localization.INSTANCE.getString("nl.p.account.signindesc"));

        emailField = findView(R.id.login_username);
        emailLayout = findView(R.id.login_username_panel);
        emailLayout.setHint(AppConfig.Localization.INSTANCE.getString("nl.ui.emailaddress"));

        // Pre-filled with the email stored by saveEmail after the last successful sign-in.
        String savedEmail = AccountPreferences.getSavedEmail(getActivity());
        if (!TextUtils.isEmpty(savedEmail)) {
            emailField.setText(savedEmail);
        }
        emailField.requestFocus();
        passwordField = findView(R.id.login_password);
        passwordLayout = findView(R.id.login_password_panel);
        passwordLayout.setHint(AppConfig.Localization.INSTANCE.getString("nl.ui.password"));
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Soft keyboards report Done with a null key event, while a hardware Enter arrives
                // as IME_NULL with a key event. Both submit, and returning true consumes the
                // action.
                if (keyEvent == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        attemptSignIn();
                        return true;
                    }
                } else if (actionId == EditorInfo.IME_NULL && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    attemptSignIn();
                    return true;
                }
                return false;
            }
        });
        signInButton = findView(R.id.sign_in_button);
        signInButton.setText(AppConfig.Localization.INSTANCE.getString("nl.ui.login"));
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignIn();
            }
        });
        forgotPasswordButton = findView(R.id.sign_in_btn_forgot_password);
        forgotPasswordButton.setText(AppConfig.Localization.INSTANCE.getString("nl.ui.forgotpwd"));
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPasswordReset();
            }
        });

        TextView noAccountTitle = findView(R.id.have_no_account_title);
        noAccountTitle.setText(AppConfig.Localization.INSTANCE.getString("nl.p.account.noaccounttitle"));
        TextView noAccountDesc = findView(R.id.have_no_account_desc);
        // An empty description hides the view; otherwise it is shown as HTML with clickable links.
        if (TextUtils.isEmpty(AppConfig.Localization.INSTANCE.getString("nl.p.account.noaccountdesc"))) {
            noAccountDesc.setVisibility(View.GONE);
        } else {
            noAccountDesc.setText(Html.fromHtml(AppConfig.Localization.INSTANCE.getString("nl.p.account.noaccountdesc")));
            noAccountDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void attemptSignIn() {
        // The keyboard is hidden even when the attempt is then dropped by the time check.
        UiUtil.hideKeyboard(getContext(), rootView);

        // Attempts within 1000 of the last accepted one are dropped. A tap 400 after the previous
        // returns here, while one 1200 after proceeds. The time is recorded before validation, so
        // an invalid form also starts the window.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        String email = emailField.getText().toString().trim();
        if (!validateEmail(email)) {
            return;
        }
        // The password is not trimmed, so leading or trailing spaces reach validatePassword and
        // fail its no-space rule.
        String password = passwordField.getText().toString();
        if (!validatePassword(password)) {
            return;
        }
        // Show a progress spinner, and kick off a background task to
        // perform the user login attempt.
        progressDialog = DialogFactory.showProgressDialog(getActivity(),
                AppConfig.Localization.INSTANCE.getString("nl.p.account.signingin"), false);
        // Cancelling the dialog cancels the presenter's request.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                signInPresenter.cancel();
            }
        });
        signInPresenter.signIn(email, password);
    }

    /**
     * Unlike sign-in, there is no time check here, so repeated taps each start a request.
     */
    private void requestPasswordReset() {
        UiUtil.hideKeyboard(getContext(), rootView);
        // Trimmed before validation, as for sign-in.
        String email = emailField.getText().toString().trim();
        if (!validateEmail(email)) {
            return;
        }
        progressDialog = DialogFactory.showProgressDialog(getActivity(),
                AppConfig.Localization.INSTANCE.getString("nl.p.account.sending"), false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                forgotPasswordPresenter.cancel();
            }
        });
        forgotPasswordPresenter.resetPassword(email);
    }

    private boolean validateEmail(String email) {
        // The previous error is cleared first, so a now-valid entry removes the old message.
        emailLayout.setErrorEnabled(false);
        emailLayout.setError(null);
        if (TextUtils.isEmpty(email)) {
            emailLayout.setError(AppConfig.Localization.INSTANCE.getString(
                    "nl.validate.emailempty.devicelinking"));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailLayout.setError(AppConfig.Localization.INSTANCE.getString(
                    "nl.validate.emailinvalid.devicelinking"));
            return false;
        }

        return true;
    }

    private boolean validatePassword(String password) {
        passwordLayout.setErrorEnabled(false);
        passwordLayout.setError(null);
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(AppConfig.Localization.INSTANCE.getString("nl.validate.passwordempty"));
            return false;
        } else if (password.length() < 6 || password.contains(" ")) {
            passwordLayout.setError(AppConfig.Localization.INSTANCE.getString("nl.validate.passwordinvalid"));
            return false;
        }
        return true;
    }

    /**
     * The throwable's details are not shown; every request error shows the same server-unavailable
     * text.
     */
    @Override
    public void onRequestError(Throwable e) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        UiUtil.showMessage(getActivity(), AppConfig.Localization.INSTANCE.getString("nl.message.serverisnotavailable"));
    }

    @Override
    public void onRequestFailed(String error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        UiUtil.showMessage(getActivity(), error);
    }

    @Override
    public void onSignInSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Saved only on success, so a failed attempt does not replace the stored email.
        saveEmail();
        Toast.makeText(getActivity(), AppConfig.Localization.INSTANCE.getString("nl.core.devicelinking.loginsuccess"),
                Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

    private void saveEmail() {
        // The field is read again at success time and trimmed the same way as in attemptSignIn.
        String email = emailField.getText().toString().trim();
        AccountPreferences.saveEmail(getActivity(), email);
    }

    @Override
    public void onSignInFailed(String errorMessage) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        showError(errorMessage);
    }

    @Override
    public void onResetPasswordSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        UiUtil.showMessage(getActivity(), AppConfig.Localization.INSTANCE.getString(
                "nl.core.resetpassword.resetpasswordsent"));
        // PlayerLauncher is told of the outcome after the message is shown, both here and on
        // failure.
        PlayerLauncher.onResetPasswordSent();
    }

    @Override
    public void onResetPasswordFailed(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        showError(message);
        PlayerLauncher.onResetPasswordFailed(message);
    }

    private void showError(String message) {
        // A null or empty message from a presenter falls back to the server-unavailable text.
        if (TextUtils.isEmpty(message)) {
            message = AppConfig.Localization.INSTANCE.getString("nl.message.serverisnotavailable");
        }
        UiUtil.showMessage(getActivity(), message);
    }

}
