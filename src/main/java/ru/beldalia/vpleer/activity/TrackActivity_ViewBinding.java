/*
 * Binds the views of TrackActivity's layout to its fields and wires two debounced click handlers,
 * one on the player layout and one on the pay item. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches any given root. Every lookup is a
 * required one, so a missing or mistyped id fails at bind time instead of leaving a null field.
 * unbind nulls the fields, detaches both handlers and may run once per binding; a second call
 * throws.
 */
package ru.beldalia.vpleer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;

public class TrackActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its "already cleared" marker.
   */
  private TrackActivity target;

  /**
   * Kept so unbind can remove the click listener set on the player layout; the activity's own
   * field for the same view is nulled separately.
   */
  private View layoutPlayerView;

  private View payView;

  @UiThread
  public TrackActivity_ViewBinding(TrackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrackActivity_ViewBinding(final TrackActivity target, View source) {
    this.target = target;

    View view;
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'seekBar'", SeekBar.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
    target.buttonPlayPause = Utils.findRequiredViewAsType(source, R.id.button_play_pause, "field 'buttonPlayPause'", ImageView.class);
    target.buttoNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'buttoNext'", ImageView.class);
    target.buttoPrev = Utils.findRequiredViewAsType(source, R.id.button_prev, "field 'buttoPrev'", ImageView.class);
    target.buttonRepeat = Utils.findRequiredViewAsType(source, R.id.button_repeat, "field 'buttonRepeat'", ImageView.class);
    // Looked up as a plain View first because the one view serves both the layoutPlauer field and
    // the click handler, and the listener is set on it whatever its type.
    view = Utils.findRequiredView(source, R.id.layout_player, "field 'layoutPlauer' and method 'startPlayerActivity'");
    target.layoutPlauer = Utils.castView(view, R.id.layout_player, "field 'layoutPlauer'", FrameLayout.class);
    layoutPlayerView = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double tap starts the player
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPlayerActivity();
      }
    });
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout_green, "field 'layout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.switchTheme = Utils.findRequiredViewAsType(source, R.id.switch_theme, "field 'switchTheme'", Switch.class);
    // The pay item is bound only for its click, with no activity field, so payView is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.item_pay, "method 'pay'");
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local so the field can be cleared first, making any later unbind hit
    // the throw.
    TrackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.textTitle = null;
    target.buttonPlayPause = null;
    target.buttoNext = null;
    target.buttoPrev = null;
    target.buttonRepeat = null;
    target.layoutPlauer = null;
    target.layout = null;
    target.toolbar = null;
    target.navigationView = null;
    target.drawer = null;
    target.switchTheme = null;

    // Listeners are removed so the views no longer call back into an activity whose bindings are
    // cleared.
    layoutPlayerView.setOnClickListener(null);
    layoutPlayerView = null;
    payView.setOnClickListener(null);
    payView = null;
  }
}
