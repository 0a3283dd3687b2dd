/*
 * Static checks for form widgets, each returning true when the input passes and false otherwise.
 * Most clear any earlier error on the field before setting a message on failure. The required-text
 * checks also move focus to the field and ask its parent to bring it into view. isValid builds on
 * hasText, so a blank required field gets Required before any pattern is tried.
 */
package np.com.softwel.rmsr;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.util.regex.Pattern;

public class Validation {

    // Regular Expression
    private static final String NAME_REGEX = "^[a-zA-Z ]+$";

    // Error Messages
    private static final String REQUIRED_MSG = "Required";
    private static final String NAME_MSG = "Alphabets Only";

    /**
     * Returns false only when the trimmed text parses as the integer zero, e.g. 0 or 00. Blank,
     * decimal or non-numeric text like 2.5 throws, is caught, and counts as valid.
     */
    public static boolean hasZeroValue(EditText editText, String errorMessage) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        try {
            int value = Integer.parseInt(text);
            if (value == 0) {
                editText.setError(errorMessage);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * A null selection shows a toast, and a selected item whose text equals msg counts as the
     * placeholder and fails. The selected view must be a TextView for the cast to work.
     */
    public static boolean checkValidSelectedItem(Spinner spinner, String msg) {
        TextView errorText;
        if (spinner.getSelectedItem() == null) { // no item to be selected
            Toast.makeText(spinner.getContext(), "Please select " + msg, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            String spItem = spinner.getSelectedItem().toString().trim();
            if (spItem.equals(msg)) {

                errorText = (TextView) spinner.getSelectedView();
                if (errorText != null) {
                    errorText.setError("");
                }
                spinner.requestFocus();
                spinner.getParent().requestChildFocus(spinner, spinner);

                return false;

            }
        }

        return true;
    }

    /**
     * Returns true when the selection is not at placeholderPosition, so pass the placeholder's
     * index.
     */
    public static boolean getSelectedItemPosition(Spinner spinner, int placeholderPosition) {
        return spinner.getSelectedItemPosition() != placeholderPosition;
    }

    /**
     * -1 is what RadioGroup reports when no button is checked.
     */
    public static boolean getCheckedRadioButtonId(RadioGroup radioGroup) {
        return radioGroup.getCheckedRadioButtonId() != -1;
    }

    public static boolean isChecked(CheckBox checkBox) {
        if (checkBox.isChecked())
            checkBox.setError(null);
        if (!checkBox.isChecked()) {
            checkBox.setError(REQUIRED_MSG);
            return false;
        } else
            return true;
    }

    /**
     * Compares the trimmed length exactly, so with length 10 the text " 98765 " trims to 5
     * characters and fails.
     */
    public static boolean hasTextLength(EditText editText, String msg, int length) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() != length) {
            editText.setError(msg);
            return false;
        }
        return true;
    }

    /**
     * Whitespace-only text counts as empty; on failure the field gets Required and focus.
     */
    public static boolean hasText(EditText editText) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means is empty
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            editText.requestFocus();
            editText.getParent().requestChildFocus(editText, editText);

            return false;
        }

        return true;
    }

    /**
     * Returns false only for text that parses as a double equal to zero, e.g. 0, 0.0 or -0. It
     * sets no error, and blank or unparsable text passes.
     */
    public static boolean hasTextZero(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() > 0) {
            try {
                double value = Double.parseDouble(text);
                if (value == 0) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * Like the single-argument form, but uses msg for the error and also shows it in a Snackbar
     * anchored to the field.
     */
    public static boolean hasText(EditText editText, String msg) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means is empty
        if (text.length() == 0) {
            editText.setError(msg);
            editText.requestFocus();
            editText.getParent().requestChildFocus(editText, editText);
            Snackbar.make(editText, msg, Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Any trimmed length other than 7 fails, and inner spaces still count, so " AB 1234 " trims to
     * 7 characters and passes.
     */
    public static boolean hasTextRoadCode(EditText editText) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // the road code must be exactly 7 characters long
        if (text.length() == 0 || text.length() < 7 || text.length() > 7) {
            editText.setError(REQUIRED_MSG);
            return false;
        }

        return true;
    }

    /**
     * Accepts letters and spaces only, checked after trimming, e.g. "abc def" passes and "abc1"
     * fails.
     */
    public static boolean isName(EditText editText, boolean required) {
        return isValid(editText, NAME_REGEX, NAME_MSG, required);
    }

    /**
     * When required is false the method returns true without applying the regex. Otherwise
     * Pattern.matches must match the whole trimmed text.
     */
    public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (required && !hasText(editText)) return false;

        if (required && !Pattern.matches(regex, text)) {
            editText.setError(errMsg);
            return false;
        }

        return true;
    }

}
