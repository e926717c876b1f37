/*
 * Connects a PlayListAdapter.ViewHolder to its row views. The constructor looks up the title text
 * and the "more" icon by id and stores them in the holder's fields, and unbind clears those
 * fields. ButterKnife.bind in the holder's constructor creates this binding.
 */
package ru.beldalia.vpleer.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;

public class PlayListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayListAdapter.ViewHolder target;

  @UiThread
  public PlayListAdapter$ViewHolder_ViewBinding(PlayListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textView'", TextView.class);
    target.imageMore = Utils.findRequiredViewAsType(source, R.id.item_more, "field 'imageMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.imageMore = null;
  }
}
