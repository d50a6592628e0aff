// Stand-in for appcompat-v7's SearchView, which no registry here serves: the framework's
// SearchView under the appcompat name, so menus and code that name it get a working search box.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

	/**
	 * Has only the Context constructor, unlike appcompat's SearchView, so it cannot be inflated
	 * from a layout.
	 */
	public SearchView(Context context) {
		super(context);
	}
}
