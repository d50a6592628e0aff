package com.brirotec.drolle;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

/**
 * The dialog's image loader: shows images through ImageLoadervedio2.
 */
public class ImageLoaderVolley {
	private final ImageLoadervedio2 loader;

	private ImageLoaderVolley(FragmentActivity activity) {
		loader = new ImageLoadervedio2(activity);
	}

	/**
	 * resources is not used; every call builds a new loader with its own memory cache.
	 */
	public static ImageLoaderVolley getImageLoader(FragmentActivity activity, Resources resources) {
		return new ImageLoaderVolley(activity);
	}

	/** Shows url's image; until it is there, ImageLoadervedio2's placeholder stands for placeholderRes. */
	public void get(String url, ImageView view, int placeholderRes) {
		// placeholderRes is not passed on.
		loader.DisplayImage(url, view);
	}
}
