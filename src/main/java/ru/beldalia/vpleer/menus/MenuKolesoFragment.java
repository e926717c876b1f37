/*
 * Shows the wheel introduction screen, whose single start button replaces it in content_frame with
 * MenuRouletteFragment; the click is wired by MenuKolesoFragment_ViewBinding during
 * ButterKnife.bind in onCreateView.
 */
package ru.beldalia.vpleer.menus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.beldalia.vpleer.R;

public class MenuKolesoFragment extends BaseMenuFragment {

    @OnClick(R.id.item_start)
    public void start() {
        // No back-stack entry is added, so back navigation does not bring this screen back.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MenuRouletteFragment()).commit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_koleso_menu, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

}
