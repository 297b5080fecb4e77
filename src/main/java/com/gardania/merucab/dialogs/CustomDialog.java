/*
 * Title-less dialog that shows a caller-supplied view over a dimmed background and ignores the
 * back button unless made cancellable.
 */
package com.gardania.merucab.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.gardania.merucab.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View contentView) {
        super(context, R.style.Dialog);
        // The title feature must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 0.85 darkens the window behind heavily, on a scale from 0 (none) to 1 (black).
        getWindow().getAttributes().dimAmount = 0.85f;
        setContentView(contentView);

    }

    /**
     * Stays false for the two-argument constructor, so that dialog cannot be dismissed with back.
     */
    boolean cancellable = false;

    @Override
    public void onBackPressed() {
        if (cancellable) {
            super.onBackPressed();
        }

    }

    public CustomDialog(Context context, View contentView, int layoutWidth,
                        int layoutHeight) {
        // Passes true, so this form can be dismissed with back.
        this(context, contentView, layoutWidth, layoutHeight, true);
        getWindow().getAttributes().dimAmount = 0.85f;
    }

    public CustomDialog(Context context, View contentView, int layoutWidth,
                        int layoutHeight, boolean cancellable) {
        super(context, R.style.Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layoutWidth,
                layoutHeight);
        setContentView(contentView, params);
        this.cancellable = cancellable;
        getWindow().getAttributes().dimAmount = 0.85f;

    }

    public CustomDialog(Context context, View contentView, int layoutWidth,
                        int layoutHeight, boolean cancellable, boolean fullScreen) {
        // Uses the full-screen style instead of the regular one; otherwise it is set up like the
        // five-argument constructor.
        super(context, R.style.DialogFullScreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layoutWidth,
                layoutHeight);
        setContentView(contentView, params);
        this.cancellable = cancellable;
        getWindow().getAttributes().dimAmount = 0.85f;
    }
}
