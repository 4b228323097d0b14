/*
 * Wires SettingDialog's views to its fields and click handling, in the form ButterKnife generates
 * for a bound class. The constructor looks each view up by id in the dialog's decor view, stores
 * it in the dialog's package-visible field, keeps its own reference to each clickable view, and
 * attaches a debouncing listener that forwards to SettingDialog.onClick. unbind reverses this
 * once: it nulls the dialog's fields, detaches the listeners and drops its own references.
 */
package com.evdador.textospeech.txt;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdador.textospeech.R;

public class SettingDialog_ViewBinding implements Unbinder {
  /**
   * Dialog being bound; unbind sets this to null, which marks the binding as cleared.
   */
  private SettingDialog target;

  /**
   * Kept apart from the dialog's fields so unbind can still detach listeners after those fields
   * are nulled.
   */
  private View subtractView;

  private View addView;

  private View bgDefaultView;

  private View bg1View;

  private View bg2View;

  private View bg3View;

  private View bg4View;

  private View optionAClickView;

  private View optionBClickView;

  public SettingDialog_ViewBinding(SettingDialog target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SettingDialog_ViewBinding(final SettingDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in its message, when the id is absent
    // from the layout, so every listed view must exist.
    view = Utils.findRequiredView(source, R.id.tv_subtract, "field 'tv_subtract' and method 'onClick'");
    target.tv_subtract = Utils.castView(view, R.id.tv_subtract, "field 'tv_subtract'", TextView.class);
    subtractView = view;
    // The debouncing wrapper drops a click that arrives before the previous one's re-enable has
    // run on the main thread, so rapid repeat taps do not all reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_size only displays the size, so it is bound without a listener.
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'onClick'");
    target.tv_add = Utils.castView(view, R.id.tv_add, "field 'tv_add'", TextView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg_default, "field 'iv_bg_default' and method 'onClick'");
    target.iv_bg_default = Utils.castView(view, R.id.iv_bg_default, "field 'iv_bg_default'", CircleImageView.class);
    bgDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg_1, "field 'iv_bg1' and method 'onClick'");
    target.iv_bg1 = Utils.castView(view, R.id.iv_bg_1, "field 'iv_bg1'", CircleImageView.class);
    bg1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg_2, "field 'iv_bg2' and method 'onClick'");
    target.iv_bg2 = Utils.castView(view, R.id.iv_bg_2, "field 'iv_bg2'", CircleImageView.class);
    bg2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg_3, "field 'iv_bg3' and method 'onClick'");
    target.iv_bg3 = Utils.castView(view, R.id.iv_bg_3, "field 'iv_bg3'", CircleImageView.class);
    bg3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg_4, "field 'iv_bg4' and method 'onClick'");
    target.iv_bg4 = Utils.castView(view, R.id.iv_bg_4, "field 'iv_bg4'", CircleImageView.class);
    bg4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Id a goes to optionAView and id b to optionBView; onClick opens a dialog passing 3 for a and
    // 1 for b.
    view = Utils.findRequiredView(source, R.id.a, "field 'a' and method 'onClick'");
    target.optionAView = Utils.castView(view, R.id.a, "field 'a'", TextView.class);
    optionAClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.b, "field 'b' and method 'onClick'");
    target.optionBView = Utils.castView(view, R.id.b, "field 'b'", TextView.class);
    optionBClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingDialog target = this.target;
    // A second unbind fails at once instead of working on references already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first; the listeners below are still reachable because they are detached
    // through this class's own view references.
    target.tv_subtract = null;
    target.tv_size = null;
    target.tv_add = null;
    target.iv_bg_default = null;
    target.iv_bg1 = null;
    target.iv_bg2 = null;
    target.iv_bg3 = null;
    target.iv_bg4 = null;
    target.optionAView = null;
    target.optionBView = null;

    // Removing each listener drops its hold on target, so the views no longer lead back to the
    // dialog through this binding.
    subtractView.setOnClickListener(null);
    subtractView = null;
    addView.setOnClickListener(null);
    addView = null;
    bgDefaultView.setOnClickListener(null);
    bgDefaultView = null;
    bg1View.setOnClickListener(null);
    bg1View = null;
    bg2View.setOnClickListener(null);
    bg2View = null;
    bg3View.setOnClickListener(null);
    bg3View = null;
    bg4View.setOnClickListener(null);
    bg4View = null;
    optionAClickView.setOnClickListener(null);
    optionAClickView = null;
    optionBClickView.setOnClickListener(null);
    optionBClickView = null;
  }
}
