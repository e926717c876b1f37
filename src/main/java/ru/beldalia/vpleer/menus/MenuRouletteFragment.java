/*
 * Hosts the prize wheel: on activity creation it shows the current coin balance in the GiftBox and
 * registers a spin listener. When a spin finishes, the listener picks a coin reward from the
 * result, shows a success or failure dialog whose button returns to HomeMenuFragment, then adds
 * the reward to the balance and refreshes the widget's count. Coins are read and written through
 * the BaseMenuFragment helpers.
 */
package ru.beldalia.vpleer.menus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.menus.gift.widget.BaseDialog;
import ru.beldalia.vpleer.menus.gift.widget.GiftBox;
import ru.beldalia.vpleer.menus.gift.widget.WheelCompleteDialog;
import ru.beldalia.vpleer.menus.gift.widget.WheelFailureDialog;

public class MenuRouletteFragment extends BaseMenuFragment {

    @BindView(R.id.gift_box)
    GiftBox giftBox;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roulete_menu,container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Seeds the widget with the balance before any spin so the count is right on first
        // display.
        giftBox.setCoinsCount(getCoins());
        giftBox.setLuckySpinListener(new GiftBox.ILuckySpinListener() {

            @Override
            public void onSpinStart() {

            }

            /**
             * 1 - 3 балла, чётный результат - 0 баллов, остальные - 1 балл
             */
            @Override
            public void onLuckySpin(int result) {
                // Default reward of 1 applies to odd results other than 1, e.g. 5 gives 1 coin; a
                // negative odd result also lands here because -3 % 2 is -1.
                int newCoins = 1;
                if (result == 1) {
                    newCoins = 3;
                    new WheelCompleteDialog(getContext(),
                            "Поздравляем! Вы получили 3 балла",
                            new BaseDialog.ClickListener() {
                                @Override
                                public void onclick(BaseDialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeMenuFragment()).commit();
                                }
                            }).show();
                } else if (result % 2 == 0) {
                    newCoins = 0;
                    new WheelFailureDialog(getContext(),
                            "Не расстраивайся, повезет в другой раз.",
                            new BaseDialog.ClickListener() {
                                @Override
                                public void onclick(BaseDialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeMenuFragment()).commit();
                                }
                            }).show();
                } else {
                    new WheelCompleteDialog(getContext(),
                            "Поздравляем! Вы получили 1 балл",
                            new BaseDialog.ClickListener() {
                                @Override
                                public void onclick(BaseDialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeMenuFragment()).commit();
                                }
                            }).show();
                }
                // Runs right after show(), which does not wait, so the balance changes before the
                // user closes the dialog; a 0 reward leaves it unchanged.
                addCoins(newCoins);
                // Re-reads the stored balance rather than adding locally, so the widget matches
                // what addCoins saved.
                giftBox.setCoinsCount(getCoins());
            }
        });
    }


}
