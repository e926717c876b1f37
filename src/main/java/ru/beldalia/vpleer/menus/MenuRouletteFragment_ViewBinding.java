/*
 * Binds the roulette fragment's GiftBox field from the inflated view and clears it again on
 * unbind; there are no click bindings to release.
 */
package ru.beldalia.vpleer.menus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.menus.gift.widget.GiftBox;

public class MenuRouletteFragment_ViewBinding implements Unbinder {
  private MenuRouletteFragment target;

  @UiThread
  public MenuRouletteFragment_ViewBinding(MenuRouletteFragment target, View source) {
    this.target = target;

    // Throws at bind time if the view is missing or is not a GiftBox.
    target.giftBox = Utils.findRequiredViewAsType(source, R.id.gift_box, "field 'giftBox'", GiftBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuRouletteFragment target = this.target;
    // Calling unbind twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftBox = null;
  }
}
