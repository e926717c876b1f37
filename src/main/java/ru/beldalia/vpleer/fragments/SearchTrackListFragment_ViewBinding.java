/*
 * Connects SearchTrackListFragment to its layout: the constructor looks up each of the five views
 * by id and stores it in the matching fragment field, and unbind clears those fields again.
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

public class SearchTrackListFragment_ViewBinding implements Unbinder {
  private SearchTrackListFragment target;

  @UiThread
  public SearchTrackListFragment_ViewBinding(SearchTrackListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.recyclerTypes = Utils.findRequiredViewAsType(source, R.id.recycler_types, "field 'recyclerTypes'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.textEmpty = Utils.findRequiredViewAsType(source, R.id.item_empty, "field 'textEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTrackListFragment target = this.target;
    // Unbinding twice is rejected with IllegalStateException; the target reference is dropped
    // before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.recyclerTypes = null;
    target.searchView = null;
    target.refreshLayout = null;
    target.textEmpty = null;
  }
}
