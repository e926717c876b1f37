/*
 * Decides at launch whether to sign in. With the login preference set, it goes straight to
 * TrackActivity. Otherwise it loads the sign-in page in a WebView and checks every finished page
 * for the redirect carrying the token. That redirect stores the token, the user id and the site's
 * cookie in the default preferences, then opens the tracks and finishes this screen. Skip opens
 * the tracks without storing anything, so the next launch shows the sign-in page again.
 */
package ru.beldalia.vpleer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.beldalia.vpleer.R;

/**
 * The launcher: opens the main screen when signed in, otherwise the account's sign-in page.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * response_type=token makes the final redirect carry the token in the address's fragment,
     * which onSignInPage reads.
     */
    private static final String AUTH_URL = "https://oauth.vk.com/authorize?client_id=0000000"
            + "&display=mobile&redirect_uri=https://oauth.vk.com/blank.html"
            + "&scope=audio,friends,offline&response_type=token&v=5.95";

    private SharedPreferences preferences;

    public static void showActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("login", false)) {
            openTracks();
            // Returning here keeps the layout from being set on a screen that is already
            // finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        findViewById(R.id.button_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTracks();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished fires for every page loaded during sign-in, so the check runs on
                // each one and acts only on the final redirect.
                onSignInPage(url);
            }
        });
        webView.loadUrl(AUTH_URL);
    }

    /**
     * The sign-in ends on blank.html with the token and the user id in the fragment, e.g.
     * blank.html#access_token=abc&expires_in=0&user_id=5.
     */
    private void onSignInPage(String url) {
        if (!url.contains("blank.html#")) {
            return;
        }
        // Uri parses only the query, so the fragment is turned into one. For example,
        // blank.html#access_token=abc&user_id=5 becomes blank.html?access_token=abc&user_id=5,
        // which gives abc and 5.
        Uri answer = Uri.parse(url.replace('#', '?'));
        String token = answer.getQueryParameter("access_token");
        String userId = answer.getQueryParameter("user_id");
        // A redirect without both values leaves the page open and stores nothing.
        if (token == null || userId == null) {
            return;
        }
        // All four keys go in one apply, so the launch check in onCreate sees either no sign-in or
        // the complete set.
        preferences.edit()
                .putString("cookie", CookieManager.getInstance().getCookie("https://vk.com"))
                .putString("vk_user", userId)
                .putString("vk_token", token)
                .putBoolean("login", true)
                .apply();
        openTracks();
    }

    private void openTracks() {
        // finish takes this screen off the back stack, so going back from the tracks does not
        // return to sign-in.
        TrackActivity.showActivity(this);
        finish();
    }
}
