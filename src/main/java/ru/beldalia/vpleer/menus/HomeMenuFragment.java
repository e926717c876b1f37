/*
 * Builds the menu's home screen. It shows the ad-free countdown through the base class, the coin
 * count, and a reward button whose label counts down to the "disable_time_video" deadline and
 * reads "ПУСК" once it has passed. Click handlers replace the fragment in content_frame or open
 * the store page for the ru.zmusicapp.anna package. On each resume, if that package is now
 * installed and "install_app" is not yet set, the flag is set, 5 coins are added and a dialog is
 * shown. The reward countdown uses its own handler and runnable, separate from the base class's
 * private ones.
 */
package ru.beldalia.vpleer.menus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yandex.metrica.YandexMetrica;

import java.util.Calendar;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.menus.gift.widget.BaseDialog;
import ru.beldalia.vpleer.menus.gift.widget.WheelCompleteDialog;

public class HomeMenuFragment extends BaseMenuFragment {

    /**
     * All six views are assigned by HomeMenuFragment_ViewBinding during ButterKnife.bind in
     * onCreateView.
     */
    @BindView(R.id.item_of_timer) TextView textOfTimer;
    @BindView(R.id.item_coins_count) TextView textCoinsCount;
    @BindView(R.id.item_disable) TextView textDisable;
    @BindView(R.id.item_start_reward) TextView textStartReward;
    @BindView(R.id.item_start_roulette) TextView textStartRoulette;
    @BindView(R.id.layout_install) LinearLayout layoutInstall;


    private Handler handler = new Handler();
    /**
     * Each run recomputes the reward label, and that call posts the next run while time remains.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            createEnableTimer();
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_menu, container, false);
        ButterKnife.bind(this, view);

        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The base timer writes into textOfTimer and keeps it, so BaseMenuFragment.onStart can
        // restart that countdown.
        createEnableTimer(textOfTimer);
        textCoinsCount.setText(String.valueOf(getCoins()));

        // The no-argument overload drives the reward-button countdown, not the base ad-free timer.
        createEnableTimer();

        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int number = calendar.get(Calendar.DAY_OF_MONTH);

        Log.e("tr", "month " + month + " " + number);

        boolean installApp = preferences.getBoolean("install_app", false);
        // Calendar.MONTH is zero-based (0 to 11), so month >= 0 holds in every month and
        // visibility depends on the day and the flag: on the 28th with install_app unset the block
        // is shown, on the 10th it is hidden.
        if (month >=0 && number >=27 && !installApp){
            layoutInstall.setVisibility(View.VISIBLE);
        }else {
            layoutInstall.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, including coming back from the store, and rewards
        // only the first time the package is found.
        boolean installApp = preferences.getBoolean("install_app", false);
        if (appInstalledOrNot() && !installApp){
            layoutInstall.setVisibility(View.GONE);
            // The flag is written before the coins are added, so a later onResume sees it set and
            // does not add another 5.
            preferences.edit().putBoolean("install_app", true).apply();
            addCoins(5);
            new WheelCompleteDialog(getContext(), "Поздравляем! Вы получили 5 баллов", new BaseDialog.ClickListener() {
                @Override
                public void onclick(BaseDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @OnClick(R.id.item_disable)
    public void showOfFragment(){
        // No back-stack entry is added, so back navigation does not restore this fragment.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MenuOffragment()).commit();
    }

    @OnClick(R.id.item_start_roulette)
    public void startRoulette(){
        // Reports the analytics event before the roulette screen replaces this fragment.
        YandexMetrica.reportEvent("Колесо");
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MenuKolesoFragment()).commit();
    }

    @OnClick(R.id.item_start_reward)
    public void startReward(){
        // The label reads "ПУСК" only when createEnableTimer found no time left, so taps during
        // the countdown do nothing.
        if (!textStartReward.getText().toString().contains("ПУСК")) return;
        createEnableTimer();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                new MenuVideoFragment()).commit();


    }

    @OnClick(R.id.item_start_install)
    public void startInstall(){

        try {
            // The market: URI opens an installed store app; if no activity handles it,
            // ActivityNotFoundException triggers the web-page fallback below.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.zmusicapp.anna")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=ru.zmusicapp.anna")));
        }

    }

    private boolean appInstalledOrNot() {
        PackageManager pm = getActivity().getPackageManager();

        try {
            // Presence is decided by whether getPackageInfo throws NameNotFoundException; the
            // returned info itself is not used.
            pm.getPackageInfo("ru.zmusicapp.anna", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }

    }


    public void createEnableTimer(){
        // Uses its own deadline key, disable_time_video, which is independent of the base timer's
        // disable_time.
        long time = this.preferences.getLong("disable_time_video", 0) - System.currentTimeMillis();
        if (time > 0) {
            // For time = 125,500 ms, seconds = 125 % 60 = 5 and minutes = 2, giving "2мин 5сек";
            // minutes are taken modulo 60, so full hours do not appear in the label.
            int seconds = (int) (time / 1000) % 60;
            int minutes = (int) ((time / (1000 * 60)) % 60);

            StringBuilder builder = new StringBuilder();
            if (minutes > 0) {
                builder.append(String.valueOf(minutes));
                builder.append("мин ");
            }

            if (seconds > 0) {
                builder.append(String.valueOf(seconds));
                builder.append("сек");
            }
            textStartReward.setText(builder.toString());
            // The tick repeats every second until time runs out, then the label becomes "ПУСК" and
            // no further run is posted.
            handler.postDelayed(runnable, 1000);
        }else {
            textStartReward.setText("ПУСК");
        }
    }

    @Override
    public void onDestroy() {
        // Ends the reward tick with the fragment.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }



}
