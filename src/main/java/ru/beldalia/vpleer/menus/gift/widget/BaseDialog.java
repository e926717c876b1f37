/*
 * Non-cancelable dialog built from dialog_wheel, with a message and one button. The button only
 * calls the listener and passes it the dialog, so the listener decides whether to dismiss it.
 * Subclasses restyle textMessage after this constructor.
 */
package ru.beldalia.vpleer.menus.gift.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ru.beldalia.vpleer.R;

/**
 * A message with one button that calls the listener.
 */
public class BaseDialog extends Dialog {

    public interface ClickListener {
        void onclick(BaseDialog dialog);
    }

    protected TextView textMessage;

    public BaseDialog(Context context, String message, final ClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_wheel);
        // Back and outside taps do nothing, so the button is the only way forward.
        setCancelable(false);
        textMessage = findViewById(R.id.dialog_message);
        textMessage.setText(message);
        findViewById(R.id.dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclick(BaseDialog.this);
            }
        });
    }
}
