/*
 * Shows a start item and progress bar for watching a video. Tapping start clears the complete
 * flag, and whenever the fragment next resumes with the flag cleared it shows a cancellation
 * dialog whose button returns to HomeMenuFragment. The flag is the only state linking the click to
 * the resume check.
 */
package ru.beldalia.vpleer.menus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.menus.gift.widget.BaseDialog;
import ru.beldalia.vpleer.menus.gift.widget.WheelFailureDialog;

public class MenuVideoFragment extends BaseMenuFragment {

    @BindView(R.id.item_start)
    TextView textView;
    @BindView(R.id.item_progress)
    ProgressBar progressBar;

    /**
     * Starts true so the first onResume after creation shows no dialog.
     */
    private boolean complete = true;

    public MenuVideoFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_menu,container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume after start was tapped, e.g. returning from another screen.
        if (!complete) {
            new WheelFailureDialog(getContext(),
                    "Просмотр видео отменен",
                    new BaseDialog.ClickListener() {
                        @Override
                        public void onclick(BaseDialog dialog) {
                            dialog.dismiss();
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeMenuFragment()).commit();
                        }
                    }).show();
        }
    }

    /**
     * Only clears the flag; the dialog appears on a later onResume.
     */
    @OnClick(R.id.item_start)
    public void start(){
        complete = false;
    }


}
