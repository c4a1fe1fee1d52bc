/*
 * Searches the local SQLite data by a place name and shows three result lists: sanghs whose city
 * matches, relatives whose present or ancestral city matches, and sangh members matched the same
 * way, minus those already shown as relatives. Typing fills a city suggestion list on each change.
 * Pressing done, tapping the search image with text, or picking a suggestion starts a
 * GetDataFromDb task. The task stores searchedText on the UI thread, runs every query on a worker
 * thread, then fills or updates each list's adapter. Adapters are created on a list's first
 * non-empty result and are later reused by swapping their list fields. Tapping a row opens a
 * detail fragment in main_frame, and swiping a relative or member row messages or calls its mobile
 * number.
 */
package com.altefen.Fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altefen.Adapter.RelativeAdapter.RelativeAdapter;
import com.altefen.Adapter.SanghthanAdapter.SanghathanMemberAdapter;
import com.altefen.Database.DbAdapter;
import com.altefen.Fragment.MyRelative.RelativeDetailFrag;
import com.altefen.Fragment.MySangathan.MySangathanDetailFrag;
import com.altefen.Fragment.MySangathan.SangathanMemberListFrag;
import com.altefen.Fragment.MySangathan.SanghathanKaryakarniListFrag;
import com.altefen.Model.City;
import com.altefen.Model.Personal;
import com.altefen.Model.RelativeDetail;
import com.altefen.Model.SanghDetails;
import com.altefen.Model.SanghMember;
import com.altefen.R;
import com.altefen.Utility.Util;
import com.altefen.View.ExpandableHeightListView;
import com.wdullaer.swipeactionadapter.SwipeActionAdapter;
import com.wdullaer.swipeactionadapter.SwipeDirection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click, item-click and text-change listener, so one onClick, one onItemClick and
 * one onTextChanged serve several views, and each of them branches on the view id.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher{
	/**
	 * Headings above the three result lists; they are rewritten with the searched text each time a
	 * search starts.
	 */
	TextView searchInSang, searchInRelative, searchInOther;
	ListView suggestedList;
	ExpandableHeightListView viewSangList, viewRelativeList, viewSangMemberList;
	/**
	 * Placeholders shown in place of a result list when that list is empty after a search or a
	 * blank search.
	 */
	LinearLayout noResultSang, noResultRelative, noResultOther;
	EditText searchText;
	/**
	 * Text captured in onPreExecute when a database search starts. It stays fixed for that search
	 * even if the field changes while the worker runs.
	 */
	String searchedText;
	ImageView searchImge;
	ProgressBar progressBar;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declares that this fragment contributes to the options menu.
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		// The cast assumes the host activity is an AppCompatActivity; the up arrow is only enabled
		// when that activity has a support action bar.
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if(actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		if(toolbar != null) {
			// The toolbar's navigation arrow behaves like the back key, which pops this fragment
			// when it was added to the back stack.
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}

		onclickListener(view);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including a return from a detail fragment, so the title is
		// "Search" again after the detail screen had changed it.
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if(actionBar != null)
			actionBar.setTitle("Search");
	}

	/**
	 * Looks up every view and wires the listeners. It must run before any search, because
	 * GetDataFromDb and the listeners use these fields without null checks.
	 */
	void onclickListener(View view) {
		searchInSang = (TextView) view.findViewById(R.id.searchInSang);
		searchInRelative = (TextView) view.findViewById(R.id.searchInRelative);
		searchInOther = (TextView) view.findViewById(R.id.searchInOther);

		suggestedList = (ListView) view.findViewById(R.id.suggestedList);

		viewSangList = (ExpandableHeightListView) view.findViewById(R.id.sangList1);
		viewSangList.setExpanded(true);
		viewRelativeList = (ExpandableHeightListView) view.findViewById(R.id.relativeList1);
		viewRelativeList.setExpanded(true);
		viewSangMemberList = (ExpandableHeightListView) view.findViewById(R.id.sangMemberList1);
		viewSangMemberList.setExpanded(true);
		noResultSang = (LinearLayout) view.findViewById(R.id.noResultSang);
		noResultRelative = (LinearLayout) view.findViewById(R.id.noResultRelative);
		noResultOther = (LinearLayout) view.findViewById(R.id.noResultOther);

		searchText = (EditText) view.findViewById(R.id.searchText);
		// Makes the keyboard show a Done action, which the listener below treats as "search".
		searchText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				   String searchTxt  = searchText.getText().toString().trim();
				// IME_NULL is also accepted so that Enter on a hardware keyboard starts a search
				// too. Blank or all-space text does nothing, and the event is returned as
				// unhandled.
				if((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) && (!searchTxt.isEmpty())) {
					searchInSang.setText("Sangathan in "+searchTxt+"...");
					searchInRelative.setText("Relative in "+searchTxt+"...");
					searchInOther.setText("Other Known in "+searchTxt+"...");
					setAdapter();
					handled = true;
				}
				return handled;
			}
		});
		// Each edit calls onTextChanged, which refreshes the city suggestions.
		searchText.addTextChangedListener(this);
		searchImge = (ImageView) view.findViewById(R.id.searchImge);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		searchImge.setOnClickListener(this);
		suggestedList.setOnItemClickListener(this);

		viewSangList.setOnItemClickListener(this);
		viewRelativeList.setOnItemClickListener(this);
		viewSangMemberList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the search image is registered with this listener, but the id check keeps other
		// views from doing anything.
		if(view.getId() == R.id.searchImge) {
			String searchStr = searchText.getText().toString().trim();
			// Blank text clears the results instead of searching: each list that already has an
			// adapter gets a new empty list and its placeholder is shown. A list that was never
			// filled has no adapter and is left alone.
			if(searchStr.isEmpty()) {
				// the sangathan list holds a plain SangAdapter, not a SwipeActionAdapter
				SangAdapter sangAdapter = (SangAdapter) viewSangList.getAdapter();
					if (sangAdapter != null) {
						noResultSang.setVisibility(View.VISIBLE);
						sangAdapter.sangList = new ArrayList<>();
						sangAdapter.notifyDataSetChanged();
					}

				// The relative and member lists wrap their real adapters in a SwipeActionAdapter,
				// so the inner adapter is reached through getAdapter().
				SwipeActionAdapter swipeActionAdapter = (SwipeActionAdapter) viewRelativeList.getAdapter();
				if(swipeActionAdapter != null) {
					noResultRelative.setVisibility(View.VISIBLE);
					RelativeAdapter adapter = (RelativeAdapter) swipeActionAdapter.getAdapter();
					adapter.relativeDetailList = new ArrayList<>();
					adapter.notifyDataSetChanged();
				}

				swipeActionAdapter = (SwipeActionAdapter) viewSangMemberList.getAdapter();
				if(swipeActionAdapter != null) {
					noResultOther.setVisibility(View.VISIBLE);
					SanghathanMemberAdapter adapter = (SanghathanMemberAdapter) swipeActionAdapter.getAdapter();
					adapter.sanghMemberList = new ArrayList<>();
					adapter.notifyDataSetChanged();
				}
			}
			else
			  setAdapter();
		}
	}

	/**
	 * Every call starts a new background task; tasks are not cancelled or merged, so repeated
	 * calls each run a full search.
	 */
	void setAdapter() {
		new GetDataFromDb().execute();
	}

	/**
	 * Fields on the task carry the four query results from doInBackground, on the worker thread,
	 * to onPostExecute, on the UI thread. AsyncTask guarantees that these writes are visible when
	 * onPostExecute runs.
	 */
	private class GetDataFromDb extends AsyncTask<String, String, String> {
		List<SanghDetails> sangList;
		List<String> sangIdList;
		List<RelativeDetail> relativeList;
		List<SanghMember> sangMemberList;
		protected String doInBackground(String... strings) {
			// All four queries share one DbAdapter and open the database through it once per
			// query.
			DbAdapter dbAdapter = new DbAdapter(getContext());
			sangList = getViewSangList(dbAdapter);
			sangIdList = getSangIdList(dbAdapter);
			// The relative list must be loaded before the member list is shown, because
			// onPostExecute filters members against it.
			relativeList = getViewRelativeList(dbAdapter);
			sangMemberList = getViewSangMemberList(dbAdapter);
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the text is read from the EditText
			// here rather than on the worker thread.
			progressBar.setVisibility(View.VISIBLE);
			String searchTxt  = searchText.getText().toString().trim();
			// Stored on the fragment because getCityRow, called from the worker thread, filters by
			// this field rather than reading the EditText.
			searchedText = searchTxt;
			searchInSang.setText("Sangathan in "+searchTxt+"...");
			searchInRelative.setText("Relative in "+searchTxt+"...");
			searchInOther.setText("Other Known in "+searchTxt+"...");

		}
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// An empty result also empties a list that an earlier search filled, as a blank search does.
			if (sangList.size() == 0) {
				noResultSang.setVisibility(View.VISIBLE);
				SangAdapter adapter = (SangAdapter) viewSangList.getAdapter();
				if (adapter != null) {
					adapter.sangList = sangList;
					adapter.notifyDataSetChanged();
				}
			}else {
				noResultSang.setVisibility(View.GONE);
				SangAdapter adapter = (SangAdapter) viewSangList.getAdapter();
				if (adapter != null) {
					adapter.sangList = sangList;
					adapter.notifyDataSetChanged();
				}else {
					// The membership ids are handed over together with the results so the adapter
					// can decide which rows show the member link.
					setSangAdapter(sangList, sangIdList);
				}
			}
			// Same pattern as the sangh list: an empty result clears an existing adapter, and a
			// non-empty one reuses it or creates a swipe-enabled one.
			if (relativeList.size() == 0) {
				noResultRelative.setVisibility(View.VISIBLE);
				SwipeActionAdapter swipeActionAdapter = (SwipeActionAdapter) viewRelativeList.getAdapter();
				if(swipeActionAdapter != null){
					RelativeAdapter adapter = (RelativeAdapter) swipeActionAdapter.getAdapter();
					adapter.relativeDetailList = relativeList;
					adapter.notifyDataSetChanged();
				}
			}else {
				noResultRelative.setVisibility(View.GONE);
				SwipeActionAdapter swipeActionAdapter = (SwipeActionAdapter) viewRelativeList.getAdapter();
				if(swipeActionAdapter != null){
					RelativeAdapter adapter = (RelativeAdapter) swipeActionAdapter.getAdapter();
					adapter.relativeDetailList = relativeList;
					adapter.notifyDataSetChanged();
				}else {
					setRelativeAdapter(relativeList);
				}
			}
			if (sangMemberList.size() == 0 ) {
				noResultOther.setVisibility(View.VISIBLE);
				SwipeActionAdapter swipeActionAdapter = (SwipeActionAdapter) viewSangMemberList.getAdapter();
				if(swipeActionAdapter != null){
					SanghathanMemberAdapter adapter = (SanghathanMemberAdapter) swipeActionAdapter.getAdapter();
					adapter.sanghMemberList = sangMemberList;
					adapter.notifyDataSetChanged();
				}
			}else {
				noResultOther.setVisibility(View.GONE);
				// Removes members already listed as relatives; this changes the task's list in
				// place. Example: members with ids A, B and C and a relative with id B leave A and
				// C.
				sangMemberList = filterMemberList();
				// Filtering can empty a non-empty list, so the placeholder is shown again. The
				// empty list is still assigned to the adapter, or used to create it.
				if (sangMemberList.size() == 0)
					noResultOther.setVisibility(View.VISIBLE);

				SwipeActionAdapter swipeActionAdapter = (SwipeActionAdapter) viewSangMemberList.getAdapter();
				if(swipeActionAdapter != null){
					SanghathanMemberAdapter adapter = (SanghathanMemberAdapter) swipeActionAdapter.getAdapter();
					adapter.sanghMemberList = sangMemberList;
					adapter.notifyDataSetChanged();
				}else {
					setMemberAdapter(sangMemberList);
				}
				 
			}
			// The spinner and keyboard are hidden only after all three lists are updated.
			progressBar.setVisibility(View.GONE);
			Util.hideKeyBoard(getActivity());
		}

		// drops members that already appear in the relative list
		List<SanghMember> filterMemberList() {
			// Iterator.remove is used because removing from the list inside a for-each loop would
			// throw ConcurrentModificationException.
			Iterator<SanghMember> iter = sangMemberList.iterator();
			while(iter.hasNext()) {
				if(isVipraIdInRelativeList(iter.next().getVipraId()))
					iter.remove();
			}
			return sangMemberList;
		}

		/**
		 * Linear scan over the relative list, so filtering costs members times relatives
		 * comparisons. The id comes from getViewSangMemberList, which only keeps trimmed,
		 * non-empty ids.
		 */
		boolean isVipraIdInRelativeList(String vipraid) {
			boolean isViprIdPresentInRelativeList = false;
			for (RelativeDetail relativeDetail : relativeList) {
			if (vipraid.equals(relativeDetail.getVipraid())) {
				isViprIdPresentInRelativeList = true;
				break;
			}
		   }
			return isViprIdPresentInRelativeList;
		 }
		}


	/**
	 * Shows the list when there are suggestions, reusing the adapter or creating it the first
	 * time. With no suggestions it hides the list and empties the adapter's current list.
	 */
	void setSuggestedList(List<City> list, SuggestedListAdapter adapter) {
		 if(list.size() > 0) {
			 suggestedList.setVisibility(View.VISIBLE);
			 if(adapter != null) {
				 adapter.suggestedList = list;
				 adapter.notifyDataSetChanged();
			 }
			 else {
				 adapter = new SuggestedListAdapter(list);
				 suggestedList.setAdapter(adapter);
			 }
		}
		else {
			 suggestedList.setVisibility(View.GONE);

			 if(adapter != null) {
				 // clear() empties the list object the adapter holds, which is the list returned
				 // by an earlier getCityRows call.
				 adapter.suggestedList.clear();
				 adapter.notifyDataSetChanged();
			 }
		}
	}

	/**
	 * A fresh adapter replaces any previous one. onPostExecute only calls this when the list has
	 * no adapter yet.
	 */
	void setSangAdapter(List<SanghDetails> list, List<String> sangIdList) {
		SangAdapter adapter = new SangAdapter(sangIdList, list);
		viewSangList.setAdapter(adapter);
	}

	void setRelativeAdapter(final List<RelativeDetail> relativeList) {
		// The adapter is final so the swipe callback below can read its current
		// relativeDetailList, which later searches replace.
		final RelativeAdapter adapter = new RelativeAdapter(getContext(), relativeList);
		SwipeActionAdapter swipeActionAdapter = new SwipeActionAdapter(adapter);
		// The swipe wrapper gets the list view so it can follow touch gestures on it.
		swipeActionAdapter.setListView(viewRelativeList);
		// Both left swipe distances share the far_left background and both right distances share
		// far_right, matching the actions in onSwipe.
		swipeActionAdapter.addBackground(SwipeDirection.DIRECTION_FAR_LEFT, R.layout.far_left)
				.addBackground(SwipeDirection.DIRECTION_NORMAL_LEFT, R.layout.far_left)
				.addBackground(SwipeDirection.DIRECTION_FAR_RIGHT, R.layout.far_right)
				.addBackground(SwipeDirection.DIRECTION_NORMAL_RIGHT, R.layout.far_right);
		viewRelativeList.setAdapter(swipeActionAdapter);
		swipeActionAdapter.setSwipeActionListener(new SwipeActionAdapter.SwipeActionListener() {
			@Override
			public boolean hasActions(int position, SwipeDirection direction) {
				// Every left or right swipe has an action on every row.
				return direction.isLeft() || direction.isRight();
			}

			@Override
			public boolean shouldDismiss(int position, SwipeDirection direction) {
				// Returning false keeps the row in the list after the swipe; the swipe only
				// triggers a message or a call.
				return false;
			}

			@Override
			public void onSwipe(int[] positionList, SwipeDirection[] directionList) {
				for (int i = 0; i < positionList.length; i++) {
					SwipeDirection direction = directionList[i];
					int position = positionList[i];
					// Positions index the list the adapter shows now, which a later search may have
					// replaced.
					RelativeDetail relativeDetail = adapter.relativeDetailList.get(position);
					String phone = relativeDetail.getMobile();
					// Left swipes, short or long, message the relative's mobile number; right
					// swipes call it.
					switch (direction) {
						case DIRECTION_FAR_LEFT:
							Util.mgsToSelected(getContext(), phone);
							break;
						case DIRECTION_NORMAL_LEFT:
							Util.mgsToSelected(getContext(), phone);
							break;
						case DIRECTION_FAR_RIGHT:
							Util.callToSelected(getContext(), phone);
							break;
						case DIRECTION_NORMAL_RIGHT:
							Util.callToSelected(getContext(), phone);
							break;
						default:
							break;
					}
				}
			}
		});
	}

	void setMemberAdapter(final List<SanghMember> sangMemberList) {
		// Same wiring as setRelativeAdapter, but for the member list. The final adapter lets the
		// callback read its current sanghMemberList.
		final SanghathanMemberAdapter adapter = new SanghathanMemberAdapter(getContext(), sangMemberList);
		SwipeActionAdapter swipeActionAdapter = new SwipeActionAdapter(adapter);
		swipeActionAdapter.setListView(viewSangMemberList);
		swipeActionAdapter.addBackground(SwipeDirection.DIRECTION_FAR_LEFT, R.layout.far_left)
				.addBackground(SwipeDirection.DIRECTION_NORMAL_LEFT, R.layout.far_left)
				.addBackground(SwipeDirection.DIRECTION_FAR_RIGHT, R.layout.far_right)
				.addBackground(SwipeDirection.DIRECTION_NORMAL_RIGHT, R.layout.far_right);
		viewSangMemberList.setAdapter(swipeActionAdapter);
		swipeActionAdapter.setSwipeActionListener(new SwipeActionAdapter.SwipeActionListener() {
			@Override
			public boolean hasActions(int position, SwipeDirection direction) {
				return direction.isLeft() || direction.isRight();
			}

			@Override
			public boolean shouldDismiss(int position, SwipeDirection direction) {
				return false;
			}

			@Override
			public void onSwipe(int[] positionList, SwipeDirection[] directionList) {
				for (int i = 0; i < positionList.length; i++) {
					SwipeDirection direction = directionList[i];
					int position = positionList[i];
					// Positions index the list the adapter shows now, which a later search may have
					// replaced.
					SanghMember sangMember = adapter.sanghMemberList.get(position);
					String phone = sangMember.getMobile();
					// Left swipes message the member's mobile number and right swipes call it, as
					// in the relative list.
					switch (direction) {
						case DIRECTION_FAR_LEFT:
							Util.mgsToSelected(getContext(), phone);
							break;
						case DIRECTION_NORMAL_LEFT:
							Util.mgsToSelected(getContext(), phone);
							break;
						case DIRECTION_FAR_RIGHT:
							Util.callToSelected(getContext(), phone);
							break;
						case DIRECTION_NORMAL_RIGHT:
							Util.callToSelected(getContext(), phone);
							break;
						default:
							break;
					}
				}
			}
		});
	}

	/**
	 * Reads every SANGH_ID in SELF_MEMBERSHIP without any search filter; duplicates and null ids
	 * are kept as they are. SangAdapter uses these ids to decide which rows show the member link.
	 */
	List<String> getSangIdList(DbAdapter dbAdapter) {
		List<String> sangIdList = new ArrayList<>();
	   	SQLiteDatabase sqLiteDatabase = dbAdapter.open();
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM SELF_MEMBERSHIP", null);
		 if(cursor != null) {
	     	// Reading starts only when the cursor holds at least one row, so an empty table
	     	// returns an empty list.
	     	cursor.moveToFirst();
		 	if(cursor.getCount() > 0) {
	    		do {
			   	  sangIdList.add(cursor.getString(cursor.getColumnIndex("SANGH_ID")));
				 } while (cursor.moveToNext());
			 }
			 cursor.close();
		 }
			return sangIdList;
	   }

	/**
	 * Loads all sanghs and keeps only those whose CITY id has a city row matching the search text.
	 * A sangh with a null CITY, or whose city does not match, is left out.
	 */
	List<SanghDetails> getViewSangList(DbAdapter dbAdapter) {
		List<SanghDetails> sangList = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = dbAdapter.open();

		Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM SANGH_DETAILS", null);
		 if(cursor != null) {
			 cursor.moveToFirst();
			 if(cursor.getCount() > 0) {
  	  	        do{
  	  	        	SanghDetails sanghDetails = new SanghDetails();
					String cityId = cursor.getString(cursor.getColumnIndex("CITY"));
	  	  	  	    if(cityId != null) {
						      // The filtered lookup also supplies the city, district, state and
						      // country shown for the sangh.
						      City city = getCityRow(cityId, sqLiteDatabase);
					    	  if(city != null) {
								  sanghDetails.setCityName(city.getCityname());
								  sanghDetails.setDistrict(city.getDistrict());
								  sanghDetails.setState(city.getState());
								  sanghDetails.setCountry(city.getCountry());

								  sanghDetails.setSanghId(cursor.getString(cursor.getColumnIndex("SANGH_ID")));
								  sanghDetails.setName(cursor.getString(cursor.getColumnIndex("NAME")));
								  sanghDetails.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
								  sanghDetails.setCityId(cityId);
								  sanghDetails.setPhone(cursor.getString(cursor.getColumnIndex("PHONE")));
								  sanghDetails.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
								  sanghDetails.setWebsite(cursor.getString(cursor.getColumnIndex("WEBSITE")));
								  sanghDetails.setSticky(cursor.getString(cursor.getColumnIndex("STICKY")));
								  sanghDetails.setAboutShort(cursor.getString(cursor.getColumnIndex("ABOUT_SHORT")));
								  sangList.add(sanghDetails);
					       	  }
						}
			  	  	  
			  	  	}while (cursor.moveToNext());
			}cursor.close();	 
		 }
		return sangList;
	}
	
	// returns the city only if it also matches the current search text
	public City getCityRow(String cityId, SQLiteDatabase sqLiteDatabase) {
		// The text is the one read on the UI thread when the search started, so every row is
		// matched against the same text.
		String searchStr = searchedText;
	    // Matches the given city id whose district or city name contains the text anywhere.
	    // SQLite's LIKE ignores ASCII case by default, so searching "pun" matches a CITY_NAME of
	    // "Pune". Only the first matching row is read.
	    Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM CITY WHERE CITY_ID= ? AND (DISTRICT LIKE ? OR CITY_NAME LIKE ?)",  new String[]{cityId, "%"+searchStr+"%", "%"+searchStr+"%"});
	    City city = null;
		 if(cursor != null) {
			 cursor.moveToFirst();
            if(cursor.getCount() > 0) {
      	      // The returned City carries only the name, district, state and country, not its id.
      	      city = new City();
	     	  city.setCityname(cursor.getString(cursor.getColumnIndex("CITY_NAME")));
	     	  city.setDistrict(cursor.getString(cursor.getColumnIndex("DISTRICT")));
	     	  city.setState(cursor.getString(cursor.getColumnIndex("STATE")));
	     	  city.setCountry(cursor.getString(cursor.getColumnIndex("COUNTRY")));
			}
           cursor.close();
        }
	 return city;
}

	
	 /**
	  * Returns every city whose district or city name contains the text, for the suggestion list.
	  * The leading + in the WHERE clause is SQLite's unary plus and leaves the condition's value
	  * unchanged.
	  */
	 public List<City> getCityRows(String searchStr, SQLiteDatabase sqLiteDatabase) {
		    List<City> cityList = new ArrayList<>();
		    Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM CITY WHERE +(DISTRICT LIKE ? OR CITY_NAME LIKE ?)",  new String[]{"%"+searchStr+"%", "%"+searchStr+"%"});
			 if(cursor != null) {
				 cursor.moveToFirst();
	            if(cursor.getCount() > 0) {
	               do{
	            	   City city = new City();
	            	   city.setCityname(cursor.getString(cursor.getColumnIndex("CITY_NAME")));
	    		     	  city.setDistrict(cursor.getString(cursor.getColumnIndex("DISTRICT")));
	    		     	  city.setState(cursor.getString(cursor.getColumnIndex("STATE")));
	    		     	  city.setCountry(cursor.getString(cursor.getColumnIndex("COUNTRY")));
	    		     	  cityList.add(city);
	            	  }while(cursor.moveToNext());
	             }
	            cursor.close();
		     }
		return cityList;
	  }
	
	  /**
	   * Keeps a relative when either the present city or the ancestral town matches the search
	   * text. Example: a relative living in a city that does not match, with an ancestral town in
	   * a matching district, is still listed.
	   */
	  List<RelativeDetail> getViewRelativeList(DbAdapter dbAdapter){
		List<RelativeDetail> relativeList = new ArrayList<>();
		  SQLiteDatabase sqLiteDatabase = dbAdapter.open();
		 Personal personal;
		 Cursor relativeCursor = sqLiteDatabase.rawQuery("SELECT * FROM RELATIVE", null);
			 if(relativeCursor != null) {
				 relativeCursor.moveToFirst();
				// The if governs the whole do-while, while the cursor is closed after it whether
				// or not there were rows.
				if(relativeCursor.getCount() > 0) 
					do {
		           RelativeDetail relativeDetail = new RelativeDetail();
				    String vipraid = relativeCursor.getString(relativeCursor.getColumnIndex("VIPRA_ID"));
				    if(vipraid != null)
				    	vipraid = vipraid.trim();
                    else
                    	vipraid = "";
				    
				    // Inside do-while, continue jumps to the moveToNext() condition, so a row with
				    // a blank VIPRA_ID is skipped and the loop goes on to the next row.
				    if(vipraid.isEmpty()) 
				    	continue;
					
				   	 // The relative's own details, city ids included, come from the personal
				   	 // record for this id rather than from the RELATIVE row.
				   	 personal = dbAdapter.getPersonalRowById(vipraid);
				   	 
				     // The present city id is trimmed before use, while the ancestral town id is
				     // used untrimmed.
				     String cityId = personal.getCityid();
				     if(cityId != null)
					     cityId = cityId.trim();
	  	  	         else
	  	               cityId = "";
				     
	  	  	       City city = null;
	  	    	   // A blank city id skips the lookup, so only the ancestral town can then make
	  	    	   // the relative match.
	  	    	   if(!cityId.isEmpty()) 
	    				  city = getCityRow(cityId, sqLiteDatabase);
				  
			       String ancestraltownId = personal.getAncestraltownid();
				   
				   City ancestralCity = null;
				   if(ancestraltownId != null && !ancestraltownId.isEmpty()) {
					   ancestralCity = getCityRow(ancestraltownId, sqLiteDatabase);
				   }
				 
				  if(city != null || ancestralCity != null) {
					// The displayed city fields come from the unfiltered DbAdapter lookups, so the
					// present and ancestral place are both shown even if only one of them matched.
					City presentCity = dbAdapter.getCityRow(cityId);
				    City anCity = dbAdapter.getCityRow(ancestraltownId == null ? "" : ancestraltownId);
					
	        	    relativeDetail.setVipraid(vipraid);
					relativeDetail.setCityid(cityId);
				    relativeDetail.setCityname(presentCity.getCityname());
				    relativeDetail.setDistrict(presentCity.getDistrict());
					relativeDetail.setState(presentCity.getState());
				    relativeDetail.setCountry(presentCity.getCountry());
				   
					relativeDetail.setAncestraltownid(ancestraltownId);
					relativeDetail.setAncestraltownname(anCity.getCityname());
					relativeDetail.setAndistrict(anCity.getDistrict());
					relativeDetail.setAnstate(anCity.getState());
					relativeDetail.setAncountry(anCity.getCountry());
					
					relativeDetail.setName(personal.getName());
			   	    relativeDetail.setAddress(personal.getAddress());
			   	    relativeDetail.setPhone(personal.getPhone());
			   	    relativeDetail.setMobile(personal.getMobile());
			   	    relativeDetail.setEmail(personal.getEmail());
			   	    relativeDetail.setFather(personal.getFather());
			   	    relativeDetail.setMother(personal.getMother());
			   	    relativeList.add(relativeDetail);
				   }
  	  	 	    } while(relativeCursor.moveToNext());
			  relativeCursor.close();
		    }
		return relativeList;
	  }

	/**
	 * Same matching as getViewRelativeList, applied to SANGH_MEMBER rows. Each kept member also
	 * carries the name and address of its sangh. The result may include people who are also
	 * relatives; onPostExecute removes them.
	 */
	List<SanghMember> getViewSangMemberList(DbAdapter dbAdapter){
		List<SanghMember> sangMemberList = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = dbAdapter.open();
		Personal personal;
		Cursor sangMemberCursor = sqLiteDatabase.rawQuery("SELECT * FROM SANGH_MEMBER", null);
		if(sangMemberCursor != null) {
			sangMemberCursor.moveToFirst();
			if(sangMemberCursor.getCount() > 0)
				do {
					SanghMember sanghMember = new SanghMember();
					String vipraId = sangMemberCursor.getString(sangMemberCursor.getColumnIndex("VIPRA_ID"));
					String sangId = sangMemberCursor.getString(sangMemberCursor.getColumnIndex("SANGH_ID"));
					if(vipraId != null)
						vipraId = vipraId.trim();
					else
						vipraId = "";

					// As in the relative loop, continue moves on to moveToNext(), so rows without
					// a usable VIPRA_ID are skipped.
					if(vipraId.isEmpty())
						continue;

					personal = dbAdapter.getPersonalRowById(vipraId);

					String cityId = personal.getCityid();
					if(cityId != null)
						cityId = cityId.trim();
					else
						cityId = "";

					City city = null;
					if(!cityId.isEmpty())
						city = getCityRow(cityId, sqLiteDatabase);

					String ancestraltownId = personal.getAncestraltownid();

					City ancestralCity = null;
					if(ancestraltownId != null && !ancestraltownId.isEmpty()) {
						ancestralCity = getCityRow(ancestraltownId, sqLiteDatabase);
					}

					if(city != null || ancestralCity != null) {
						City presentCity = dbAdapter.getCityRow(cityId);
						City anCity = dbAdapter.getCityRow(ancestraltownId == null ? "" : ancestraltownId);

						sanghMember.setVipraId(vipraId);
						sanghMember.setSanghId(sangId);
						sanghMember.setCityid(cityId);
						sanghMember.setCityname(presentCity.getCityname());
						sanghMember.setDistrict(presentCity.getDistrict());
						sanghMember.setState(presentCity.getState());
						sanghMember.setCountry(presentCity.getCountry());

						sanghMember.setAncestraltownid(ancestraltownId);
						sanghMember.setAncestraltownname(anCity.getCityname());
						sanghMember.setAndistrict(anCity.getDistrict());
						sanghMember.setAnstate(anCity.getState());
						sanghMember.setAncountry(anCity.getCountry());

						sanghMember.setName(personal.getName());
						sanghMember.setAddress(personal.getAddress());
						sanghMember.setPhone(personal.getPhone());
						sanghMember.setMobile(personal.getMobile());
						sanghMember.setEmail(personal.getEmail());
						sanghMember.setFather(personal.getFather());
						sanghMember.setMother(personal.getMother());

						// Looked up for each kept member, so a sangh shared by many members is
						// queried once per member.
						SanghDetails sanghDetail = getSanghNameById(sqLiteDatabase, sangId);
						sanghMember.setSangName(sanghDetail.getName());
						sanghMember.setSangAddress(sanghDetail.getAddress());

						sangMemberList.add(sanghMember);
					}
				} while(sangMemberCursor.moveToNext());
			sangMemberCursor.close();
		}
		return sangMemberList;
	}

	/**
	 * Returns an empty SanghDetails, with null name and address, when the id is null or no row
	 * matches, so callers can always read its fields.
	 */
	public SanghDetails getSanghNameById(SQLiteDatabase sqLiteDatabase, String sangId) {
		SanghDetails sanghDetail = new SanghDetails();
		if(sangId == null)
			return sanghDetail;
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM SANGH_DETAILS WHERE SANGH_ID= ?", new String[]{sangId});
		if(cursor != null) {
			// moveToFirst() returning false means no matching sangh; only the first matching row
			// is read.
			if(cursor.moveToFirst()) {
				sanghDetail.setName(cursor.getString(cursor.getColumnIndex("NAME")));
				sanghDetail.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
			}
			cursor.close();
		}
		return sanghDetail;
	}

	/**
	 * Backs the city suggestion list. The list is a field that setSuggestedList and the click
	 * handlers replace or clear in place before calling notifyDataSetChanged().
	 */
	private class SuggestedListAdapter extends BaseAdapter {
		List<City> suggestedList;

		public SuggestedListAdapter(List<City> list){
			suggestedList = list;
		}
		@Override
		public int getCount() {
			return suggestedList.size();
		}

		@Override
		public Object getItem(int position) {
			return suggestedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handlers read rows through getItemAtPosition
			// instead of the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			City city = suggestedList.get(position);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// A recycled row view is reused; only the city name is rebound.
			if(convertView == null)
				convertView = inflater.inflate(R.layout.suggested_list_item, null, false);

			TextView cityName = (TextView) convertView.findViewById(R.id.cityName);
			cityName.setText(city.getCityname());
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int parentId = parent.getId();
		// Casts the context to FragmentActivity, so this fragment must be hosted by one. Each
		// branch replaces main_frame and adds to the back stack, so Back returns to this search.
		FragmentTransaction fragmentTransaction = ((FragmentActivity)getContext()).getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if( parentId == R.id.sangList1) {
			// getItemAtPosition reads through the list's adapter, so this is the SanghDetails at
			// that position.
			SanghDetails sanghDetails = (SanghDetails) viewSangList.getItemAtPosition(position);
			MySangathanDetailFrag mySangathanDetailFrag = new MySangathanDetailFrag();		
			Bundle args = new Bundle();
			args.putSerializable("sangaDetail", sanghDetails);
			mySangathanDetailFrag.setArguments(args);
			fragmentTransaction.replace(R.id.main_frame,mySangathanDetailFrag).addToBackStack(null).commit();	
		}
		else if(parentId == R.id.relativeList1) {
			// For the swipe-wrapped list, the item comes from the RelativeAdapter's current list
			// through the wrapper.
			RelativeDetail relativeDetail = (RelativeDetail) viewRelativeList.getItemAtPosition(position);
			RelativeDetailFrag relativeDetailFrag = new RelativeDetailFrag();		
			Bundle args = new Bundle();
			args.putSerializable("relativeDetail", relativeDetail);
			relativeDetailFrag.setArguments(args);
			fragmentTransaction.replace(R.id.main_frame, relativeDetailFrag).addToBackStack(null).commit();
		}
		else if(parentId == R.id.sangMemberList1) {
		     SanghMember sanghMember = (SanghMember) viewSangMemberList.getItemAtPosition(position);
			 // A member is shown on the relative detail screen by copying its fields into a new
			 // RelativeDetail. The vipra id, present city id and sangh fields are not copied.
			 RelativeDetailFrag relativeDetailFrag = new RelativeDetailFrag();
			 RelativeDetail relativeDetail = new RelativeDetail();
			relativeDetail.setName(sanghMember.getName());
			relativeDetail.setAddress(sanghMember.getAddress());
			relativeDetail.setFather(sanghMember.getFather());
			relativeDetail.setMother(sanghMember.getMother());
			relativeDetail.setPhone(sanghMember.getPhone());
			relativeDetail.setMobile(sanghMember.getMobile());
			relativeDetail.setEmail(sanghMember.getEmail());
			relativeDetail.setCityname(sanghMember.getCityname());
			relativeDetail.setDistrict(sanghMember.getDistrict());
			relativeDetail.setState(sanghMember.getState());
			relativeDetail.setCountry(sanghMember.getCountry());
			relativeDetail.setAncestraltownid(sanghMember.getAncestraltownid());
			relativeDetail.setAncestraltownname(sanghMember.getAncestraltownname());
			relativeDetail.setAndistrict(sanghMember.getAndistrict());
			relativeDetail.setAnstate(sanghMember.getAnstate());
			relativeDetail.setAncountry(sanghMember.getAncountry());

			Bundle args = new Bundle();
			args.putSerializable("relativeDetail", relativeDetail);
			relativeDetailFrag.setArguments(args);
			fragmentTransaction.replace(R.id.main_frame, relativeDetailFrag).addToBackStack(null).commit();
		 }
		else if(parentId == R.id.suggestedList) {
			// Picking a suggestion puts its city name into the search field and searches at once.
			City city = (City) suggestedList.getItemAtPosition(position);
			String cityName = city.getCityname();
			// setText calls onTextChanged, which refreshes the suggestions for the chosen name and
			// may create their adapter; that is why the adapter is read only after this line.
			searchText.setText(cityName);

			SuggestedListAdapter adapter = (SuggestedListAdapter) suggestedList.getAdapter();
			searchInSang.setText("Sangathan in "+cityName+"...");
			searchInRelative.setText("Relative in "+cityName+"...");
			searchInOther.setText("Other Known in "+cityName+"...");

			setAdapter();

			// Suggestions refilled by the setText call are hidden and cleared here, after the
			// search has started.
			if(adapter != null) {
				 suggestedList.setVisibility(View.GONE);
				 adapter.suggestedList.clear();
				 adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit and queries the database on the UI thread, opening a new DbAdapter
		// each time. Untrimmed text is used, so a lone space still searches.
		String searchString = s.toString();
		SuggestedListAdapter adapter = (SuggestedListAdapter) suggestedList.getAdapter();
		if(!searchString.isEmpty()) {	
		  SQLiteDatabase sqLiteDatabase = new DbAdapter(getContext()).open();
		  List<City> list = getCityRows(searchString, sqLiteDatabase);
		  setSuggestedList(list, adapter);
		}
		else {
			 // With the field emptied, the suggestions are hidden; before any adapter exists there
			 // is nothing to hide.
			 if(adapter != null) {
				 suggestedList.setVisibility(View.GONE);
				 adapter.suggestedList.clear();			 
				 adapter.notifyDataSetChanged();	
			 }
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	/**
	 * Shows sangh results. It also handles clicks on each row's karyakarni and member links, which
	 * carry the row position as their tag.
	 */
	private class SangAdapter extends BaseAdapter implements View.OnClickListener{
		List<SanghDetails> sangList;
        List<String> sangIdList;
		/**
		 * The membership ids are fixed when the adapter is created; later searches only replace
		 * sangList.
		 */
		SangAdapter(List<String> sangIdList, List<SanghDetails> list){
			this.sangIdList = sangIdList;
			sangList = list;
		}
		@Override
		public int getCount() {
			return sangList.size();
		}

		@Override
		public Object getItem(int position) {
			return sangList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	           // A new holder is filled on every call, so each row's views are looked up again
	           // each time it is bound.
	           ViewHolder holder = new ViewHolder();
	           if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	             convertView = inflater.inflate(R.layout.my_sangathan_item_list, parent, false);
	          }
	           holder.viewSanghName = (TextView) convertView.findViewById(R.id.sangaName);
	           holder.viewSanghCity = (TextView) convertView.findViewById(R.id.sangaCity);
	           holder.viewSanghKaryakarni = (TextView) convertView.findViewById(R.id.sangaKaryakarni);
	           holder.viewSanghMember= (TextView) convertView.findViewById(R.id.sangaMember);
	           holder.viewSanghKaryakarni.setOnClickListener(this);
	           // The tag carries the position so onClick can find this row's sangh in the current
	           // sangList.
	           holder.viewSanghKaryakarni.setTag(position);
			  
			   SanghDetails sanghDetails =sangList.get(position);
  	    	   String sanghId = sanghDetails.getSanghId();
  	    	   
 	    	 	// The member link is shown only for sanghs whose id is among the SELF_MEMBERSHIP
 	    	 	// ids. It is hidden otherwise, so a recycled view does not keep a link from
 	    	 	// another row.
 	    	 	if(isSangMember(sanghId)) {
					 holder.viewSanghMember.setVisibility(View.VISIBLE);
					 holder.viewSanghMember.setOnClickListener(this);
					 holder.viewSanghMember.setTag(position);
				 }
				 else holder.viewSanghMember.setVisibility(View.GONE);

				 holder.viewSanghName.setText(sanghDetails.getName());
			    // String concatenation turns a null part into "null", and the replace below
			    // removes it. Example: city "Pune", state null and country "India" give "Pune,
			    // null, India", shown as "Pune, , India".
			    String city = sanghDetails.getCityName()+", "+sanghDetails.getState()+", "+sanghDetails.getCountry();
			    
			     boolean isSangCityNull = city.contains("null");
			     if(isSangCityNull)
			    	 city= city.replace("null", "");
			     holder.viewSanghCity.setText(city);
		        return convertView;
		}

		boolean isSangMember(String sangId) {
		   // Null membership ids are skipped, and the first match returns true.
		   if(sangIdList.size() > 0) {
		    	for(String memberSangId : sangIdList ) {
				  if(memberSangId != null) {
					   if( sangId.equals(memberSangId)) {
					   return true;
					  }
				   }  
			    }
		    }
		  return false;
		}
	   @Override
		public void onClick(View v) {
		 // The tag set in getView is an Integer, which is unboxed to the row position here.
		 int index = (int) v.getTag();
		 int viewId = v.getId();
		 FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		 fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		 // Both links open a list fragment in main_frame with the sangh's id under "sangaId"; the
		 // karyakarni link opens the karyakarni list and the member link the member list.
		 if(viewId == R.id.sangaKaryakarni) {
			  SanghathanKaryakarniListFrag sanghathanKaryakarniListFrag = new SanghathanKaryakarniListFrag();
			  Bundle bundle = new Bundle();
			  bundle.putString("sangaId", sangList.get(index).getSanghId());
			  sanghathanKaryakarniListFrag.setArguments(bundle);
			  fragmentTransaction.replace(R.id.main_frame, sanghathanKaryakarniListFrag).addToBackStack(null).commit();
		 }
		 else if(viewId == R.id.sangaMember) {
			  SangathanMemberListFrag sangathanMemberListFrag = new SangathanMemberListFrag();
			  Bundle bundle = new Bundle();
			  bundle.putString("sangaId", sangList.get(index).getSanghId());
			  sangathanMemberListFrag.setArguments(bundle);
			  fragmentTransaction.replace(R.id.main_frame, sangathanMemberListFrag).addToBackStack(null).commit();
		 }
       } 
	 /**
	  * Holds the four text views of one row for a single getView call; it is not stored on the row
	  * view.
	  */
	 private class ViewHolder {
		  TextView viewSanghName, viewSanghCity, viewSanghKaryakarni, viewSanghMember;
	  }
	}
}
