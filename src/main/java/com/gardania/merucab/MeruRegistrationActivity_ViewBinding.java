/*
 * Binds MeruRegistrationActivity's four view fields by id and clears them on unbind. The
 * one-argument constructor searches the activity's decor view, so it needs setContentView first.
 * Each lookup uses findRequiredViewAsType, which fails when an id is missing or the view has
 * another type. unbind nulls target before clearing fields, so a second call throws
 * IllegalStateException.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeruRegistrationActivity_ViewBinding implements Unbinder {
  private MeruRegistrationActivity target;

  @UiThread
  public MeruRegistrationActivity_ViewBinding(MeruRegistrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    MeruRegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
    target.register = null;
    target.tvTnC = null;
  }

  @UiThread
  public MeruRegistrationActivity_ViewBinding(MeruRegistrationActivity target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.etName, "field 'name'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'email'", EditText.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", Button.class);
    target.tvTnC = Utils.findRequiredViewAsType(source, R.id.tvTnC, "field 'tvTnC'", TextView.class);
  }
}
