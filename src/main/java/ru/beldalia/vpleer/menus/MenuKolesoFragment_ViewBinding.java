/*
 * Wires MenuKolesoFragment's item_start view to its start method through a debouncing click
 * listener, and keeps the view so unbind can remove that listener. The fragment has no bound
 * fields, so only the click wiring and its removal are done here.
 */
package ru.beldalia.vpleer.menus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;

public class MenuKolesoFragment_ViewBinding implements Unbinder {
  private MenuKolesoFragment target;

  private View startView;

  @UiThread
  public MenuKolesoFragment_ViewBinding(final MenuKolesoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_start, "method 'start'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target marks whether bindings are active: it is set to null below, so a second unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops its reference to the fragment so the view no longer keeps it
    // reachable.
    startView.setOnClickListener(null);
    startView = null;
  }
}
