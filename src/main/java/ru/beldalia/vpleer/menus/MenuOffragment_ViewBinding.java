/*
 * Wires MenuOffragment to its inflated layout: the constructor looks up the timer text and the
 * four clickable items, storing the text in the fragment and keeping each item view here so unbind
 * can later detach its listener. A missing view makes the lookup throw at bind time. Click
 * handling goes through debouncing listeners that forward to the fragment's purchase and
 * navigation methods.
 */
package ru.beldalia.vpleer.menus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;

public class MenuOffragment_ViewBinding implements Unbinder {
  private MenuOffragment target;

  private View item30View;
  private View item7View;
  private View item2View;
  private View getCoinsView;

  @UiThread
  public MenuOffragment_ViewBinding(final MenuOffragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, using the
    // quoted label in the message.
    target.textOfTimer = Utils.findRequiredViewAsType(source, R.id.item_of_timer, "field 'textOfTimer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_30days_of, "method 'item30'");
    item30View = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a double tap
    // cannot charge coins twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.item30();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_7days_of, "method 'item7'");
    item7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.item7();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_2days_of, "method 'item2'");
    item2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.item2();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_get_coins, "method 'getCoinsFragment'");
    getCoinsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCoinsFragment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuOffragment target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textOfTimer = null;

    // Listeners are removed so the views no longer hold references to the fragment after
    // unbinding.
    item30View.setOnClickListener(null);
    item30View = null;
    item7View.setOnClickListener(null);
    item7View = null;
    item2View.setOnClickListener(null);
    item2View = null;
    getCoinsView.setOnClickListener(null);
    getCoinsView = null;
  }
}
