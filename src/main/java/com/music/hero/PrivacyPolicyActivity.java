package com.music.hero;

import android.support.v7.app.AppCompatActivity;

/**
 * Shows the privacy policy. SKELETON.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
}
