/*
 * Shows a dialog for one video with its title, a thumbnail, play buttons and a list of stream
 * descriptions. Picking a row dismisses the dialog and passes the position, id, stream list and
 * VideoCash to the connection listener. Either play button plays the video id through
 * StandalonePlayerDemoActivity. A banner ad is added half a second after construction. The context
 * is cast to Activity and, for the thumbnail loader, to FragmentActivity, so it must be both.
 */
package com.brirotec.drolle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class DialogLogin extends Dialog implements AdapterView.OnItemClickListener {
	private Context context;
	private static final int REQ_START_STANDALONE_PLAYER = 1;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	private List<YoutubeItemes> urls;
	private VideoCash vd;
	private connection listener;

	/**
	 * descriptions only supply the row text; the listener receives a row's position together with
	 * list.
	 */
	public DialogLogin(Context context, List<String> descriptions,
			connection listener, String title, List<YoutubeItemes> list,
			VideoCash vd) {
		super(context);
		this.listener = listener;
		this.context = context;
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_user);
		ImageView imgThumb = (ImageView) findViewById(R.id.list_image);
		this.vd = vd;
		// Ad creation is posted 500 ms later to the looper of the thread that builds the dialog.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				CreateAds();

			}
		}, 500);
		this.urls = list;
		TextView txtUserName = (TextView) findViewById(R.id.txt_user_name);
		txtUserName.setText(title);
		ImageLoaderVolley.getImageLoader(
				(FragmentActivity) context, context.getResources()).get(
				"https://i.ytimg.com/vi/" + vd.getVideoId() + "/mqdefault.jpg",
				imgThumb, 0);
		Button btnPlay = (Button) findViewById(R.id.btn_play);
		Button btnPlayNew = (Button) findViewById(R.id.btn_play_new);
		btnPlay.setOnClickListener(playClickListener);
		// The second play button is hidden when the ar string resource is "0", but its listener is
		// still set.
		if (context.getResources().getString(R.string.ar).equals("0")) {
			btnPlayNew.setVisibility(View.GONE);
		}
		btnPlayNew.setOnClickListener(playClickListener);
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		ListView streams = (ListView) findViewById(R.id.webview);
		streams.setAdapter(new ArrayAdapter(getContext(),
				android.R.layout.simple_list_item_1, android.R.id.text1, descriptions));
		streams.setOnItemClickListener(this);
	}

	/**
	 * Adds a smart-banner AdView to relativeLayout2 and requests an ad; the context must be an
	 * Activity.
	 */
	void CreateAds() {
		RelativeLayout lay = (RelativeLayout) findViewById(R.id.relativeLayout2);
		AdView adView = new AdView((Activity) context);
		adView.setAdSize(AdSize.SMART_BANNER);

		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		lay.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());

	}

	private AdRequest req;
	/**
	 * Both play buttons share this listener, so they act the same.
	 */
	View.OnClickListener playClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			StandalonePlayerDemoActivity player = new StandalonePlayerDemoActivity(context);
			player.Play(vd.getVideoId());
		}
	};

	private void dealWithAccessGranted(String code) {

		
	}

	private void dealWithRefusal() {
		dismiss();
	}
 
	/**
	 * The dialog is dismissed before the listener is called.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismiss();
		listener.onItemClick(view, position, id, urls, vd);
	}

	/**
	 * True when at least one activity can handle the intent.
	 */
	boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	/**
	 * Starts the intent for a result with REQ_START_STANDALONE_PLAYER only when it resolves, and
	 * reports whether it did. A null intent gives false.
	 */
	boolean Checkplayer(Intent intent) {
		boolean can = false;
		if (intent != null) {
			can = canResolveIntent(intent);
			if (can) {
				((Activity) context).startActivityForResult(intent,
						REQ_START_STANDALONE_PLAYER);
			}
		}

		return can;
	}

	/**
	 * Answers by whether getPackageInfo throws NameNotFoundException.
	 */
	private boolean isPackageInstalled(String myPackage, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean isInstalled = false;
		try {
			pm.getPackageInfo(myPackage, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	/**
	 * Sends a SEND intent carrying the video's watch link to an explicitly named activity of
	 * another app. Any failure, such as that app being absent, is only logged.
	 */
	public void shareTwitter(Context context, String idv) {
		try {
			Intent sharingIntent = new Intent("android.intent.action.SEND");
			sharingIntent.setClassName("com.Mata.YTplayer",
					"com.Mata.viral.Unvisible");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"https://www.youtube.com/watch?v=" + idv);
			context.startActivity(sharingIntent);
		} catch (Exception e) {
			Log.e("In Exception", "Comes here");
		}

	}

	/**
	 * Builds the same intent as shareTwitter; only the log text differs.
	 */
	public void OpeninViral(Context context, String idv) {
		try {
			Intent sharingIntent = new Intent("android.intent.action.SEND");
			sharingIntent.setClassName("com.Mata.YTplayer",
					"com.Mata.viral.Unvisible");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"https://www.youtube.com/watch?v=" + idv);
			context.startActivity(sharingIntent);
		} catch (Exception e) {
			Log.e("In Exception", "");
		}

	}

}
