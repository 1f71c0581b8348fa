/*
 * Main menu screen: seven buttons each open the section detail screen for one section family, and
 * the options menu leads to the bookmarks and help screens. Each button sends a fixed
 * ExtraSectionType from 0 to 6, plus its own label as ExtraSectionName. The mapping from button to
 * type number is therefore set only in this class. The title bar shows the app name followed by
 * the installed version name at half size. The ad banner stays hidden until an ad loads.
 */
package activities;

import app.model.SectionInfo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mbc.tools.engg.aisctables.R;

public class SectionListActivity extends AppCompatActivity {
    SectionInfo[] sections = {
            new SectionInfo("", "", 1),
            new SectionInfo("", "", 1),
            new SectionInfo("", "", 1),
            new SectionInfo("", "", 1),
            new SectionInfo("", "", 1),
            new SectionInfo("", "", 1),
            new SectionInfo("", "", 1),
            new SectionInfo("", "", 1),
            new SectionInfo("", "", 1)
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Fills the menu from the options menu resource; returning true makes the menu show.
        inflater.inflate(R.menu.options, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both known items start their screen and then still reach the superclass call; any other
        // item id goes straight to the superclass.
        switch (item.getItemId()) {
            case R.id.Bookmarks:
                Intent bookmarks = new Intent(SectionListActivity.this, BookmarksListActivity.class);
                startActivity(bookmarks);
                break;
            case R.id.HelpUs:
                Intent help = new Intent(SectionListActivity.this, HelpUsActivity.class);
                startActivity(help);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_list_layout);

        AdView adView = (AdView) this.findViewById(R.id.adViewSectionList);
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

        Button btnEqualAngle = (Button) findViewById(R.id.btnEqualAngle);
        btnEqualAngle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SectionListActivity.this, SectionDetailActivity.class);
                // This button sends type 0; the buttons below send 1 through 6 in the order they
                // are wired.
                intent.putExtra("ExtraSectionType", 0);
                // getText returns a CharSequence, so the name is stored as a CharSequence extra,
                // whereas the bookmarks screen puts a String under the same key.
                intent.putExtra("ExtraSectionName", btnEqualAngle.getText());
                startActivity(intent);
            }
        });

        Button btnUnequalAngle = (Button) findViewById(R.id.btnUnequalAngle);
        btnUnequalAngle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SectionListActivity.this, SectionDetailActivity.class);
                // Type 1; like every button here, the label text becomes the section name.
                intent.putExtra("ExtraSectionType", 1);
                intent.putExtra("ExtraSectionName", btnUnequalAngle.getText());
                startActivity(intent);
            }
        });

        Button btnRegularBeam = (Button) findViewById(R.id.btnRegularBeam);
        btnRegularBeam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SectionListActivity.this, SectionDetailActivity.class);
                // Type 2, sent with this button's label as the name.
                intent.putExtra("ExtraSectionType", 2);
                intent.putExtra("ExtraSectionName", btnRegularBeam.getText());
                startActivity(intent);
            }
        });

        Button btnHeavyBeam = (Button) findViewById(R.id.btnHeavyBeam);
        btnHeavyBeam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SectionListActivity.this, SectionDetailActivity.class);
                // Type 3, sent with this button's label as the name.
                intent.putExtra("ExtraSectionType", 3);
                intent.putExtra("ExtraSectionName", btnHeavyBeam.getText());
                startActivity(intent);
            }
        });

        Button btnSlopingFlangeChannel = (Button) findViewById(R.id.btnSlopingFlangeChannel);
        btnSlopingFlangeChannel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SectionListActivity.this, SectionDetailActivity.class);
                // Type 4, sent with this button's label as the name.
                intent.putExtra("ExtraSectionType", 4);
                intent.putExtra("ExtraSectionName", btnSlopingFlangeChannel.getText());
                startActivity(intent);
            }
        });

        Button btnParallelFlangeChannel = (Button) findViewById(R.id.btnParallelFlangeChannel);
        btnParallelFlangeChannel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SectionListActivity.this, SectionDetailActivity.class);
                // Type 5, sent with this button's label as the name.
                intent.putExtra("ExtraSectionType", 5);
                intent.putExtra("ExtraSectionName", btnParallelFlangeChannel.getText());
                startActivity(intent);
            }
        });

        Button btnPipe = (Button) findViewById(R.id.btnPipe);
        btnPipe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SectionListActivity.this, SectionDetailActivity.class);
                // Type 6 is the highest number any button here sends.
                intent.putExtra("ExtraSectionType", 6);
                intent.putExtra("ExtraSectionName", btnPipe.getText());
                startActivity(intent);
            }
        });

        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The leading space and the four-space gap before "v." are part of the shown title.
            String appName = " " + getString(R.string.app_name);
            String appVersion = "    v." + pi.versionName;
            String display = appName + appVersion;
            Spannable spannableAppVersion = new SpannableString(display);
            // Half size applies from the end of appName to the end of display, which covers the
            // gap and the version. Example: a six-letter app name makes appName 7 characters long,
            // so the span runs from index 7 to the end.
            spannableAppVersion.setSpan(new RelativeSizeSpan(0.5f), appName.length(),
                    display.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitle(spannableAppVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
