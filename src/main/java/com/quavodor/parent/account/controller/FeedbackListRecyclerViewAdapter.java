/*
 * Shows a list whose entries are either maps with "heading" and "detail" text or plain objects
 * shown by their string form, each in a row inflated from item_feedback_type. Every bind stores
 * the row's position as the row view's tag. When a click callback was supplied, row clicks go to
 * it with the map, or null for plain entries, plus that stored position. The adapter keeps the
 * list it is given and reads it directly for counts, items and binding.
 */
package com.quavodor.parent.account.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavodor.parent.R;

import java.util.ArrayList;
import java.util.HashMap;

class FeedbackListRecyclerViewAdapter extends RecyclerView.Adapter<FeedbackListRecyclerViewAdapter.ViewHolder> {

    public Boolean isToloadSublist = false;
    Context mContext;
    OnRowClick onRowClickListener;
    ArrayList feedbackList;
    private int mSelectedItem = 0;

    public FeedbackListRecyclerViewAdapter(ArrayList feedbackList, Context context,
                                           OnRowClick onRowClickListener) {
        this.mContext = context;
        this.onRowClickListener = onRowClickListener;
        this.feedbackList = feedbackList;
    }

    /**
     * Returns the raw element, a map or any other object, so callers must check its type; an
     * out-of-range position throws from ArrayList.
     */
    public Object getItem(int position) {
        return feedbackList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isToloadSublist) {
            return super.getItemViewType(position);
        } else {
            return super.getItemViewType(position);
        }
    }

    public void setSelected(int position) {
        mSelectedItem = position;
    }

    @Override
    public FeedbackListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_type, parent, false);
        return new FeedbackListRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        setData(feedbackList, holder,position);
    }

    private void setData(final ArrayList feedbackList,final ViewHolder holder, final int position) {
        // The tag is rewritten on every bind, so a recycled row view reports the position it was
        // last bound to when clicked.
        holder.mView.setTag(position);
        // Map entries fill both texts; a map missing "heading" or "detail" makes toString throw a
        // NullPointerException.
        if((feedbackList.get(position) instanceof HashMap)) {
            final HashMap item = (HashMap) feedbackList.get(position);
            holder.headingView.setText(item.get("heading").toString());
            holder.detailView.setText(item.get("detail").toString());
            if (onRowClickListener != null) {
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRowClickListener != null) {
                            int pos = (int) v.getTag();
                            onRowClickListener.onRowItemClick(item, pos);
                        }
                    }
                });
            }
        }else{
            // Plain entries use their string form as the heading and hide the detail view, so a
            // String such as "Incorrect Test Score" shows as a single-line row.
            String item = feedbackList.get(position).toString();
                holder.detailView.setVisibility(View.GONE);
                holder.headingView.setText(item);
            if (onRowClickListener != null) {
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRowClickListener != null) {
                            int pos = (int) v.getTag();
                            // No map exists for this row, so the receiver gets null and must
                            // identify the row by its index alone.
                            onRowClickListener.onRowItemClick(null, pos);
                        }
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        return feedbackList.size();
    }

    /**
     * Looks up the root view and both text views once per inflated row, so binds do not search the
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView headingView;
        public  TextView detailView;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            headingView = (TextView) view.findViewById(R.id.heading);
            detailView = (TextView) view.findViewById(R.id.detail);
        }
    }

    /**
     * item is the row's map for map entries and null for any other entry; index is the position
     * read from the row's tag.
     */
    public interface OnRowClick {
        void onRowItemClick(HashMap item, int index);
    }
}
