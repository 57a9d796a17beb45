/*
 * Options dialog whose layout holds one text field, with an optional hint, an optional length
 * limit and an action button that calls the caller's listener. Both constructors add a cancel
 * button, and the action button hides itself when its title is empty.
 */
package com.zallalio.vbtm.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.OptionsDialog;
import com.zallalio.vbtm.R;

public class InputDialog extends OptionsDialog {

    private final EditText inputField;

    public InputDialog(Context context) {
        this(context, R.drawable.ic_info, R.string.info, 0);
    }

    public InputDialog(Context context, int icon, int title, int hint) {
        super(context, R.layout.dialog_input, icon, title, hint, null);
        inputField = (EditText) findViewById(R.id.editText);
        // The hint is a string resource id, and 0, which the one-argument constructor passes,
        // leaves the layout's own hint in place.
        if (hint > 0) {
            inputField.setHint(hint);
        }
        setNegativeButton(R.string.cancel, null);
    }

    public EditText getInputField() {
        return inputField;
    }

    public OptionsDialog setActionButton(int title, View.OnClickListener listener) {
        return setActionButton(getContext().getString(title), listener);
    }
    
    public OptionsDialog setActionButton(String title, View.OnClickListener listener) {
    	actionButton.setText(title);
        // The wrapper only forwards the click, so the dialog stays open unless the caller's
        // listener closes it.
        actionButton.setOnClickListener(new InputDialogClickListener(this, listener));
        if (CommonUtils.isEmptyString(title)) {
        	actionButton.setVisibility(View.GONE);
        } else {
        	actionButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void setMaxLength(int length) {
        // Replaces any filters already on the field with this single length limit.
        inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }
    
}
