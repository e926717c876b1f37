/*
 * Connects a TrackAdapter.ViewHolder to the views of a track row. The constructor looks up each of
 * the twelve views by id, checks its type and writes it into the matching holder field. unbind
 * sets every field back to null, so the holder stops referencing the row's views. The views fall
 * into two groups: the track part (title, artist, cover image, "more" and mode icons) and the
 * native block (two layouts, title, description, image, install button and rating bar).
 */
package ru.beldalia.vpleer.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;

public class TrackAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrackAdapter.ViewHolder target;

  @UiThread
  public TrackAdapter$ViewHolder_ViewBinding(TrackAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an error that names the field, such as "field 'textView'",
    // when the row has no view with that id or the view has another type.
    target.textView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textView'", TextView.class);
    target.imageMore = Utils.findRequiredViewAsType(source, R.id.item_more, "field 'imageMore'", ImageView.class);
    target.imageMode = Utils.findRequiredViewAsType(source, R.id.item_mode, "field 'imageMode'", ImageView.class);
    target.textArtist = Utils.findRequiredViewAsType(source, R.id.item_artist, "field 'textArtist'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", ImageView.class);
    // The native views are bound like the others, although TrackAdapter hides both native layouts
    // on every bind.
    target.layoutNative = Utils.findRequiredViewAsType(source, R.id.item_native, "field 'layoutNative'", LinearLayout.class);
    target.layoutNativeBase = Utils.findRequiredViewAsType(source, R.id.item_native_base, "field 'layoutNativeBase'", LinearLayout.class);
    target.textTitleNative = Utils.findRequiredViewAsType(source, R.id.item_title_native, "field 'textTitleNative'", TextView.class);
    target.textDescNative = Utils.findRequiredViewAsType(source, R.id.item_desc_native, "field 'textDescNative'", TextView.class);
    target.imageNative = Utils.findRequiredViewAsType(source, R.id.item_image_native, "field 'imageNative'", ImageView.class);
    target.buttonInstall = Utils.findRequiredViewAsType(source, R.id.item_install_native, "field 'buttonInstall'", Button.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.item_rating_native, "field 'ratingBar'", RatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackAdapter.ViewHolder target = this.target;
    // Guards against a double unbind: the first call nulls target, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.imageMore = null;
    target.imageMode = null;
    target.textArtist = null;
    target.imageView = null;
    target.layoutNative = null;
    target.layoutNativeBase = null;
    target.textTitleNative = null;
    target.textDescNative = null;
    target.imageNative = null;
    target.buttonInstall = null;
    target.ratingBar = null;
  }
}
