/*
 * Shows video items in a grid, filled either from the local history database or from remote feeds
 * whose URL form depends on the type string. After onCreateView builds the views,
 * onActivityCreated restores type, url and title and calls SetupVarible. SetupVarible makes the
 * adapter and, unless manual is set, lets SetChooser start the first load. StartLoading clears the
 * grid and restarts loader 0 for page one, and onLoadFinished passes each list to the adapter,
 * advances startIndex, reads nextpage for the pageToken types and sets loading. onScroll then
 * calls RestartLoading for the next page once the last item comes into view. Clicking an item
 * plays the video or hands it to a shared caching adapter, and records it in history when a
 * connection listener is set.
 */
package com.brirotec.drolle;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<List<HashMap<String, String>>>,
		AbsListView.OnScrollListener,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		DialogInterface.OnClickListener, Adabtervideo.AdabtervideoListen,LoaderFaveroit.LoaderError{
	/**
	 * Backing list given to the adapter when it is built; StartLoading clears it together with the
	 * adapter before page one.
	 */
	ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private GridView grid;
	private ListView list;
	private Adabtr_new mAdapter;
	private String url,type,url_temp;
	private TextView emptyText;
	private Button reload;
	private RelativeLayout result,reloadPanel;
	/**
	 * True only after a page with at least one row has arrived; StartLoading, RestartLoading, an
	 * empty page and a caught exception all set it false, so onScroll sends one request per page
	 * and stops once a page comes back empty.
	 */
	private boolean loading;
	private String title;
	private FragmentManager fragmentManager;
	/**
	 * Only the second newInstance sets it, otherwise it is 0; it goes straight to the adapter.
	 */
	private int frame;
	private HistroyDatabase database;
	private ProgressBar progressbar;
	  /**
	   * Both keep their default false here, so touch scrolling and flinging each clear
	   * mAdapter.loading in onScrollStateChanged.
	   */
	  private boolean pauseOnScroll ;
	    private boolean pauseOnFling ; 
	    /**
	     * Copied from onScroll so updateView knows how many children to visit.
	     */
	    private int visibleItemCount;
	/**
	 * Request code given to startActivityForResult in Checkplayer.
	 */
	private static final int REQ_START_STANDALONE_PLAYER = 1;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	
	  /**
	   * One-based offset for the start-index feeds: StartLoading sets it to 1 and onLoadFinished
	   * adds each page's row count.
	   */
	  int startIndex=1;
	
		/**
		 * Runs on the UI thread through OnError; the reload panel it shows has a button that
		 * retries with RestartLoading.
		 */
		public void OnErrors() {
			progressbar.setVisibility(View.INVISIBLE);
		reloadPanel.setVisibility(View.VISIBLE);
		
		}
	  /**
	   * onFinsh receives each loaded list, which may be empty or null, before the adapter gets it.
	   */
	  public interface LoadListener
		{
			public void onFinsh(List<HashMap<String, String>> list);
		}
	  /**
	   * When set, each item click is also written to history and then reported through
	   * con.onitem().
	   */
	  private connection con;
	
	    public void Setconnection(connection con)
	    {
	    	this.con=con;
	    }
	    
	    private LoadListener listen=null;
	    private HashMap<String, String> relatedItem;
	    public void SetLoadListener(LoadListener listen)
	    {
	    	this.listen=listen;
	    }
	  /**
	   * When true, SetupVarible skips SetChooser, so nothing loads until ForceLoading is called.
	   */
	  private boolean manual;
	  public void UseMenual(boolean manual)
	  {this.manual=manual;
		  
	  }
	  /**
	   * Starts again from page one with the url field and clears the grid, unlike refresh, which
	   * only fetches the next page.
	   */
	  public void ForceLoading()
	  {
		  StartLoading(url);
	  }
	/**
	 * Only sets fields. Those fields are not kept in arguments, so after re-creation they survive
	 * only through onSaveInstanceState (type, url and title); fragmentManager, relatedItem and frame are lost.
	 */
	public static GridFragment newInstance(String url,String type,FragmentManager fragmentManager) {
		GridFragment ft = new GridFragment();
		ft.url = url;
		ft.fragmentManager=fragmentManager;
	   ft.type=type;
		return ft;
	}
	/**
	 * relatedItem is the item that related results are built around, and is passed to the adapter in
	 * StartLoading. frame == -1 stops saved state from overriding these values in
	 * onActivityCreated.
	 */
	public static GridFragment newInstance(String url,String type,HashMap<String, String> relatedItem,FragmentManager fragmentManager,String title,int frame) {
		GridFragment ft = new GridFragment();
		ft.url = url;
		ft.fragmentManager=fragmentManager;
	   ft.type=type;
	   ft.relatedItem=relatedItem;
	   ft.title=title;ft.frame=frame;
		return ft;
	}
	/**
	 * Needs the views from onCreateView and an attached activity, so it runs from
	 * onActivityCreated; the adapter shares rows, and the long-click listener was already set in
	 * onCreateView.
	 */
	void SetupVarible() {
		mAdapter = new Adabtr_new(getActivity().getApplicationContext(), getActivity(),rows,frame,type,this);
		mAdapter.SetfragmentManegar(fragmentManager);
		setListAdapter(mAdapter);
		grid.setOnScrollListener(this);
		grid.setOnItemClickListener(this);
		grid.setCacheColorHint(Color.TRANSPARENT);
		if(!manual)
		SetChooser();
	}
	private void setListAdapter(Adabtr_new mAdapter)
    {
        grid.setAdapter(mAdapter);
    }
    private boolean histroy;
	/**
	 * Chooses the first load by type, which must not be null. History reads the database straight
	 * into the adapter without a loader. Search with a null url only shows the empty-result panel.
	 * LoadRelateds passes an empty string because StartLoading builds its URL from the url field,
	 * and every other type loads url.
	 */
	void SetChooser() {
		if (type.equals("Histroy")) {
			HistroyDatabase database = new HistroyDatabase(getActivity());
			database.getAllHistory(mAdapter);
			histroy = true;
		} else if(type.equals("LoadRelateds")){

			StartLoading("");
		}
		
		else if(type.equals("Search")) {
			if(url!=null){
			result.setVisibility(View.GONE);
				StartLoading(url);
					}
			else
			result.setVisibility(View.VISIBLE);

		}else if(type.equals("SearchChanel")) {
			
				StartLoading(url);
				
			}
		 else {
			StartLoading(url);
		}
	}
	/**
	 * true hides the progress bar, false shows it.
	 */
	void setListShown(boolean visable)
    {
    	progressbar.setVisibility(visable?View.INVISIBLE:View.VISIBLE);
    }
    /**
     * Starts a fresh listing. It empties both the backing list and the adapter, and sets startIndex back
     * to 1. url_temp keeps the query so later pages in RestartLoading can reuse it.
     */
    void StartLoading(String url) {startIndex=1;

		Log.d("Name", url+" "+type);
		// Keeps onScroll from asking for another page before this one arrives.
		loading = false;
		rows.clear();
		mAdapter.Clear();
		this.url_temp=url;
		setListShown(false);
		// The bundle carries the chosen URL to onCreateLoader, which hands it to LoaderFaveroit
		// together with type.
		Bundle bundle = new Bundle();
		// Picks the URL by type: start-index feeds begin at startIndex 1, and pageToken feeds send
		// no token for the first page. Types not matched here, Search among them, fall to the
		// final search URL, which appends title right after the encoded query.
		if(type.equals("Searceh"))
		bundle.putString("url", "http://gdata.youtube.com/feeds/api/videos?q="+ URLEncoder.encode(url)+title+"&format=1,5,1,5,6&start-index="+startIndex+"&max-results=25&v=2.1");
		else	if(type.equals("SearchChannels"))
		bundle.putString("url", "http://gdata.youtube.com/feeds/api/videos?q="+ URLEncoder.encode(url)+"&format=1,5,6&start-index="+startIndex+"&max-results=25&v=2.1");
		else	if(type.equals("what"))
		bundle.putString("url", "https://www.googleapis.com/youtube/v3/activities?part=contentDetails&home=true&maxResults=25&key=YOUR_API_KEY&access_token="+utls.Acctoken);
		else	if(type.equals("GetPlayListVedioSearchu"))
		bundle.putString("url", "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="+url+ "&maxResults=50&key=YOUR_API_KEY&access_token="+utls.Acctoken);
		
		else	if(type.equals("GetPlayListVedioSearch"))
		bundle.putString("url", "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="+url+ "&maxResults=50&key=YOUR_API_KEY");
		 else if (type.equals("SearchChanel"))

			bundle.putString("url", url+"start-index=" + startIndex + "&max-results="
					+ 25 + "&v=2.1");
		 else if (type.equals("LoadRelated")||type.equals("LoadRelateds")){

				// Built from the url field, not the argument, with the parameters appended
				// straight after it; a url ending in ? yields ?start-index=1&max-results=25&v=2.1.
				bundle.putString("url", this.url+"start-index=" + startIndex + "&max-results="
						+ 25 + "&v=2.1");
				// The adapter gets the related item each time this listing starts.
				mAdapter.LoadView(relatedItem);}
		 else if (type.equals("GetActivity")){

				// Same start-index form as above, with the key parameter added.
				bundle.putString("url", url+"start-index=" + startIndex + "&max-results="
						+ 25 + "&v=2.1&key=YOUR_API_KEY");
				}
		else	
		bundle.putString("url", "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&q="+ URLEncoder.encode(url)+title+"&maxResults=50&key=YOUR_SEARCH_API_KEY");
		// restartLoader replaces any loader with id 0, as RestartLoading does, so that each listing
		// and page is requested with its own URL.
		getLoaderManager().restartLoader(0, bundle, this);
	}

	/**
	 * Loads the next page without clearing the list. Depending on the type, the URL is built from
	 * startIndex (start-index feeds) or from nextpage (pageToken feeds), and the query comes from
	 * url_temp.
	 */
	void RestartLoading() {Log.d("Name", url+" "+type);
	
		// Set before the request so scroll callbacks arriving before onLoadFinished do not send it
		// again.
		loading = false;
		Bundle bundle = new Bundle();
		// Mirrors StartLoading's choice but takes the query from url_temp. Start-index branches
		// use the current startIndex, for example start-index=26 after one page of 25. pageToken
		// branches use nextpage, which stays empty until a page has delivered a token.
		if(type.equals("Searchr"))
		bundle.putString("url", "http://gdata.youtube.com/feeds/api/videos?q="+ URLEncoder.encode(url_temp)+title+"&format=1,5,6&start-index="+startIndex+"&max-results=25&v=2.1");
				 
				 else if (type.equals("SearchChanel"))

				bundle.putString("url", url_temp+"start-index=" + startIndex + "&max-results="
						+ 25 + "&v=2.1");
				 else if (type.equals("LoadRelated")||type.equals("LoadRelateds"))

						bundle.putString("url", url+"start-index=" + startIndex + "&max-results="
								+ 25 + "&v=2.1");
		else	if(type.equals("what"))
			bundle.putString("url", "https://www.googleapis.com/youtube/v3/activities?part=contentDetails&home=true&pageToken="+nextpage+"&maxResults=25&key=YOUR_API_KEY&access_token="+utls.Acctoken);
			else	if(type.equals("GetPlayListVedioSearchu"))
			bundle.putString("url", "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="+url+"&pageToken="+nextpage+ "&maxResults=50&key=YOUR_API_KEY&access_token="+utls.Acctoken);
			
			else	if(type.equals("GetPlayListVedioSearch"))
			bundle.putString("url", "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="+url+"&pageToken="+nextpage+ "&maxResults=50&key=YOUR_API_KEY");
			 else if (type.equals("GetActivity")){

					bundle.putString("url", url+"start-index=" + startIndex + "&max-results="
							+ 25 + "&v=2.1&key=YOUR_API_KEY");
					}
			else	
				bundle.putString("url", "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&q="+ URLEncoder.encode(url_temp)+title+"&pageToken="+nextpage+"&maxResults=50&key=YOUR_SEARCH_API_KEY");
			
				getLoaderManager().restartLoader(0, bundle, this);
	}
	
	/**
	 * Fetches the next page only; the rows already in the grid stay.
	 */
	public void refresh() {
		 RestartLoading();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only these three strings are saved; startIndex, nextpage and the loaded rows are not.
		outState.putString("type", type);
		outState.putString("url", url);
		outState.putString("title", title);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		database = new HistroyDatabase(getActivity());
		
		if (savedInstanceState != null&frame!=-1) {
			type = savedInstanceState.getString("type");
			url = savedInstanceState.getString("url");
			title = savedInstanceState.getString("title");
		}
		// Runs every time the activity is created, so the adapter is rebuilt and, unless manual is
		// set, the first page is loaded again.
		SetupVarible();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.gridlist, null);
		grid = (GridView) vi.findViewById(R.id.gridView);
		grid.setOnItemLongClickListener(this);
		emptyText = (TextView) vi.findViewById(R.id.liketext);
		progressbar=(ProgressBar) vi.findViewById(R.id.progressbar);
		reload=(Button) vi.findViewById(R.id.reload);
		reloadPanel=(RelativeLayout) vi.findViewById(R.id.reloadpak);	
		emptyText.setText("لا يوجد نتائج بحث");
		result = (RelativeLayout) vi.findViewById(R.id.result);
		// All three panels start hidden; StartLoading shows the spinner through setListShown.
		progressbar.setVisibility(View.INVISIBLE);
		reloadPanel.setVisibility(View.INVISIBLE);
		 result.setVisibility(View.INVISIBLE);
		reload.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View view) {reloadPanel.setVisibility(View.INVISIBLE);
				RestartLoading();
				
			}
			
		});
		return vi;
	}

	@Override
	public Loader<List<HashMap<String, String>>> onCreateLoader(int id,
			Bundle bundle) {
		// The bundle from StartLoading or RestartLoading always holds the url key; passing this
		// lets the loader call OnError.
		return new LoaderFaveroit(
				getActivity(), bundle.getString("url"),type,this);
	}

	@Override
	public void onLoadFinished(
			Loader<List<HashMap<String, String>>> loader, final List<HashMap<String, String>> new_list) {
		
		try {
			// Hides the footer indicator that onScroll turned on.
			mAdapter.ShowIndecator(false);
			if(listen!=null)
				listen.onFinsh(new_list);
			// For History the adapter is refilled from the database before new_list is passed to
			// it.
			if (type.equals("Histroy")) {
				HistroyDatabase database = new HistroyDatabase(getActivity());
				database.getAllHistory(mAdapter);
				histroy = true;
			}
			
			// the first item carries the token of the next page
			if(type.equals("what")||type.equals("GetPlayListVedioSearchu")||type.equals("GetPlayListVedioSearch")||type.equals("Search"))
			{if(new_list!=null&&new_list.size()>0)
			nextpage=new_list.get(0).get("next");
			
			}
				// The adapter gets the list before the size checks below.
				mAdapter.SetData(new_list);
				setListShown(true);
				
				// Lets onScroll ask for the next page.
				loading = true;
				// An empty page is treated as the end: paging stops, and the empty-result panel
				// shows only when the grid holds nothing.
				if (new_list.size() == 0) {
					loading = false;
					if (mAdapter.getCount() < 1)
						result.setVisibility(View.VISIBLE);

				} else {
					if (mAdapter.getCount() > 0)
						result.setVisibility(
								View.INVISIBLE);
				}
				// Advances the start index by the number of rows received. For example, startIndex = 26
				// after a first page of 25.
				startIndex += new_list.size();
			

			
		} catch (Exception e) {
			// Any exception, such as one from a null list, lands here and leaves loading false, so
			// no further page is requested until a new load starts.
			Log.d("Error", e.toString());
			loading = false;
		}
	}

	@Override
	public void onLoaderReset(Loader<List<HashMap<String, String>>> loader) {
	}

	boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager()
				.queryIntentActivities(intent, 0);
		// True when at least one activity can handle the intent.
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	void Checkplayer(Intent intent) {
		// Nothing starts when no activity can handle the intent.
		if (canResolveIntent(intent)) {
			startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
		} 
	}
	/**
	 * Page token for the pageToken feeds; empty until onLoadFinished reads the first item's next
	 * key.
	 */
	String nextpage="";

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount,
			int totalItemCount) {
		Log.d("bb",firstVisibleItem+" , "+visibleCount+" , "+totalItemCount);
		 // Saved for updateView.
		 visibleItemCount=visibleCount;
		// load the next page once the end of the grid is reached
		if (firstVisibleItem + 1 + visibleCount > totalItemCount )
			 {
				 // The end test holds once the last item is visible: first 20, visible 5 and total
				 // 25 give 26 > 25, while first 19 gives 25, which is not more. loading is true
				 // only after a page has arrived, so a burst of scroll callbacks sends a single
				 // request. An empty grid also passes the test, but loading is false then.
				 if (loading  ) {
					
					
					 // Stays shown until onLoadFinished hides it.
					 mAdapter.ShowIndecator(true);
					RestartLoading();
					loading = false;
				}
			}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // While the grid is scrolling, the adapter's loading flag is false. Once the grid is idle
		 // it goes back to true, and Runnable redraw only refreshes when that flag is true.
		 switch (scrollState)
	        {
	            
	            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	                mAdapter.loading=true;
	                handler.removeCallbacks(redraw);
	                break;

	            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	                if (!pauseOnScroll)
	                {mAdapter.loading=false;
	                    handler.removeCallbacks(redraw);
	                }
	                break;

	            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	                if (!pauseOnFling)
	                {mAdapter.loading=false;
	                    handler.removeCallbacks(redraw);
	                }
	                break;
	        }
		
	}
	private void updateView() {
        // Visits visibleItemCount indexes starting at the first visible position; getChildAt
        // returns null past the last child, and those indexes are skipped.
        int visiblestart = grid.getFirstVisiblePosition();
        for (int a=visiblestart; a<visibleItemCount+visiblestart; a++) {
            View v = grid.getChildAt(a);
            if ( v != null ){
                v.requestLayout();
            }
        }
    }
	Runnable redraw = new Runnable() {
		   public void run() {
			   // loder is true only for the length of this notifyDataSetChanged call, and nothing
			   // happens while the grid scrolls.
			   if(mAdapter.loading){
			   mAdapter.loder=true;
			   mAdapter.notifyDataSetChanged();
			   mAdapter.loder=false;}
		   }		   
		};Handler handler=new Handler();
	public void onLowMemory() {
		super.onLowMemory();
		// The call is passed to the adapter first, then System.gc requests a collection.
		mAdapter.onLowMemory();
		System.gc();
		 
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// utls.getcount decides both whether an ad is shown and how the video is handled;
		// Setting.count rises on every click.
		if(utls.getcount(getActivity()))
		utls.ShowAds(getActivity());
		Setting.count++;
		if(utls.getcount(getActivity())){
			// Setting.mAdapter is shared and is built on first use with this fragment as its
			// listener; either way the item's IdVedio and title go to AddVedioCashing.
			if ( Setting.mAdapter!=null) {
				Setting.mAdapter.AddVedioCashing(mAdapter.getItem(position).get("IdVedio"), mAdapter.getItem(position).get(
						"title"));
			} else {
				 Setting.mAdapter = new Adabtervideo(getActivity(), this);
				Setting.mAdapter.AddVedioCashing(mAdapter.getItem(position).get("IdVedio"), mAdapter.getItem(position).get(
						"title"));
			}
		}
		else {StandalonePlayerDemoActivity s=new StandalonePlayerDemoActivity(getActivity());
		// Otherwise the video id goes straight to StandalonePlayerDemoActivity.Play.
		s.Play(mAdapter.getItem(position).get("IdVedio"));}
		
		// insertHistory first deletes any row with the same id, so a replayed video moves to the
		// top; the thumbnail URL is built from the id.
		if(con!=null)
		{HistroyDatabase database = new HistroyDatabase(getActivity());
		database.insertHistory(mAdapter.getItem(position)
				.get("IdVedio"), mAdapter.getItem(position)
				.get("title"), mAdapter.getItem(position)
				.get("author"), mAdapter.getItem(position)
				.get("published"),
				"https://i.ytimg.com/vi/"
				+ mAdapter.getItem(position)
						.get("IdVedio")
				+ "/mqdefault.jpg", mAdapter.getItem(position)
				.get("viewCount"), mAdapter.getItem(position)
				.get("numLikes"), mAdapter.getItem(position)
				.get("numDislikes"),mAdapter.getItem(position)
				.get("duration"),mAdapter.getItem(position)
				.get("userId")
		);
		con.onitem();}
	}
	public void update()
	{
		 HistroyDatabase database = new HistroyDatabase(getActivity());
		
			// Clears first so the adapter ends up holding only the history rows, newest first.
			mAdapter.Clear();
			database.getAllHistory(mAdapter);

	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		
	}
	@Override
	public void OnChangeAdabter(CashingDataSource database,String temp) {
	}
	/** The loader calls this from its own thread. */
	@Override
	public void OnError() {
		// Posted to the UI thread because OnErrors changes views.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				OnErrors();
			}
		});
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Returns false, so the long click is reported as not handled.
		return false;
	}

	

}
