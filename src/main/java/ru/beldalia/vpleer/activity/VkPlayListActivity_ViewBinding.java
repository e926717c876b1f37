/*
 * Binds the eleven views of VkPlayListActivity's layout to its fields, looking each id up under
 * the window's decor view or under a given root. No click handlers are set here; the activity
 * attaches its own listeners in initPlayerUi after binding. unbind clears every field and the
 * target reference, and a second call throws IllegalStateException.
 */
package ru.beldalia.vpleer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;

public class VkPlayListActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private VkPlayListActivity target;

  @UiThread
  public VkPlayListActivity_ViewBinding(VkPlayListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VkPlayListActivity_ViewBinding(VkPlayListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or its view is not of the given class, and the
    // description string names the field in the error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'seekBar'", SeekBar.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
    target.buttonPlayPause = Utils.findRequiredViewAsType(source, R.id.button_play_pause, "field 'buttonPlayPause'", ImageView.class);
    target.buttoNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'buttoNext'", ImageView.class);
    target.buttoPrev = Utils.findRequiredViewAsType(source, R.id.button_prev, "field 'buttoPrev'", ImageView.class);
    target.buttonRepeat = Utils.findRequiredViewAsType(source, R.id.button_repeat, "field 'buttonRepeat'", ImageView.class);
    target.layoutPlauer = Utils.findRequiredViewAsType(source, R.id.layout_player, "field 'layoutPlauer'", FrameLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout_green, "field 'layout'", LinearLayout.class);
    target.textEmpty = Utils.findRequiredViewAsType(source, R.id.item_empty, "field 'textEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before its fields, so the binding keeps no activity reference
    // afterwards.
    VkPlayListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.seekBar = null;
    target.textTitle = null;
    target.buttonPlayPause = null;
    target.buttoNext = null;
    target.buttoPrev = null;
    target.buttonRepeat = null;
    target.layoutPlauer = null;
    target.layout = null;
    target.textEmpty = null;
  }
}
