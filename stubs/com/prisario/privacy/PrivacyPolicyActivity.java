package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import policy.PrivacyPolicyConfig;

import systembar.SystemBarStyle;

/**
 * Stand-in for the maker's privacy-policy library, whose page loads the policy from the web: this
 * one fetches nothing and shows the policy's address as text, in the config's colours, on the
 * background and under the status bar colour of SystemBarStyle.
 */
public class PrivacyPolicyActivity extends Activity {

    /** Handed over in memory, as the config holds a Drawable that an Intent cannot carry. */
    private static PrivacyPolicyConfig config;

    public static void start(Activity activity, PrivacyPolicyConfig policyConfig) {
        config = policyConfig;
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(SystemBarStyle.getInstance().getPrimaryColor());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(SystemBarStyle.getInstance().getBackground());

        TextView title = new TextView(this);
        title.setText(config.getTitle());
        title.setTextColor(config.getTitleColor());
        title.setBackground(config.getBackground());
        title.setTextSize(20);
        title.setPadding(padding, padding, padding, padding);
        layout.addView(title);

        TextView url = new TextView(this);
        url.setText(config.getUrl(Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())));
        url.setTextColor(config.getLinkColor());
        url.setPadding(padding, padding, padding, padding);
        layout.addView(url);

        Button close = new Button(this);
        close.setText(android.R.string.ok);
        close.setTextColor(config.getButtonColor());
        close.setBackground(null);
        close.setOnClickListener(v -> finish());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.setMargins(padding, 0, padding, 0);
        layout.addView(close, params);
        setContentView(layout);
    }
}
