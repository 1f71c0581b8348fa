/*
 * Builds one row of buttons per inner array of KEYS and sends every press to onClick, which edits
 * the EditText set by setEdtInput. Presses before that call do nothing. The button's label alone
 * picks the action. "+" and "-" parse the whole field with BigDecimal and replace its text with
 * the result, while the other keys edit the end of the text.
 */
package customviews.numerickeypad;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.math.BigDecimal;

/**
 * On-screen keypad that types into one EditText: digits, ".", "Del" (removes the last
 * character), and "+" / "-" which add or take away the step to the field's number.
 */
public class NumericKeyPad extends LinearLayout implements View.OnClickListener {
    /**
     * Each inner array becomes one row, and every button gets equal weight, so the two keys of the
     * last row are wider than the three above.
     */
    private static final String[][] KEYS = {
            {"7", "8", "9"}, {"4", "5", "6"}, {"1", "2", "3"}, {".", "0", "Del"}, {"-", "+"}};

    private EditText edtInput;
    private boolean ignoreDot = false;
    private int increment = 1;

    public NumericKeyPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(context);
            for (String key : keys) {
                Button button = new Button(context);
                button.setText(key);
                button.setOnClickListener(this);
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
    }

    public void setEdtInput(EditText edtInput) {
        this.edtInput = edtInput;
    }

    public void setIgnoreDotFlag(boolean ignoreDot) {
        this.ignoreDot = ignoreDot;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    @Override
    public void onClick(View view) {
        if (edtInput == null) {
            return;
        }
        String key = ((Button) view).getText().toString();
        Editable text = edtInput.getText();
        if (key.equals("Del")) {
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else if (key.equals("+") || key.equals("-")) {
            BigDecimal value;
            try {
                // Empty or non-numeric text, such as "." alone, counts as zero. With the default
                // step of 1, "+" on an empty field gives "1".
                value = new BigDecimal(text.toString().trim());
            } catch (NumberFormatException e) {
                value = BigDecimal.ZERO;
            }
            BigDecimal step = BigDecimal.valueOf(increment);
            // toPlainString avoids exponent notation, and add keeps the larger scale. For example,
            // "1.50" with "+" and step 1 gives "2.50", and "0" with "-" gives "-1".
            edtInput.setText((key.equals("+") ? value.add(step) : value.subtract(step)).toPlainString());
        } else if (!(key.equals(".") && ignoreDot)) {
            text.append(key);
        }
    }
}
