/*
 * Hosts the about screen: onCreate shows the layout in portrait, and aboutfunction maps each
 * tapped button's view id to a helper. Each helper builds an implicit intent and wraps it in a
 * system chooser, so the user picks the app that shares, browses or sends mail.
 */
package com.blogspot.selmevio.msaccessguide;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        // Locks this screen to portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The support action bar is null when the theme has no action bar, so the title is only
        // set when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("About us");
        }
    }

    /**
     * Its public void (View) signature is the shape a layout onClick handler needs; the id checks
     * run in order and an id that matches none does nothing.
     */
    public void aboutfunction(View v) {
        if (v.getId() == R.id.about_more_apps)
            moreApps();
        else if (v.getId() == R.id.about_rate_it)
            rateApp();
        else if (v.getId() == R.id.about_shareit)
            shareApp();
        else if (v.getId() == R.id.about_website) {
            // the website button has no action
        }
        else if (v.getId() == R.id.about_mailus)
            mailFeedback();
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download \"" + getString(R.string.app_name) + "\" Android App.");
        // The link is built from getPackageName, so it follows whatever application id the app is
        // installed under.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download \"" + getString(R.string.app_name) + "\" Android App from google play store \n\n\n  " + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
        startActivity(Intent.createChooser(shareIntent, "share via"));
    }

    public void moreApps() {
        // Wrapping in a chooser lets the user pick a browser or store app each time instead of a
        // saved default.
        String mUrl = "https://play.app.goo.gl/?link=https://play.google.com/store/search?q=pub%3A%20Sample%20Studio";
        startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mUrl)), "Choose Browser"));
    }

    public void rateApp() {
        String mUrl = "https://play.app.goo.gl/?link=https://play.google.com/store/apps/details?id=" + getPackageName();
        startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mUrl)), "Choose Browser"));
    }

    private void mailFeedback() {
        // ACTION_SENDTO with a mailto URI narrows the chooser to apps that handle email.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
        mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback from : " + getString(R.string.app_name));
        mail.putExtra(Intent.EXTRA_TEXT, "Do not change subject.\nwrite here...\n\n\n This feedback E-Mail From - " + getString(R.string.app_name));
        startActivity(Intent.createChooser(mail, "Choose E-mail"));
    }

    public void websites() {
        startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://developer.example")), "Choose Browser"));
    }
}
