package com.brirotec.drolle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

/**
 * Plays a video in the standalone player.
 */
public class StandalonePlayerDemoActivity {
	private Context context;

	public StandalonePlayerDemoActivity(Context context) {
		this.context = context;
	}

	/** Starts the player intent for videoId when an activity can take it. */
	public void Play(String videoId) {
		// context must be an Activity, or this cast throws ClassCastException.
		Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context, DeveloperKey.DEVELOPER_KEY,
				videoId);
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
		// With no activity for the intent nothing happens, and startActivity is not reached, where
		// it would throw.
		if (resolveInfo != null && !resolveInfo.isEmpty())
			context.startActivity(intent);
	}
}
