/*
 * Fills EditActivity's edit field and two buttons from its inflated layout, and clears them again
 * on unbind. ButterKnife.bind in setupViews finds and runs this class.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the edit field and the two buttons of EditActivity; unbind may run only once.
 */
public class EditActivity_ViewBinding implements Unbinder {
    private EditActivity target;

    @UiThread
    public EditActivity_ViewBinding(EditActivity editActivity) {
        // Looks views up from the window's decor view, so the layout must already be attached;
        // setupViews adds it to midLayout before binding.
        this(editActivity, editActivity.getWindow().getDecorView());
    }

    @UiThread
    public EditActivity_ViewBinding(EditActivity editActivity, View view) {
        this.target = editActivity;
        // Each lookup throws if the id is absent or the view is not of the expected type, so a
        // layout change shows up when the screen opens.
        editActivity.etEdit = Utils.findRequiredViewAsType(view, R.id.etEdit, "field 'etEdit'", EditText.class);
        editActivity.submit = Utils.findRequiredViewAsType(view, R.id.submit, "field 'submit'", Button.class);
        editActivity.cancel = Utils.findRequiredViewAsType(view, R.id.cancel, "field 'cancel'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditActivity editActivity = this.target;
        // The first unbind nulls target and the three fields. A second call finds target null and
        // throws.
        if (editActivity != null) {
            this.target = null;
            editActivity.etEdit = null;
            editActivity.submit = null;
            editActivity.cancel = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
