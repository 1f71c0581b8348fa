/*
 * Offers four support actions: emailing feedback, rating the app in the market store, sharing a
 * store link by email, and browsing the publisher's other apps. A string resource named Amazon
 * acts as a store switch. When it equals "Y", the rate button is hidden, and both the share text
 * and the other-apps button point to the alternate store instead of the market store. Both email
 * actions go through sendEmail, which hands a plain-text message to whichever app the user picks.
 * The ad banner stays hidden until an ad loads.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mbc.tools.engg.aisctables.R;

public class HelpUsActivity extends Activity {
    private Button suggestButton = null;
    private Button rateButton = null;
    private Button shareButton = null;
    private Button otherAppsButton = null;
    /**
     * Used only until onCreate replaces it with the app_name resource.
     */
    private String appName = "ISSteelTable";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_us_layout);

        appName = getString(R.string.app_name);

        suggestButton = (Button) findViewById(R.id.btnSuggestImprovement);
        rateButton = (Button) findViewById(R.id.btnGiveFiveStar);
        shareButton = (Button) findViewById(R.id.btnTellOthersEmail);
        otherAppsButton = (Button) findViewById(R.id.btnCheckOurOtherApps);

        // compareTo returns 0 only for an exact match, so values such as "y" or "Y " keep the rate
        // button visible.
        int compareValue = getResources().getString(R.string.Amazon).compareTo("Y");
        if (compareValue == 0) rateButton.setVisibility(View.GONE);

        suggestButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] emails = new String[1];
                // The single recipient comes from the FeedbackEmail resource, and the body is left
                // empty for the user to write.
                emails[0] = getString(R.string.FeedbackEmail);
                String subject = "My Suggestions for " + appName;
                String bodyText = "";
                sendEmail(emails, subject, bodyText);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] emails = new String[1];
                // The recipient list holds one empty address, leaving the user to choose who
                // receives the share mail.
                emails[0] = "";
                String subject = "~~:" + appName + ":~~";
                String bodyText = shareText();
                sendEmail(emails, subject, bodyText);
            }
        });

        otherAppsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The store switch is read again on each tap; the alternate link is built from
                // this package name, while the market link searches by the PublisherName resource.
                int compareValue = getResources().getString(R.string.Amazon).compareTo("Y");
                if (compareValue == 0) {
                    i.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName() + "&showAll=1"));
                } else {
                    i.setData(Uri.parse("market://search?q=pub:" + getString(R.string.PublisherName)));

                }
                startActivity(i);
            }
        });

        AdView adView = (AdView) this.findViewById(R.id.adViewHelpUs);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Hidden first so that no blank space shows; onAdLoaded reveals the banner, and a failed
        // load leaves it hidden.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });
        adView.loadAd(adRequest);
    }

    private String shareText() {
        // Starts with the market web link for this package and swaps to the alternate store link
        // when the switch is "Y".
        String link = "https://market.android.com/details?id=" + getPackageName();
        int compareValue = getResources().getString(R.string.Amazon).compareTo("Y");
        if (compareValue == 0) {
            link = "http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName();
        }
        // Lines of the share text are separated by "\n\r".
        return "Check this out.\n\r" + link + "\n\rI found this android application very interesting.\n\r";
    }

    private void sendEmail(String[] emailAddresses, String subject, String bodyText) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");

        email.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, bodyText);

        // The chooser lists every app that accepts a text/plain send, not just email apps.
        startActivity(Intent.createChooser(email, "Select email application."));
    }
}
