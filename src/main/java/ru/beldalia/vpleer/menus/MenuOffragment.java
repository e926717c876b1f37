/*
 * Sells ad-free periods for coins: each of the three price items checks the coin balance held by
 * BaseMenuFragment and either deducts the price and calls disable or shows a not-enough-coins
 * dialog. disable sets up a delayed re-enable, with a JobScheduler job on Lollipop and newer or an
 * RTC alarm broadcast before that. It then stores the expiry time and a false "reklama" flag in
 * the shared preferences and shows a dialog that restarts TrackActivity. A fourth item swaps
 * MenuKolesoFragment into the content frame. The timer text is bound in onCreateView and handed to
 * the base class once the activity exists.
 */
package ru.beldalia.vpleer.menus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarador.android.widget.iosdialog.IOSDialog;

import java.util.concurrent.TimeUnit;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.activity.TrackActivity;

public class MenuOffragment extends BaseMenuFragment {
    @BindView(R.id.item_of_timer)
    TextView textOfTimer;

    public MenuOffragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_off_menu,container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // textOfTimer is bound by ButterKnife in onCreateView, which runs before this callback, so
        // it is non-null here.
        createEnableTimer(textOfTimer);

    }




    /**
     * Costs 100 coins for 30 days; a balance of exactly 100 is accepted because the test is >=,
     * leaving 0.
     */
    @OnClick(R.id.item_30days_of)
    public void item30(){
        if (getCoins() >= 100) {
            setCoins(getCoins() - 100);
            disable(30);
        } else showErrorDialog();
    }

    /**
     * Costs 40 coins for 7 days; for example, a balance of 55 drops to 15 and ads stay off for a
     * week.
     */
    @OnClick(R.id.item_7days_of)
    public void item7(){
        if (getCoins() >= 40) {
            setCoins(getCoins() - 40);
            disable(7);
        } else showErrorDialog();
    }

    /**
     * Costs 15 coins for 2 days, the cheapest option.
     */
    @OnClick(R.id.item_2days_of)
    public void item2      (){
        if (getCoins() >= 15) {
            setCoins(getCoins() - 15);
            disable(2);
        } else showErrorDialog();
    }

    private void showErrorDialog(){
        new IOSDialog.Builder(getActivity())
                .setMessage("Кажется Вам не хватает баллов.")
                .setPositiveButton("Продолжить", null)
                .show();
    }


    /**
     * Assumes the fragment is attached, since every branch calls getActivity(); days sets both the
     * re-enable delay and the stored expiry.
     */
    private void disable(int days) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) getActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Drops any pending job with id 2, so a new purchase restarts the countdown instead of
            // keeping the older deadline.
            jobScheduler.cancel(2);
            ComponentName jobService = new ComponentName(getActivity(), JobEnableReklamaService.class);
            // Minimum latency and override deadline are equal, e.g. 7 days = 604,800,000 ms, so
            // the deadline makes the job run at that time even if the unmetered-network and idle
            // constraints are not met.
            JobInfo job = new JobInfo.Builder(2, jobService)
                    .setMinimumLatency(TimeUnit.DAYS.toMillis(days))
                    .setOverrideDeadline(TimeUnit.DAYS.toMillis(days))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    .setRequiresDeviceIdle(true)
                    .setRequiresCharging(false)
                    .build();
            jobScheduler.schedule(job);
        } else {
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(getActivity().getPackageName()+".enable_coins");
            // Request code 0 and flags 0 give the same PendingIntent on every purchase, so cancel
            // removes the previous alarm before set replaces it.
            PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent,
                    0);
            alarmManager.cancel(pi);
            // RTC does not wake a sleeping device, so the broadcast may arrive only after the
            // device wakes past the target time.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days), pi);
        }

        // The expiry is recomputed here, so it can be a few milliseconds later than the scheduled
        // time above.
        long disableTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days);
        Log.e("tr","disable "+disableTime);
        preferences.edit().putLong("disable_time",disableTime).apply();
        preferences.edit().putBoolean("reklama",false).apply();

        // The dialog is not cancelable, so leaving it means pressing the button, which clears the
        // back stack above TrackActivity and finishes this activity.
        new IOSDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage("Поздравляем! Реклама отключена.")
                .setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), TrackActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                })
                .show();

    }


    @OnClick(R.id.item_get_coins)
    public void getCoinsFragment(){
        // Replaces whatever is in content_frame without adding to the back stack, so Back does not
        // return to this menu.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,new MenuKolesoFragment()).commit();

    }




}
