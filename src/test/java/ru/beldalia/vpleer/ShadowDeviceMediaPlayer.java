/*
 * A MediaPlayer shadow that keeps all of ShadowMediaPlayer's behaviour except getDuration.
 */
package ru.beldalia.vpleer;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A device's MediaPlayer answers a duration of 0 before it has a source; Robolectric's throws.
 */
@Implements(MediaPlayer.class)
public class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected int getDuration() {
        // While no media info is held, answers 0 and skips the superclass call that would throw.
        return getMediaInfo() == null ? 0 : super.getDuration();
    }
}
