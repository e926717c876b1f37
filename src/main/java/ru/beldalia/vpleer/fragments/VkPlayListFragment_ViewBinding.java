/*
 * Connects VkPlayListFragment's three view fields to views found by id in the inflated layout.
 * ButterKnife.bind creates it, the constructor assigns the fields, and unbind sets them back to
 * null. findRequiredViewAsType fails with an exception when an id is missing from the layout or
 * the view has another type, so the layout must contain all three ids.
 */
package ru.beldalia.vpleer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;

public class VkPlayListFragment_ViewBinding implements Unbinder {
  private VkPlayListFragment target;

  @UiThread
  public VkPlayListFragment_ViewBinding(VkPlayListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.textEmpty = Utils.findRequiredViewAsType(source, R.id.item_empty, "field 'textEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VkPlayListFragment target = this.target;
    // target doubles as the bound flag: the first unbind sets it to null, so a second call throws
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.textEmpty = null;
  }
}
