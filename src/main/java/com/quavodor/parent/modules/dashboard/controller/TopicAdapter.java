/*
 * Feeds a ListView with one row per Topic: the title rendered from HTML, a last-studied date or a
 * not-started note, and a completed badge. The list is kept in its own field rather than handed to
 * ArrayAdapter, so getCount and getView both read that field, and every row reports itself as
 * disabled.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.modules.dashboard.model.Topic;
import com.quavodor.parent.modules.dashboard.utils.CommonUtils;
import com.quavodor.parent.modules.dashboard.utils.Constants;

import java.util.List;

/**
 * The Class TopicAdapter
 */
public class TopicAdapter extends ArrayAdapter<Topic> {

	/** The layout inflater. */
	private LayoutInflater layoutInflater;

	/** The context. */
	private Context context;

	/** The resource. */
	private int resource;

	/** The array list. */
	 List<Topic> arrayList;
	 ListView listView;
	 /**
	 * Gets the layout inflater.
	 *
	 * @param context the context
	 * @return the layout inflater
	 */
	public static LayoutInflater getLayoutInflater(Context context) {
		 LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li;
	}

	/**
	 * Instantiates a new topic adapter.
	 *
	 * @param context the context
	 * @param resource the resource
	 * @param topicArray the topic array
	 */
	public TopicAdapter( Context context, int resource, List<Topic> topicArray) {
		// No objects are passed to the superclass, so the rows come only from arrayList through
		// getCount and getView.
		super(context, resource);
		this.context = context;
		this.resource = resource;
		this.arrayList = topicArray;
		layoutInflater = getLayoutInflater(context);
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#areAllItemsEnabled()
	 */
	@Override
	public boolean areAllItemsEnabled()
    {
         // Returning false here and in isEnabled makes the rows neither clickable nor selectable.
         return false;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position)
    {
         return false;
    }

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a null convertView is inflated from the stored
		// layout resource.
		if (convertView == null) {
			convertView = layoutInflater.inflate(resource, parent, false);
		}
		AQuery aQuery = new AQuery(convertView);
		Topic item = arrayList.get(position);

		((AQuery) aQuery.id(R.id.chapterNameViewID)).text(Html.fromHtml(item.getTitle()));

		String[] dateArray ;
		try{
			// The three parts from getDay are joined as "first second, third" after the
			// last-studied prefix; any exception, such as an unparseable date or a shorter array,
			// drops to the catch.
			dateArray = CommonUtils.getDay(item.getLatestActivityDate());	
			((AQuery) aQuery.id(R.id.chapterStudyDateViewID)).text(Constants.LAST_STUDIED+dateArray[0]+" "+dateArray[1]+", "+dateArray[2]);

		}catch (Exception e) {
			e.printStackTrace();
			// When no date can be shown, a null isDone shows the not-started text, while any set
			// value leaves the line blank.
			if(item.getIsDone() == null){
				((AQuery) aQuery.id(R.id.chapterStudyDateViewID)).text(Constants.NOT_STARTED);
			}else{
				((AQuery) aQuery.id(R.id.chapterStudyDateViewID)).text("");
			}
		}			

		// The badge shows only when isDone is present and parses to a nonzero integer, e.g. "1";
		// null or "0" hides it.
		if(item.getIsDone() != null && Integer.parseInt(item.getIsDone()) != 0){
			((AQuery) aQuery.id(R.id.completedLayoutViewId)).visibility(View.VISIBLE);
		} else {
			((AQuery) aQuery.id(R.id.completedLayoutViewId)).visibility(View.GONE);
		}

		return convertView;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return arrayList.size();
	}

}
