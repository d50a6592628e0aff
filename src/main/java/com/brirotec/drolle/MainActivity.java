/*
 * Hosts the main screen: an action bar with a search view and an overflow submenu, a tabbed
 * ViewPager and an optional banner ad. A submitted or picked query is stored in queryMain and in
 * the recent-suggestion history. notifyDataSetChanged then makes GoogleMusicAdapter rebuild its
 * pages, so the search page is created again with that query. utls.getcount decides whether the
 * downloads tab, the banner and the ads shown on page changes appear. changeColor tints the action
 * bar, cross-fading from its previous background on later calls.
 */
package com.brirotec.drolle;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.CursorWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for query text, suggestion clicks and page changes; these are wired in
 * onCreateOptionsMenu and InitPager.
 */
public class MainActivity extends ActionBarActivity implements
		SearchView.OnSuggestionListener, SearchView.OnQueryTextListener,
		ViewPager.OnPageChangeListener {

	
	private PagerSlidingTabStrip mSwipeyTabs;
	private View layout;
	private SearchView searchView;
	private String[] tabTitles;
	private ViewPager pager;
	private Typeface robotBold;
	private GoogleMusicAdapter adapter;
	private MenuItem searchItem;
	private PlacesAutoCompleteAdapter adapterComplete;
	private SuggestionsDatabase database;
	/**
	 * Last submitted or picked query; the pager adapter reads it each time it creates the search
	 * and history pages.
	 */
	private String queryMain;
	private AdRequest req;
	/**
	 * Background set by the previous changeColor call; it is null until the first call and decides
	 * between setting directly and cross-fading.
	 */
	private Drawable oldBackground = null;
	private int currentColor = 0xFF666666;
	private File cacheDir;
	
	/**
	 * Builds a layer of the solid color over actionbar_bottom and applies it to the action bar and
	 * its split bar; on platforms older than HONEYCOMB only currentColor changes.
	 */
	private void changeColor(int newColor) {
		
	
		   getSupportActionBar().setHomeButtonEnabled(true);
	        getSupportActionBar().setElevation(0);
		currentColor = newColor;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			
			Drawable colorDrawable = new ColorDrawable(newColor);
			Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

			if (oldBackground == null) {

				// Below JELLY_BEAN_MR1 the drawable is not set here; drawableCallback sets it as
				// the background each time the drawable invalidates itself.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					ld.setCallback(drawableCallback);
				} else {
					getSupportActionBar().setBackgroundDrawable(ld);
					getSupportActionBar().setSplitBackgroundDrawable(ld);
				}
			} else {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						oldBackground, ld });

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					td.setCallback(drawableCallback);
				} else {
					getSupportActionBar().setBackgroundDrawable(td);
					getSupportActionBar().setSplitBackgroundDrawable(td);
				}

				// Cross-fades over 200 ms from the previous background to the new layer.
				td.startTransition(200);
			}

			// Kept as the starting layer of the next transition.
			oldBackground = ld;

			
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(true);

		}

		currentColor = newColor;
	}
	/**
	 * Passes key presses straight to SearchView with no change in behavior.
	 */
	class MySearchView extends SearchView {

		 public MySearchView(Context context) {
			 super(context);
		   }

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		   return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);

	    // Same color as the tab strip background set in InitPager, so the action bar and the tabs
	    // match.
	    changeColor(0xFF232E41);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before InitPager and CreateAds, because both look up views from this layout.
		setContentView(R.layout.activity_main);
		utls.app_launched(this);
		
		
		InitPager();
		
		CreateAds();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handled ids return true; ids 7, 8 and 18 are the submenu items added in
		// onCreateOptionsMenu, and any other id goes to the superclass and returns its result.
		switch (item.getItemId()) {

		case 7:
			Intent Email = new Intent(Intent.ACTION_SEND);
			Email.setType("text/email");
			Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			Email.putExtra(Intent.EXTRA_SUBJECT, "dayno");
			Email.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(Email, "Send Feedback:"));
			break;
		case 8:
			// Opens the store listing for this app's own package.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(myAppLinkToMarket);
			break;
		case 9:
			// Exceptions while building or starting the share chooser are swallowed, so the item
			// then does nothing.
			try {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
						R.string.app_name));
				String sAux = "\nLet me recommend you this application\n\n";
				sAux = sAux + "https://play.google.com/store/apps/details?id="
						+ getPackageName() + " \n\n";
				i.putExtra(Intent.EXTRA_TEXT, sAux);
				startActivity(Intent.createChooser(i, "choose one"));
			} catch (Exception e) {
			}

			break;
		case 18:

			 // Clears the query history that onQueryTextSubmit saves, using the same provider
			 // authority and mode.
			 SearchRecentSuggestions suggestions = new
			 SearchRecentSuggestions(this, DictionaryProvider.AUTHORITY, DictionaryProvider.MODE); suggestions.clearHistory();
			

			break;
		

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		getMenuInflater().inflate(R.menu.searchmenu, menu);
		SearchManager searchManager = (SearchManager) this
				.getSystemService(Context.SEARCH_SERVICE);

		searchItem = menu.findItem(R.id.menu_searc);
		searchItem.setIcon(R.drawable.ic_action_search);
	

		searchView = (SearchView)(menu.findItem(R.id.menu_searc).getActionView());

		// A failure to get the searchable info is only logged; the listeners below are still
		// attached.
		try {
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		database = new SuggestionsDatabase(this);

		searchView.setOnQueryTextListener(this);
		adapterComplete = new PlacesAutoCompleteAdapter(this,
				R.layout.itemlistauto, null, new String[] { "Name" },
				new int[] { R.id.text }, database);
		searchView.setOnSuggestionListener(this);
		searchView.setQueryRefinementEnabled(true);
	

		// Overflow submenu with id 80 at order 2; the items added below carry ids matched in
		// onOptionsItemSelected.
		SubMenu subMenu = menu.addSubMenu(Menu.NONE, 80, 2, null);
		searchView.setQueryHint("البحث");
	
		
	        // Keeps the soft keyboard hidden when the menu is built.
	        getWindow().setSoftInputMode(
	        		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		subMenu.add(0, 7, 7, getResources().getString(R.string.Sendfeed));
		subMenu.add(0, 8, 8, getResources().getString(R.string.rate));
		subMenu.add(0, 18, 18, getResources().getString(R.string.more));
		MenuItem subMenuItem = subMenu.getItem();
		subMenuItem
				.setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Created while the activity is built, so work posted by the drawable callback runs on the
	 * main thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Used below JELLY_BEAN_MR1: each invalidation sets the drawable again as the background, so
	 * every step of a transition reaches the action bar.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getSupportActionBar().setBackgroundDrawable(who);
			getSupportActionBar().setSplitBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// The drawable's time is in uptime milliseconds, which is the clock postAtTime
			// expects.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	/**
	 * Returning true stops SearchView from applying its default handling when a suggestion is only
	 * highlighted.
	 */
	public boolean onSuggestionSelect(int position) {
		return true;
	}
	void CreateAds()
	{RelativeLayout 
	lay = (RelativeLayout)findViewById(R.id.relativeLayout2);

	// Uses a Setting.PathSaveDir folder on external storage when it is mounted, otherwise the
	// app's internal cache directory.
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
        cacheDir=new File(Environment.getExternalStorageDirectory(),Setting.PathSaveDir);
    }
    else
        cacheDir=this.getCacheDir();
    if(!cacheDir.exists())
        cacheDir.mkdirs();
    
	AdView adView = new AdView(this);
		  adView.setAdSize(AdSize.SMART_BANNER);
		  adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
			  
// Adding the banner and requesting its ad both depend on utls.getcount; when it returns false the
// banner is neither shown nor loaded.
if(utls.getcount(this))		  
{
	lay.addView(adView);}
if(utls.getcount(this))	
{
		  req=new AdRequest.Builder().build();
	  
		  adView.loadAd(req);
}}
	public boolean onSuggestionClick(int position) {
		
		
		// Reads the clicked row's first text column from the suggestions cursor.
		CursorWrapper cursor = (CursorWrapper) searchView
				.getSuggestionsAdapter().getItem(position);
		int indexColumnSuggestion = cursor
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
		queryMain = cursor.getString(indexColumnSuggestion);
		// Submitting with true routes the text through onQueryTextSubmit, which saves it and
		// rebuilds the pages.
		searchView.setQuery(cursor.getString(indexColumnSuggestion), true);

		return true;
	}
	public void InitPager() {
		
		// Three tabs when utls.getcount is true, otherwise the downloads tab is left out; the
		// adapter takes its count and titles from this array.
		if(utls.getcount(this))	
			{tabTitles = new String[] {getResources().getString(R.string.Search), getResources().getString(R.string.down), "Histroy"};	}
		else
		{tabTitles = new String[] {getResources().getString(R.string.Search),"Histroy"};	}
		// The adapter picks each page by its title text, so these titles must match the strings
		// compared in getItem.
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		layout = findViewById(R.id.li);

		
		pager.setAdapter(adapter);
		mSwipeyTabs = (PagerSlidingTabStrip) findViewById(R.id.swipey_tabs);
		mSwipeyTabs.setViewPager(pager);
		 mSwipeyTabs.setOnPageChangeListener(this);
		pager.setCurrentItem(0, true);
	   
	
		Drawable colorDrawable = new ColorDrawable(0xFF232E41);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
		mSwipeyTabs.setBackgroundDrawable(ld);
		  mSwipeyTabs.setShouldExpand(true);
	        robotBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf"); 
	        mSwipeyTabs.setTypeface(robotBold,Typeface.BOLD);
	         mSwipeyTabs.setIndicatorColor(Color.WHITE);
		        mSwipeyTabs.setIndicatorHeight(8);
		        mSwipeyTabs.setTextColor(Color.WHITE);
		 // With three tabs the limit is 2, so every page stays alive beside the current one.
		 pager.setOffscreenPageLimit(tabTitles.length -1);
	}

	public boolean onQueryTextSubmit(String query) {

		queryMain = query;
	    SearchRecentSuggestions suggestions = new
	    SearchRecentSuggestions(this, DictionaryProvider.AUTHORITY, DictionaryProvider.MODE);
	    suggestions.saveRecentQuery(query, null);
	
	
	// Because getItemPosition always returns POSITION_NONE, this makes the pager drop and recreate
	// every page, and getItem passes the new queryMain to them.
	adapter.notifyDataSetChanged();
	 getWindow().setSoftInputMode(
     		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getSupportActionBar().setTitle(queryMain);
		searchView.clearFocus();
		searchItem.collapseActionView();
		return true;

	}

	public boolean onQueryTextChange(String newText) {

		return false;

	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
	
		// Shows an ad only while Setting.count is even, and the counter rises on each selection,
		// so ads appear on every second page change.
		if(Setting .count %2 ==0 && utls.getcount(this))
		{
		utls.ShowAds(this);}
	
Setting.count++;
	
	}
	
	
	/**
	 * Serves the pager's pages and acts as the connection for the search page, relaying onitem to
	 * the history page.
	 */
	class GoogleMusicAdapter extends FragmentStatePagerAdapter implements connection {
		int pos = -1;
		private GridFragment History;
		private FragmentManager fragmentManager;
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager=fm;
			
		}

		@Override
		public Fragment getItem(int position) {
			// Records the most recently requested position.
			pos = position;
			
			Fragment fragment;
			
		// Chooses the fragment by comparing the page title with the resource strings rather than
		// by index.
		if (getPageTitle(position).equals(getResources().getString(R.string.Search))) {
			 GridFragment n = GridFragment.newInstance(queryMain,
					"Search",null,fragmentManager,"" ,-1);
			 
				fragment = n;
				// Gives the search page this adapter as its connection, so its onitem calls reach
				// the history page.
				n.Setconnection(this);	
			
		}
		
		else if (getPageTitle(position).equals(getResources().getString(R.string.down))) {
			ListYoutubeCash n = new ListYoutubeCash();
			fragment = n;
		}
		else
		{History = GridFragment.newInstance(queryMain,
				"Histroy",null);
		fragment = History;
		}
			
			return  fragment;

		}
	
		@Override
		public int getItemPosition(Object object) {
		
			// Marks every page as changed, so notifyDataSetChanged recreates all of them instead
			// of keeping the old fragments.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public void onItemClick(String ID, int pos,
				ArrayList<HashMap<String, String>> array) {
			
		}

		@Override
		public void onitem() {
			// Relies on getItem having already built the history page; the offscreen limit set in
			// InitPager keeps that page created alongside the others.
			History.update();
			
		}

		@Override
		public void onItemClick(View view, int position, long id,
				List<YoutubeItemes> urls, VideoCash vd) {
			
		}

		@Override
		public void OnClickListener(int btnCancel, VideoCash vd) {
			
		}

		
	}
}
