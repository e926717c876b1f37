/*
 * Binds MenuVideoFragment to its layout: the start item is looked up once and used both as the
 * textView field and as the click target that calls start, and the progress bar is bound as a
 * plain field. unbind nulls both fields and removes the click listener, and it can run only once.
 */
package ru.beldalia.vpleer.menus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;

public class MenuVideoFragment_ViewBinding implements Unbinder {
  private MenuVideoFragment target;

  private View textViewView;

  @UiThread
  public MenuVideoFragment_ViewBinding(final MenuVideoFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding, and castView then checks that the
    // view is a TextView.
    view = Utils.findRequiredView(source, R.id.item_start, "field 'textView' and method 'start'");
    target.textView = Utils.castView(view, R.id.item_start, "field 'textView'", TextView.class);
    textViewView = view;
    // Debouncing drops repeated clicks within the same frame; start only sets a flag, so extra
    // calls would change nothing anyway.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuVideoFragment target = this.target;
    // Guards against a second unbind, since target is nulled just after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.progressBar = null;

    // The listener holds the fragment, so it is cleared before the view reference is dropped.
    textViewView.setOnClickListener(null);
    textViewView = null;
  }
}
