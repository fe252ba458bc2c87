/*
 * Releases a finished coming-sound player and clears DeviceInfoUtils.player so the sound can play
 * again.
 */
package com.talrirex.hbls.helper;

import android.media.MediaPlayer;

// 播放完毕后，释放资源
final class ComingSoundCompletion implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        DeviceInfoUtils.player = null;
    }
}
