/*
 * BaseDialog whose message is tinted with colorIcon, applied after the superclass constructor has
 * set the text.
 */
package ru.beldalia.vpleer.menus.gift.widget;

import android.content.Context;

import ru.beldalia.vpleer.R;

/**
 * Tells of a spin or a video that gave nothing.
 */
public class WheelFailureDialog extends BaseDialog {
    public WheelFailureDialog(Context context, String message, ClickListener listener) {
        super(context, message, listener);
        textMessage.setTextColor(context.getResources().getColor(R.color.colorIcon));
    }
}
