/*
 * BaseDialog whose message is tinted with colorAccent, applied after the superclass has found
 * textMessage.
 */
package ru.beldalia.vpleer.menus.gift.widget;

import android.content.Context;

import ru.beldalia.vpleer.R;

/**
 * Tells of a prize.
 */
public class WheelCompleteDialog extends BaseDialog {
    public WheelCompleteDialog(Context context, String message, ClickListener listener) {
        super(context, message, listener);
        textMessage.setTextColor(context.getResources().getColor(R.color.colorAccent));
    }
}
