/*
 * Bottom sheet that offers feedback categories and opens FeedbackActivity, through the hosting
 * DashBoardActivity, for the one chosen. setupDialog builds five top-level entries and four report
 * sub-entries, then shows the top-level list with this fragment as the row-click handler. Choosing
 * "Error in Reports" puts a new adapter over the sub-list and shows the back button, and
 * loadMainList restores the top-level list. isToloadSublist records which list is showing, and
 * onRowItemClick reads it to decide what a clicked index means. After its first layout, the
 * sheet's peek height is set to the measured height of the content.
 */
package com.quavodor.parent.account.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FragmentFeedbackBottomSheet extends BottomSheetDialogFragment implements FeedbackListRecyclerViewAdapter.OnRowClick {

    /**
     * Order matters: onRowItemClick picks entries by index, and index 2 is the one that leads to
     * the sub-list.
     */
    private ArrayList<HashMap<String, String>> itemList;
    public  FeedbackListRecyclerViewAdapter feedbackAdapter;
    public TextView headingView;
    public ImageButton backButton;
    public RecyclerView recyclerView;
    /**
     * True while the sub-list is showing; only onRowItemClick sets it and loadMainList clears it.
     */
    public Boolean isToloadSublist = false;
    public ArrayList<String> subItemList;
    private OnFeedbackSelectionListener onFeedbackSelectionListener;

    BottomSheetBehavior mBottomSheetBehavior;

    public static FragmentFeedbackBottomSheet newInstance(){
        return new FragmentFeedbackBottomSheet();
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated without a parent, so the dialog's container supplies the layout parameters once
        // setContentView runs.
        final View root = View.inflate(getContext(), R.layout.feedback_bottom_sheet, null);
        dialog.setContentView(root);
        headingView = (TextView) root.findViewById(R.id.tv_heading);
        recyclerView = (RecyclerView) root.findViewById(R.id.feedback_type_list);
        backButton = (ImageButton) root.findViewById(R.id.feedback_bottom_back);

        // Both lists must exist before the adapter is built, because the adapter keeps and reads
        // the list it is given.
        setListData();
        setSubList();
        getArguments();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

         feedbackAdapter = new  FeedbackListRecyclerViewAdapter(itemList, getActivity(), this);
        recyclerView.setAdapter(feedbackAdapter);

        root.findViewById(R.id.feedback_bottom_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMainList();
                    }
                });

        // After setContentView, root sits inside the dialog's sheet container; that container's
        // CoordinatorLayout parameters carry the behavior that controls peek height.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) root.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;

            // The measured height is not known until layout, so the listener waits for the first
            // pass and removes itself so the peek height is set only once.
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int peekHeight = root.getMeasuredHeight();
                    mBottomSheetBehavior.setPeekHeight(peekHeight);
                }
            });
        }
    }

    /**
     * Swaps in a fresh adapter over the top-level list rather than changing the current one, and
     * resets the heading and flag so later clicks are read as top-level indexes.
     */
    private void loadMainList() {
        backButton.setVisibility(View.GONE);
        isToloadSublist = false;
        headingView.setText("FEEDBACK");
        feedbackAdapter = new FeedbackListRecyclerViewAdapter(itemList, getActivity(), this);
        recyclerView.setAdapter(feedbackAdapter);
        backButton.setVisibility(View.GONE);
    }

    /**
     * Each entry is a map with "heading" and "detail" keys, the shape the adapter binds as a
     * two-line row.
     */
    private void setListData() {
        itemList = new ArrayList<>();
        HashMap<String,String> map = new HashMap();
        map.put("heading","General Feedback");
        map.put("detail","Tell us how much you like our App");
        HashMap<String,String> map1 = new HashMap();
        map1.put("heading","Something isn't working");
        map1.put("detail","Let us know about a broken feature");
        HashMap<String,String> map2 = new HashMap();
        map2.put("heading","Error in Reports");
        map2.put("detail","Incorrect Progress, Attendance, Test Score or any other mistake in reports");
        HashMap<String,String> map3 = new HashMap();
        map3.put("heading","Feature Request");
        map3.put("detail","Tell us how we can make your experience better");
        HashMap<String,String> map4 = new HashMap();
        map4.put("heading","Something Else");
        map4.put("detail","Any other");
        itemList.add(map);
        itemList.add(map1);
        itemList.add(map2);
        itemList.add(map3);
        itemList.add(map4);
    }

    /**
     * Plain strings, so the adapter shows them as single-line rows and passes a null item on
     * click.
     */
    private void setSubList(){
         subItemList = new ArrayList(Arrays.asList("Incorrect Progress Report",
                "Incorrect Attendance Report",
                "Incorrect Test Score",
                "Incorrect Recent Activity"));
    }

    public void setOnFeedbackSelectionListener(OnFeedbackSelectionListener onFeedbackSelectionListener) {
        this.onFeedbackSelectionListener = onFeedbackSelectionListener;
    }

    /**
     * The item argument is not read; entries are looked up by index in whichever list is showing.
     * At top level, indexes 0, 1, 3 and 4 open FeedbackActivity with the whole map under
     * "featureTypekey", and index 2 switches to the sub-list. In the sub-list, index 2 sends
     * "Incorrect Test Score" under "feedbackFeaturekey".
     */
    @Override
    public void onRowItemClick(HashMap item, int index) {
        if(!isToloadSublist){
            if(index == 0 || index == 3 || index == 4 || index ==1){
                Bundle bundle = new Bundle();
                // The opening call casts the host to DashBoardActivity, so this sheet must be
                // shown from that activity.
                bundle.putSerializable("featureTypekey", itemList.get(index));
                ((DashBoardActivity) getActivity()).openActivity(FeedbackActivity.class, bundle);
                dismiss();
            }else{
                isToloadSublist = true;
                headingView.setText("FEEDBACK CATEGORY");
                // A new adapter over the string list replaces the old one, so its rows bind in the
                // plain single-line form.
                feedbackAdapter = new FeedbackListRecyclerViewAdapter(subItemList, getActivity(), this);
                recyclerView.setAdapter(feedbackAdapter);
                backButton.setVisibility(View.VISIBLE);
            }
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("feedbackFeaturekey", subItemList.get(index).toString());
            ((DashBoardActivity) getActivity()).openActivity(FeedbackActivity.class, bundle);
            dismiss();
        }
    }

    public interface OnFeedbackSelectionListener {
        void refreshChapterList(HashMap selectedItem, int position);
    }
}
