/*
 * TextView drawn as a wheel that accepts one spin. The first tap picks a sector, tells the
 * listener the spin began, rotates for two seconds and then reports the sector. Later taps are
 * ignored. The listener must be set before the first tap.
 */
package ru.beldalia.vpleer.menus.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

import ru.beldalia.vpleer.R;

/**
 * The wheel: shows the balance; a tap spins it once and reports the sector it stops on, from 1
 * to SECTORS.
 */
public class GiftBox extends TextView {

    public static final int SECTORS = 8;

    public interface ILuckySpinListener {
        void onSpinStart();

        void onLuckySpin(int result);
    }

    private ILuckySpinListener listener;
    /**
     * Once true it stays true for this view, which blocks further spins and drops the tap hint.
     */
    private boolean spun;

    public GiftBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.wheel_background);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin();
            }
        });
    }

    public void setLuckySpinListener(ILuckySpinListener listener) {
        this.listener = listener;
    }

    public void setCoinsCount(int coins) {
        // The hint disappears only when this is called again after a spin.
        setText("Баллы: " + coins + (spun ? "" : "\nНажмите, чтобы крутить"));
    }

    private void spin() {
        if (spun) {
            return;
        }
        spun = true;
        // nextInt(8) gives 0 to 7, so result runs from 1 to 8.
        final int result = new Random().nextInt(SECTORS) + 1;
        listener.onSpinStart();
        // Some whole turns, then the sector's place.
        animate().rotation(3 * 360 + result * 360f / SECTORS).setDuration(2000).withEndAction(new Runnable() {
            @Override
            public void run() {
                listener.onLuckySpin(result);
            }
        }).start();
    }
}
