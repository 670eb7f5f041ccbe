/*
 * Runs the sign-in form: username and password fields, links to forgot-password and registration,
 * and a login button. A tap on the button validates the input locally, shows a loading dialog and
 * calls a login presenter that is created on first use. Results come back through the
 * LoginCallback methods, which dismiss the dialog and then either show a message or tell the
 * listener. On success the signed-in user's name is saved to preferences, and restoreUsername
 * reads that value back when the view is created, with a username given in the fragment arguments
 * taking its place.
 */
package com.garlavo.app.core.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garlavo.app.core.R;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.listener.SignInListener;
import com.garlavo.app.core.prefs.PreferenceUtil;
import com.garlavo.app.core.presenter.LoginPresenter;
import com.garlavo.app.core.ui.callback.LoginCallback;
import com.garlavo.app.core.ui.widget.LoadingDialog;
import com.garlavo.app.core.util.UiUtil;
import com.garlavo.app.core.util.ViewUtil;
import com.garlavo.engine.application.manager.AppConfig;

public class SignInFragment extends BaseTrackingFragment implements LoginCallback {

    private EditText usernameField, passwordField;
    private TextInputLayout usernamePanel, passwordPanel;
    private TextView forgotPasswordView, registerView,  loginButton;

    private LoginPresenter sessionPresenter;
    private SignInListener signInListener;
    private LoadingDialog loadingIndicator;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener may be null; the navigation and success paths check it before use.
        signInListener = getListener(SignInListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_signin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Must run after initViews, because it writes into usernameField.
        restoreUsername();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        View view = getView();
        loadingIndicator = new LoadingDialog(this);

        usernameField = view.findViewById(R.id.login_username);
        usernamePanel = view.findViewById(R.id.login_username_panel);
        ViewUtil.setHint(usernamePanel, AppConfig.Settings.localization.getString("nl.ui.username"));
        // Focus starts on the username field.
        ViewUtil.requestFocus(usernameField);

        passwordField = view.findViewById(R.id.login_password);
        passwordPanel = view.findViewById(R.id.login_password_panel);
        ViewUtil.setHint(passwordPanel, AppConfig.Settings.localization.getString("nl.ui.password"));

        forgotPasswordView = view.findViewById(R.id.login_in_btn_forgot_password);
        ViewUtil.setText(forgotPasswordView, AppConfig.Settings.localization.getString("nl.ui.forgotpwd"));
        ViewUtil.setOnClickListener(forgotPasswordView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgotPasswordClicked();
            }
        });

        registerView = view.findViewById(R.id.login_in_btn_register);
        ViewUtil.setText(registerView, AppConfig.Settings.localization.getString("nl.ui.register"));
        ViewUtil.setOnClickListener(registerView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterClicked();
            }
        });

        loginButton = view.findViewById(R.id.login_in_button);
        ViewUtil.setText(loginButton, AppConfig.Settings.localization.getString("nl.ui.login"));
        ViewUtil.setOnClickListener(loginButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

    }

    /**
     * Checks in order: username present, username a valid email, password present, password rules.
     * It stops at the first failure, and each helper clears its own panel before setting a new
     * error.
     */
    public void attemptLogin() {
        UiUtil.hideKeyboard(getContext(), getView());
        String username = getUsername();
        String password = getPassword();
        if (validateNotEmpty(username, usernamePanel, AppConfig.Settings.localization.getString("nl.validate.usernameempty"))) {
            return;
        }
        if (!isValidEmail(username)) {
            return;
        }
        if (validateNotEmpty(password, passwordPanel, AppConfig.Settings.localization.getString("nl.validate.passwordempty"))) {
            return;
        }
        if (!isValidPassword(password)) {
            return;
        }
        login(username, password);
    }

    public void login(String username, String password) {
        // The dialog is shown before the request starts and is dismissed in every result callback.
        loadingIndicator.show();
        // Created on first use and kept, so repeated attempts reuse one presenter until
        // onDestroyView releases it.
        if (sessionPresenter == null) {
            sessionPresenter = new LoginPresenter(this);
        }
        sessionPresenter.login(username, password);
    }

    public String getUsername() {
        return ViewUtil.getText(usernameField);
    }

    public String getPassword() {
        return ViewUtil.getText(passwordField);
    }

    /**
     * Besides answering, this clears the username panel and sets the invalid-email error on
     * failure.
     */
    public boolean isValidEmail(String email) {
        clearError(usernamePanel);
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ViewUtil.setError(usernamePanel, AppConfig.Settings.localization.getString("nl.validate.emailinvalid.devicelinking"));
            return false;
        }
        return true;
    }

    public boolean isValidPassword(String password) {
        clearError(passwordPanel);
        // Uses the same rule as registration: "pass12" passes, while "pass 1" fails because of its
        // space.
        if (password.length() < 6 || password.contains(" ")) {
            ViewUtil.setError(passwordPanel, AppConfig.Settings.localization.getString("nl.validate.passwordinvalid"));
            return false;
        }
        return true;
    }

    /**
     * Returns true when the text is empty, after clearing any old error on the panel.
     */
    public boolean validateNotEmpty(String string, TextInputLayout panel, String info) {
        clearError(panel);
        if (TextUtils.isEmpty(string)) {
            ViewUtil.setError(panel, info);
            return true;
        }

        return false;
    }

    public void onForgotPasswordClicked() {
        UiUtil.hideKeyboard(getContext(), getView());
        if (signInListener != null) {
            signInListener.onForgotPassword();
        }
    }

    public void onRegisterClicked() {
        UiUtil.hideKeyboard(getContext(), getView());
        if (signInListener != null) {
            signInListener.onRegister();
        }
    }

    @Override
    public void onLoginFailure(Throwable throwable) {
        loadingIndicator.dismiss();
        UiUtil.showMessage(getActivity(), AppConfig.Settings.localization.getString("nl.message.serverisnotavailable"));
    }

    @Override
    public void onLoginError(String message) {
        loadingIndicator.dismiss();
        UiUtil.showMessage(getActivity(), message);
    }

    /**
     * The username is saved only when remembering is enabled, and it is taken from the user that
     * AccessManager holds, not from the typed text.
     */
    @Override
    public void onLoginSuccess() {
        if (isRememberUsernameEnabled()) {
            PreferenceUtil.putString(getActivity(), "com.garlavo.android.SHARE.PREFERENCES.USERNAME.REMEMBER", AccessManager.getInstance().getUser().getUsername());
        }
        loadingIndicator.dismiss();
        if (signInListener != null) {
            signInListener.onSignedIn();
        }
    }

    @Override
    public void onLoginFailureMessage(String errorMessage) {
        loadingIndicator.dismiss();
        showErrorMessage(errorMessage);
    }

    private void showErrorMessage(String message) {
        // Null or empty text falls back to the localized server-unavailable string.
        String messageText = TextUtils.isEmpty(message) ? AppConfig.Settings.localization.getString("nl.message.serverisnotavailable") : message;
        UiUtil.showMessage(getActivity(), messageText);
    }

    public void clearError(TextInputLayout panel) {
        if (panel == null)
            return;

        panel.setErrorEnabled(false);
        panel.setError(null);
    }

    public void restoreUsername() {
        // Starts from the saved username, or "" when none is stored.
        String username = PreferenceUtil.getString(getActivity(), "com.garlavo.android.SHARE.PREFERENCES.USERNAME.REMEMBER", "");
        if (getArguments() != null) {
            // A username passed in the arguments takes the place of the saved one, even when the
            // saved one is non-empty.
            if (getArguments().containsKey("com.garlavo.app.core.intent.extra.EXTRA_ACCOUNT_DEFAULT_USERNAME")) {
                username = getArguments().getString("com.garlavo.app.core.intent.extra.EXTRA_ACCOUNT_DEFAULT_USERNAME");
            }
        }
        // An empty result leaves the field as laid out.
        if (!TextUtils.isEmpty(username)) {
            ViewUtil.setText(usernameField, username);
        }
    }

    @Override
    public void onDestroyView() {
        UiUtil.hideKeyboard(getContext(), getView());
        // The presenter exists only after a login attempt, so it may be null here.
        if (sessionPresenter != null) {
            sessionPresenter.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Returns true here, so every successful login saves the username.
     */
    public boolean isRememberUsernameEnabled() {
        return true;
    }
}
