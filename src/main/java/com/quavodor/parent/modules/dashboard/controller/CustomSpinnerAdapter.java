/*
 * Adapts a list of students for a spinner, drawing the collapsed header row and each dropdown row
 * with the student's name and picture. Pictures load through Picasso into a Target that shows the
 * bitmap, or a default image if the load fails. setSelection records which dropdown row to
 * highlight and asks for a redraw, while clearAdapter empties the shared list and clears that
 * highlight.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.utils.MLog;
import com.quavodor.parent.modules.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<Student> implements
        SpinnerAdapter {
    public Resources res;
    private static final String TAG = "CustomSpinnerAdapter";
    private Context context1;
    /**
     * This is the same list passed to the superclass, so clearing it here also empties what the
     * adapter counts and shows.
     */
    private List<Student> data;
    /**
     * A value of -1 means no dropdown row is highlighted.
     */
    private int mSelectedIndex = -1;
    private boolean ChangeHeading = false;

    LayoutInflater inflater;


    public CustomSpinnerAdapter(Context context,
                                List<Student> objects) {
        super(context, R.layout.spinner_row, objects);

        this.context1 = context;
        this.data = objects;
        this.inflater = (LayoutInflater) context1
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clearAdapter() {
        if (this.data != null)
            this.data.clear();
        mSelectedIndex = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MLog.e(TAG, "get view is calling for parent " + position);
        return getCustomView(position, convertView, parent);
    }

    // Builds the collapsed spinner row for the given position
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        /********** Inflate spinner_row layout for each row ************/
        View row = inflater.inflate(R.layout.spinner_row, parent, false);
        // Declared final so the Target callbacks below can update it when the image arrives.
        final ImageView parentPic = (ImageView) row.findViewById(R.id.pictureImageViewId);
        TextView tvCategory = (TextView) row.findViewById(R.id.tvstudentname);
        ImageView imageView = (ImageView) row.findViewById(R.id.dropdown_icon);
        // Only the collapsed row shows the dropdown arrow and uses the header color.
        imageView.setVisibility(View.VISIBLE);
        row.setBackgroundColor(context1.getResources().getColor(
                R.color.colorspinnerHeader));
        tvCategory.setText(data.get(position).getName());
        Target target = new Target() {

            @Override
            public void onBitmapFailed(Drawable drawable) {
                // Clears the background before showing the bundled default picture.
                parentPic.setBackgroundResource(0);
                final Bitmap defaultImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_image);

                parentPic.setImageBitmap(defaultImage);

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                parentPic.setBackgroundResource(0);
                parentPic.setImageBitmap(bitmap);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Picasso keeps only a weak reference to a Target, so the tag holds this one strongly
        // until the load finishes.
        parentPic.setTag(target);
        String studentPicUrl = Utils.getStudentPicURL(data.get(position));
        Picasso.with(getContext())
                .load(studentPicUrl)
                .placeholder(R.drawable.default_image)
                .into(target);
        return row;
    }

    /**
     * Only stores the index; notifyDataSetChanged makes getDropDownView recolor the rows so the
     * chosen one uses default_line.
     */
    public void setSelection(int position) {
        MLog.e(TAG, "notifying position " + position);
        mSelectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(R.layout.spinner_dropdown_item, parent,
                false);
        final ImageView parentPic = (ImageView) row.findViewById(R.id.pictureImageViewId);
        TextView tvCategory = (TextView) row.findViewById(R.id.tvstudentname);
        tvCategory.setText(data.get(position).getName());
        // The highlighted row uses default_line and every other row uses colorspinnerDropdown;
        // with mSelectedIndex at -1, no row is highlighted.
        if (position == mSelectedIndex) {
            row.setBackgroundColor(context1.getResources().getColor(
                    R.color.default_line));
        } else
            row.setBackgroundColor(context1.getResources().getColor(
                    R.color.colorspinnerDropdown));
        Target target = new Target() {

            @Override
            public void onBitmapFailed(Drawable drawable) {

                parentPic.setBackgroundResource(0);
                final Bitmap defaultImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_image);

                parentPic.setImageBitmap(defaultImage);

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                parentPic.setBackgroundResource(0);
                parentPic.setImageBitmap(bitmap);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Each dropdown row keeps its own Target strongly referenced, as the header row does.
        parentPic.setTag(target);
        String studentPicUrl = Utils.getStudentPicURL(data.get(position));
        Picasso.with(getContext())
                .load(studentPicUrl)
                .placeholder(R.drawable.default_image)
                .into(target);
        return row;
    }

}
