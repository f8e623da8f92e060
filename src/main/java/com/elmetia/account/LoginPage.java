/*
 * A BaseFragment page with username and password fields. Both its buttons go to onActionClick,
 * which reads the two fields and calls AccountManager.register or login. One shared result
 * listener closes the page on success. Otherwise it writes the error's description into the error
 * view while the page still exists. In both cases it then passes the result on to the caller's
 * listener.
 */
package com.elmetia.account;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmetia.fragment.BaseFragment;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.sdk.R;

/**
 * The login page of the SDK window: username and password, log in or register. It closes on
 * success; a failure shows the server's reason and the page stays.
 */
class LoginPage extends BaseFragment {

    private final boolean closeable;
    private final KTAccountManager.KTLoginListener listener;

    LoginPage(Context context, boolean closeable, KTAccountManager.KTLoginListener listener) {
        super(context, null);
        this.closeable = closeable;
        this.listener = listener;
    }

    @Override
    protected void configure(PageConfig config) {
        config.layoutId = R.layout.lanvotec_login_view;
        config.name = "login";
        config.title = getContext().getString(R.string.kt_login);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        // Without closeable, the title's back button is hidden.
        view.findViewById(R.id.kt_title_back).setVisibility(closeable ? View.VISIBLE : View.GONE);
        showContent();
    }

    @Override
    public int[] getClickableIds() {
        // Only these two ids reach onActionClick, so any id other than register there means
        // submit.
        return new int[] { R.id.kt_login_submit, R.id.kt_login_register };
    }

    @Override
    public void onActionClick(View v) {
        String username = text(R.id.kt_login_username);
        String password = text(R.id.kt_login_password);
        KTAccountManager.KTLoginListener result = new KTAccountManager.KTLoginListener() {
            @Override
            public void onLoginResult(boolean isLoggedIn, KTUser user, KTError error) {
                if (isLoggedIn) {
                    // The page closes before the caller's listener hears of the login.
                    close(getContext());
                } else if (!isDestroyed()) {
                    ((TextView) getContentView().findViewById(R.id.kt_login_error)).setText(error.description);
                }
                // The caller's listener is told of failures too, after the error text is shown.
                if (listener != null) {
                    listener.onLoginResult(isLoggedIn, user, error);
                }
            }
        };
        if (v.getId() == R.id.kt_login_register) {
            AccountManager.register(username, password, result);
        } else {
            AccountManager.login(username, password, result);
        }
    }

    private String text(int id) {
        return ((TextView) getContentView().findViewById(id)).getText().toString();
    }
}
