/*
 * Connects HomeMenuFragment to its layout. The constructor assigns six view fields and attaches
 * debouncing click listeners that call the fragment's showOfFragment, startReward, startRoulette
 * and startInstall. The four clicked views are kept so unbind can detach their listeners along
 * with nulling the fields. A missing id or a view of the wrong type makes the constructor throw.
 */
package ru.beldalia.vpleer.menus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.beldalia.vpleer.R;

public class HomeMenuFragment_ViewBinding implements Unbinder {
  private HomeMenuFragment target;

  /**
   * These references exist only so unbind can remove the listeners it attached.
   */
  private View disableView;

  private View rewardView;

  private View rouletteView;

  private View installView;

  @UiThread
  public HomeMenuFragment_ViewBinding(final HomeMenuFragment target, View source) {
    this.target = target;

    target.textOfTimer = Utils.findRequiredViewAsType(source, R.id.item_of_timer, "field 'textOfTimer'", TextView.class);
    target.textCoinsCount = Utils.findRequiredViewAsType(source, R.id.item_coins_count, "field 'textCoinsCount'", TextView.class);
    View view;
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.item_disable, "field 'textDisable' and method 'showOfFragment'");
    target.textDisable = Utils.castView(view, R.id.item_disable, "field 'textDisable'", TextView.class);
    disableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOfFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_start_reward, "field 'textStartReward' and method 'startReward'");
    target.textStartReward = Utils.castView(view, R.id.item_start_reward, "field 'textStartReward'", TextView.class);
    rewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startReward();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_start_roulette, "field 'textStartRoulette' and method 'startRoulette'");
    target.textStartRoulette = Utils.castView(view, R.id.item_start_roulette, "field 'textStartRoulette'", TextView.class);
    rouletteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRoulette();
      }
    });
    target.layoutInstall = Utils.findRequiredViewAsType(source, R.id.layout_install, "field 'layoutInstall'", LinearLayout.class);
    // item_start_install has a click handler but no matching field in the fragment, so only the
    // listener is attached.
    view = Utils.findRequiredView(source, R.id.item_start_install, "method 'startInstall'");
    installView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startInstall();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMenuFragment target = this.target;
    // After the first unbind, target is null, so a repeated call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textOfTimer = null;
    target.textCoinsCount = null;
    target.textDisable = null;
    target.textStartReward = null;
    target.textStartRoulette = null;
    target.layoutInstall = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the fragment reachable.
    disableView.setOnClickListener(null);
    disableView = null;
    rewardView.setOnClickListener(null);
    rewardView = null;
    rouletteView.setOnClickListener(null);
    rouletteView = null;
    installView.setOnClickListener(null);
    installView = null;
  }
}
