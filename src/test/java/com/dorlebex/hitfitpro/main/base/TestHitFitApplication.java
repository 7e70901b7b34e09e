package com.dorlebex.hitfitpro.main.base;

import com.google.firebase.FirebaseApp;

/**
 * The application as Robolectric starts it (it takes a Test-prefixed application class when there is one): Android
 * runs the manifest's FirebaseInitProvider before Application.onCreate, Robolectric runs no providers, so this does
 * what the provider does first.
 */
public class TestHitFitApplication extends HitFitApplication {

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        // each test's application opens its own database (the DataManager singleton outlives the application)
        app.data.DataManager.instance = null;
        super.onCreate();
    }
}
