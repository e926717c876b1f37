/*
 * Fills TrackListFragment's four view fields from the inflated layout by id, and unbind sets them
 * back to null.
 */
package ru.beldalia.vpleer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;

public class TrackListFragment_ViewBinding implements Unbinder {
  private TrackListFragment target;

  @UiThread
  public TrackListFragment_ViewBinding(TrackListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // field text names it in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.textEmpty = Utils.findRequiredViewAsType(source, R.id.item_empty, "field 'textEmpty'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackListFragment target = this.target;
    // A second unbind throws. The target reference is cleared first, then the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.textEmpty = null;
    target.searchView = null;
  }
}
