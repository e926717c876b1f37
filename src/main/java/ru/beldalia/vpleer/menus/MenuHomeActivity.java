/*
 * Hosts the menu screens in content_frame, starting with HomeMenuFragment, and reports a "menu"
 * analytics event whenever the activity is created.
 */
package ru.beldalia.vpleer.menus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.yandex.metrica.YandexMetrica;

import ru.beldalia.vpleer.R;

public class MenuHomeActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_home);
        // Only on the first creation; on recreation the restored fragment stays in content_frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeMenuFragment()).commit();
        }
        // This runs on every onCreate, including recreation after a configuration change, so those
        // events count as well.
        YandexMetrica.reportEvent("menu");
    }
}
