/*
 * Turns a typed length and a unit rate into total weight and total price for one section, using a
 * weight figure from the launching intent. A single NumericKeyPad serves both input fields and
 * switches its target whenever focus moves between them, while the soft keyboard stays suppressed.
 * Field text is saved in onStop and read back in loadInputs under keys prefixed by the section
 * identifier. Each section therefore keeps its own length and rate. One shared TextWatcher
 * recomputes the totals after every edit.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import customviews.numerickeypad.NumericKeyPad;

import java.text.DecimalFormat;

import mbc.tools.engg.aisctables.R;

/**
 * Works out total weight and price from length, rate and the weight per foot passed in. Inputs
 * are remembered per section identifier.
 */
public class WeightCalculatorActivity extends Activity {

    EditText lengthInput;
    EditText rateInput;
    TextView totalPriceText;
    TextView totalWeightText;
    NumericKeyPad keypad = null;
    /**
     * Filled from the SECTION_WEIGHT_PER_METER extra and multiplied by the typed length in
     * updateTotals.
     */
    private double weightPerFoot = 0;
    /**
     * Prefix for the saved preference keys; it stays empty when the extra is absent, so all such
     * launches share one pair of keys.
     */
    private String sectionIdentifier = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_calculator_layout);

        AdView adView = (AdView) this.findViewById(R.id.adViewPriceCalculator);
        AdRequest adRequest = new AdRequest.Builder().build();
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

        // Every extra is optional; a missing one leaves the title, the identifier or the weight at
        // its default.
        Intent intent = getIntent();
        if (intent.hasExtra("SECTION_DETAIL")) {
            setTitle(intent.getStringExtra("SECTION_DETAIL"));
        }
        if (intent.hasExtra("SECTION_IDENTIFIER")) {
            sectionIdentifier = intent.getStringExtra("SECTION_IDENTIFIER");
        }
        // Without this extra, weightPerFoot stays 0 and every total weight shows 0.
        if (intent.hasExtra("SECTION_WEIGHT_PER_METER")) {
            String wtPerFoot = intent.getStringExtra("SECTION_WEIGHT_PER_METER");
            // The extra arrives as text and is parsed here, e.g. "10.5" becomes 10.5.
            weightPerFoot = Double.valueOf(wtPerFoot);
        }

        lengthInput = (EditText) findViewById(R.id.edtLength);
        rateInput = (EditText) findViewById(R.id.edtRate);
        keypad = (NumericKeyPad) findViewById(R.id.numericKeypad);

        // Show Numeric Keypad instead of Soft Keyboard
        lengthInput.setInputType(InputType.TYPE_NULL);
        rateInput.setInputType(InputType.TYPE_NULL);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lengthInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
            rateInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }

        lengthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The one keypad is retargeted to whichever field gains focus. setIncrement gets
                // 10 for length and 1 for rate.
                if (hasFocus == true) {
                    keypad.setEdtInput(lengthInput);
                    keypad.setIgnoreDotFlag(false);
                    keypad.setVisibility(View.VISIBLE);
                    keypad.setIncrement(10);
                }
            }
        });

        rateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    keypad.setEdtInput(rateInput);
                    keypad.setIgnoreDotFlag(false);
                    keypad.setVisibility(View.VISIBLE);
                    keypad.setIncrement(1);
                }
            }
        });

        totalPriceText = (TextView) findViewById(R.id.txtTotalPrice);
        totalWeightText = (TextView) findViewById(R.id.txtTotalWeight);

        // Runs before the watchers are attached, so its setText calls do not trigger them;
        // loadInputs calls updateTotals itself instead.
        loadInputs();

        // One watcher serves both fields, and only afterTextChanged does any work.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateTotals();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        };

        lengthInput.addTextChangedListener(textWatcher);
        rateInput.addTextChangedListener(textWatcher);

        updateTotals();
    }

    private void loadInputs() {
        SharedPreferences pref = getSharedPreferences("ISSteelTable", MODE_PRIVATE);

        // Keys are the identifier plus a fixed suffix, e.g. identifier "S1" reads "S1Key_Length".
        // Length defaults to "1" and rate to empty, so a first visit shows the weight of one unit
        // of length and no price.
        String length = pref.getString(sectionIdentifier + "Key_Length", "1");
        String rate = pref.getString(sectionIdentifier + "Key_Rate", "");

        lengthInput.setText(length);
        rateInput.setText(rate);

        updateTotals();
    }

    /**
     * Weight is length × weightPerFoot; price is rate × weight. "#.##" keeps at most two
     * decimals. Example: length 12, 7.5 per foot gives 90; rate 2.333 gives 209.97. The price
     * appears only when both fields are filled, and a cleared rate clears it. A cleared length or
     * unparsable text such as "." leaves the earlier totals on screen.
     */
    private void updateTotals() {
        String lengthString = lengthInput.getText().toString();
        String rateString = rateInput.getText().toString();

        try {
            DecimalFormat df = new DecimalFormat("#.##");

            if (lengthString.trim().compareTo("") != 0) {
                double length = Double.valueOf(lengthString);
                totalWeightText.setText("Total Weight: " + df.format(length * weightPerFoot) + " " + getString(R.string.WeightUnit));
                if (rateString.trim().compareTo("") != 0) {
                    // If the rate fails to parse, the weight line has already been updated, but
                    // the exception skips the price line, so it keeps its old text.
                    double rate = Double.valueOf(rateString);
                    totalPriceText.setText(String.format("Total Price: $ %s", df.format(rate * (length * weightPerFoot))));
                } else {
                    totalPriceText.setText("");
                }
            }
        } catch (Exception e) {
            //ignore exception
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the saved text after a stop; the watchers are attached by then, so each setText
        // also recomputes the totals.
        loadInputs();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Uses the same file name and keys as loadInputs; the two must match for the values to
        // survive a stop and restart.
        SharedPreferences pref = getSharedPreferences("ISSteelTable", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(sectionIdentifier + "Key_Length", lengthInput.getText().toString());
        editor.putString(sectionIdentifier + "Key_Rate", rateInput.getText().toString());

        // apply queues the write in the background, so onStop does not wait for the disk.
        editor.apply();
    }
}
