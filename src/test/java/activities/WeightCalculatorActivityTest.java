/*
 * Starts WeightCalculatorActivity with the three extras SectionDetailActivity sends, then types
 * into its length and rate fields by pressing NumericKeyPad buttons. It checks the total weight
 * and price texts. The weight per unit length is fixed at 7.5, so a length of 12 gives 90 lb, and
 * the price is that weight times the rate. Each test uses a different identifier, and
 * inputsAreKeptPerShape shows that inputs are stored per identifier and outlive the activity.
 */
package activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mbc.tools.engg.aisctables.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeightCalculatorActivityTest {
    private WeightCalculatorActivity activity;

    /** Starts the calculator with the extras that SectionDetailActivity sends. */
    private ActivityController<WeightCalculatorActivity> start(String identifier) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeightCalculatorActivity.class);
        intent.putExtra("SECTION_IDENTIFIER", identifier);
        intent.putExtra("SECTION_DETAIL", "Single Angles L4X4X1/2");
        intent.putExtra("SECTION_WEIGHT_PER_METER", "7.5");
        ActivityController<WeightCalculatorActivity> controller =
                Robolectric.buildActivity(WeightCalculatorActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    /** Focuses a field and presses keypad keys by their labels. */
    private void type(int fieldId, String... keys) {
        // Keys go to the focused field, so each call focuses its field first.
        activity.findViewById(fieldId).requestFocus();
        for (String key : keys) {
            press(activity.findViewById(R.id.numericKeypad), key);
        }
    }

    /**
     * Searches the keypad's tree depth-first and clicks every Button whose label equals key. KEYS
     * has no repeated labels, so each call is one press.
     */
    private static void press(View view, String key) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(key)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                press(((ViewGroup) view).getChildAt(i), key);
            }
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void keypadFillsFieldsAndTotalsFollow() {
        start("single_angle.png0");
        assertEquals("Single Angles L4X4X1/2", activity.getTitle().toString());
        // "Del" first clears the field's starting "1", so the keys give "12", and 12 × 7.5 = 90
        // lb.
        type(R.id.edtLength, "Del", "1", "2");
        assertEquals("12", text(R.id.edtLength));
        assertEquals("Total Weight: 90 lb", text(R.id.txtTotalWeight));
        // A rate of 2.333 gives 90 × 2.333 = 209.97.
        type(R.id.edtRate, "2", ".", "3", "3", "3");
        assertEquals("Total Price: $ 209.97", text(R.id.txtTotalPrice));
    }

    @Test
    public void plusAndMinusStepEachField() {
        start("single_angle.png1");
        // Here "+" adds 10 to the length, turning 12 into 22, and two "-" then give 2. On the
        // rate, "+" turns 2 into 3, so the step differs by field. The price is 2 × 7.5 × 3 = 45.
        type(R.id.edtLength, "Del", "1", "2", "+");
        assertEquals("22", text(R.id.edtLength));
        type(R.id.edtLength, "-", "-");
        assertEquals("2", text(R.id.edtLength));
        type(R.id.edtRate, "2", "+");
        assertEquals("3", text(R.id.edtRate));
        assertEquals("Total Price: $ 45", text(R.id.txtTotalPrice));
    }

    @Test
    public void clearedRateClearsThePrice() {
        start("single_angle.png2");
        type(R.id.edtLength, "Del", "1", "2");
        type(R.id.edtRate, "2");
        // Deleting the only digit leaves the rate empty. The price line then goes blank while the
        // weight stays.
        type(R.id.edtRate, "Del");
        assertEquals("", text(R.id.edtRate));
        assertEquals("Total Weight: 90 lb", text(R.id.txtTotalWeight));
        assertEquals("", text(R.id.txtTotalPrice));
    }

    @Test
    public void inputsAreKeptPerShape() {
        ActivityController<WeightCalculatorActivity> first = start("single_angle.png3");
        type(R.id.edtLength, "Del", "4", "0");
        type(R.id.edtRate, "2");
        // Restarting with the same identifier brings back 40 and 2, and the price 40 × 7.5 × 2 =
        // 600. A new identifier starts from length 1 and an empty rate.
        first.pause().stop().destroy();
        start("single_angle.png3");
        assertEquals("40", text(R.id.edtLength));
        assertEquals("2", text(R.id.edtRate));
        assertEquals("Total Price: $ 600", text(R.id.txtTotalPrice));
        start("single_angle.png4");
        assertEquals("1", text(R.id.edtLength));
        assertEquals("", text(R.id.edtRate));
    }
}
