/*
 * Gives menu fragments shared state kept in the default SharedPreferences. On activity creation it
 * loads the preferences and finishes the host activity when Connected.isConnected reports false.
 * It reads and writes a coin count under "coins". createEnableTimer shows the time left until the
 * "disable_time" deadline in a TextView and re-posts itself every second. The TextView is
 * remembered, so onStart can restart the tick and onStop removes the pending one.
 */
package ru.beldalia.vpleer.menus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import ru.beldalia.vpleer.classes.Connected;

public class BaseMenuFragment extends Fragment {

    /**
     * Assigned in onActivityCreated; the coin and timer methods dereference it, so calling them
     * before that point throws NullPointerException.
     */
    public SharedPreferences preferences;
    private TextView textView;
    private Handler handler = new Handler();
    /**
     * Each run re-enters createEnableTimer with the remembered textView, which posts the next run
     * only while time remains.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            createEnableTimer(textView);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (!Connected.isConnected(getActivity())){
            getActivity().finish();
        }



    }



    public int getCoins(){
        return preferences.getInt("coins", 0);
    }

    public void addCoins(int coins){
        // Read-modify-write: with 3 stored, addCoins(5) stores 8; apply updates the in-memory
        // value at once, so an immediate getCoins already returns 8.
        preferences.edit().putInt("coins", getCoins() + coins).apply();
    }

    public void setCoins(int coins){
        preferences.edit().putInt("coins", coins).apply();
    }


    public void createEnableTimer(TextView textView) {

        this.textView = textView;

        // disable_time holds an absolute deadline in epoch milliseconds; a missing key reads as 0,
        // which gives a negative difference and takes the else branch.
        long time = preferences.getLong("disable_time", 0) - System.currentTimeMillis();
        if (time > 0) {
            // For time = 90,061,000 ms this gives minutes 1, hours 1 and day 1, producing "Реклама
            // отключена: 1день 1час 1мин"; seconds are dropped, so with under a minute left only
            // the prefix is shown.
            int minutes = (int) ((time / (1000 * 60)) % 60);
            int hours = (int) ((time / (1000 * 60 * 60)) % 24);
            int day = (int) (time / (1000 * 60 * 60 * 24));

            StringBuilder builder = new StringBuilder();
            builder.append("Реклама отключена: ");
            if (day > 0) {
                builder.append(String.valueOf(day));
                // Only exactly one day takes the singular word; every other day count uses the
                // second form.
                if (day == 1) {
                    builder.append("день ");
                } else {
                    builder.append("дней ");
                }
            }

            if (hours > 0) {
                builder.append(String.valueOf(hours));
                builder.append("час ");
            }

            if (minutes > 0) {
                builder.append(String.valueOf(minutes));
                builder.append("мин");
            }
            textView.setText(builder.toString());
            // The next tick is posted only from this branch, so ticking stops by itself once the
            // deadline has passed.
            handler.postDelayed(runnable, 1000);
        }else {
            textView.setText(null);
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // textView is null until createEnableTimer has been called once, so the timer resumes only
        // for a fragment that already showed it.
        if (textView != null){
            createEnableTimer(textView);
        }
    }

    @Override
    public void onStop() {
        // Removes the pending tick while the fragment is stopped; onStart posts it again.
        handler.removeCallbacks(runnable);
        super.onStop();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
