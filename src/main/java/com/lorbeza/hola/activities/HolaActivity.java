/*
 * Base activity that fetches the FirebaseAnalytics instance in onCreate and lets subclasses send
 * named events with parameters through logEvent.
 */
package com.lorbeza.hola.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class HolaActivity extends AppCompatActivity {

    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Must be called after onCreate, which sets mFirebaseAnalytics.
     */
    public void logEvent(String name, Bundle params){
        mFirebaseAnalytics.logEvent(name, params);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
}
