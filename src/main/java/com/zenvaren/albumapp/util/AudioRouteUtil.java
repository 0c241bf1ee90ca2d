/*
 * Switches the audio route between loudspeaker and earpiece through AudioManager, pairing each
 * speakerphone change with an audio mode; setSpeakerMode only dispatches to the enable or disable
 * path.
 */
package com.zenvaren.albumapp.util;

import android.content.Context;
import android.media.AudioManager;

import com.zenvaren.albumapp.common.tools.LogUtil;

public class AudioRouteUtil {


	public static void enableSpeaker(Context ctx) {
		AudioManager audioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(true);
		// The mode is logged before it is changed, so the log shows the previous mode.
		LogUtil.info("audio", "mode:"+audioManager.getMode());
		audioManager.setMode(AudioManager.MODE_RINGTONE);
	}

	public static void setSpeakerMode(Context ctx,boolean isEnable)
	{
		if (isEnable)
		{
			enableSpeaker(ctx);
		}
		else
		{
			disableSpeaker(ctx);
		}
	}

	public static void disableSpeaker(Context ctx) {
		AudioManager audioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(false);
		LogUtil.info("audio", "mode:" + audioManager.getMode());
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	public static void resetAudioMode(Context ctx) {
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// Unlike disableSpeaker, this reset leaves the speakerphone on while returning to
		// MODE_NORMAL.
		audioManager.setSpeakerphoneOn(true);
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

}
