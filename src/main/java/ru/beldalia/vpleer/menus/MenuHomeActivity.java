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
        // This runs on every onCreate, including recreation, so a restored fragment in
        // content_frame is replaced with a new HomeMenuFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeMenuFragment()).commit();
        YandexMetrica.reportEvent("menu");
    }
}
