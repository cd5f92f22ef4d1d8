/*
 * Small working replacement of the app-rate library (not served here), own code written from its
 * one caller, EZBluetoothActivity: a discreet bar that asks the user to rate the app.
 */
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppRate {

    private static final String PREFS_NAME = "discreetapprate";
    private static final String KEY_LAST_SHOWN = "lastShown";
    private static final String KEY_CLOSED_COUNT = "closedCount";
    private static final String KEY_RATED = "rated";

    private final Activity mActivity;
    private final SharedPreferences mPrefs;
    private int mTextResId;
    private long mInstalledSince;
    private RetryPolicy mRetryPolicy;
    private long mMinInterval;
    private boolean mFromTop;
    private AppRateTheme mTheme = AppRateTheme.LIGHT;

    private AppRate(Activity activity) {
        mActivity = activity;
        mPrefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppRate with(Activity activity) {
        return new AppRate(activity);
    }

    public AppRate text(int textResId) {
        mTextResId = textResId;
        return this;
    }

    /**
     * @param ms how long the app must have been installed before the first prompt
     */
    public AppRate installedSince(long ms) {
        mInstalledSince = ms;
        return this;
    }

    public AppRate retryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    /**
     * @param ms the least time between two prompts
     */
    public AppRate minInterval(long ms) {
        mMinInterval = ms;
        return this;
    }

    public AppRate fromTop(boolean fromTop) {
        mFromTop = fromTop;
        return this;
    }

    public AppRate theme(AppRateTheme theme) {
        mTheme = theme;
        return this;
    }

    /**
     * Shows the bar when the app was installed long enough ago and the wait since the last
     * prompt is over; never again once the user went to rate the app.
     */
    public void checkAndShow() {
        if (mPrefs.getBoolean(KEY_RATED, false)) {
            return;
        }
        final long now = System.currentTimeMillis();
        final long installTime;
        try {
            installTime = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        long interval = mMinInterval;
        if (mRetryPolicy == RetryPolicy.EXPONENTIAL) {
            interval <<= mPrefs.getInt(KEY_CLOSED_COUNT, 0);
        }
        if (now - installTime < mInstalledSince || now - mPrefs.getLong(KEY_LAST_SHOWN, 0) < interval) {
            return;
        }
        mPrefs.edit().putLong(KEY_LAST_SHOWN, now).apply();
        show();
    }

    private void show() {
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        final LinearLayout bar = new LinearLayout(mActivity);
        final int padding = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
        bar.setBackgroundColor(mTheme.backgroundColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);

        final TextView text = new TextView(mActivity);
        text.setText(mTextResId);
        text.setTextColor(mTheme.textColor);
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        final TextView close = new TextView(mActivity);
        close.setText("\u2715");
        close.setTextColor(mTheme.textColor);
        close.setPadding(padding, 0, 0, 0);
        bar.addView(close);

        bar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPrefs.edit().putBoolean(KEY_RATED, true).apply();
                content.removeView(bar);
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + mActivity.getPackageName())));
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPrefs.edit().putInt(KEY_CLOSED_COUNT, mPrefs.getInt(KEY_CLOSED_COUNT, 0) + 1).apply();
                content.removeView(bar);
            }
        });

        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mFromTop ? Gravity.TOP : Gravity.BOTTOM));
    }
}
