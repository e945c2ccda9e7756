package com.calnevan.alliance.View;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog of the settings screen; it is only created there, never shown.
 */
public class MaterialDialog extends Dialog {

    public MaterialDialog(Context context) {
        super(context);
    }
}
