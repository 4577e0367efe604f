/*
 * Shows onboarding as one text view holding the welcome string; setContentView makes it the
 * activity's whole content, so nothing else is shown.
 */
package com.syrivel.infrastructure.android.activity.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.syrivel.android.R;

/**
 * The onboarding screen.
 */
public class OnboardingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.onboarding_welcome);
        setContentView(text);
    }
}
