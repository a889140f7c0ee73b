/*
 * Shows a parent's students in a spinner, with an extra entry type for adding a student. When the
 * selected item is the add card, getView shows in its place the student whose id SharedPrefUtils
 * stores as selected for pUserId, or the first entry if none matches. Each student row loads its
 * picture with Picasso into a Target and falls back to a default image when loading fails.
 * getDropDownView picks the row layout from each Student's type.
 */
package com.quavodor.parent.dashboard.controller;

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
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<Student> implements SpinnerAdapter{

	/**
	 * A list of its own, filled from the constructor's list; later add or remove calls through
	 * ArrayAdapter do not change it, yet getView and getDropDownView index into it.
	 */
	private List<Student> data = new ArrayList<Student>();
	public Resources res;
	LayoutInflater inflater;
	private Context context;
	/**
	 * Set by setSelection and compared in getDropDownView; it starts at -1, so no row matches
	 * before a selection.
	 */
	private int mSelectedIndex = -1;
	private String pUserId;

	/**
	 * Values compared with Student.getType to choose a row layout.
	 */
	public interface SPINNER_ITEM_TYPE {
		int CHILD = 0;
		int ADD_STUDENT_CARD=1;
	}

	public CustomSpinnerAdapter(Context context, List<Student> list, String pUserId) {
		super(context, R.layout.spinner_row, list);
		this.context = context;
		data.addAll(list);
		this.pUserId = pUserId;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(data.get(position).getType()!=SPINNER_ITEM_TYPE.ADD_STUDENT_CARD) {
			return getCustomView(position, convertView, parent);
		} else {
			// The add card is never shown in the closed spinner; the stored selected student is
			// shown in its place.
			int index = getPreSelectedChildIndex(SharedPrefUtils.getSelectedStudentUser(pUserId));
			return getCustomView(index, convertView, parent);
		}
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and convertView is not reused.
		View row = inflater.inflate(R.layout.spinner_row, parent, false);
		final ImageView parentPic = (ImageView) row.findViewById(R.id.pictureImageViewId);
		TextView tvstudentname = (TextView) row.findViewById(R.id.tvstudentname);
		ImageView dropdown_icon = (ImageView) row.findViewById(R.id.dropdown_icon);
		dropdown_icon.setVisibility(View.VISIBLE);
		row.setBackgroundColor(context.getResources().getColor(R.color.primarycolor));
		tvstudentname.setText(data.get(position).getName());

		Target target = new Target() {
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				parentPic.setBackgroundResource(0);
				parentPic.setImageBitmap(bitmap);
			}
			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				parentPic.setBackgroundResource(0);
				Bitmap largeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_image);
				parentPic.setImageBitmap(largeIcon);
			}
		};
		// Picasso holds its Target weakly, so the view's tag keeps a strong reference until the
		// image arrives and the callback can still run.
		parentPic.setTag(target);
		String profilePicUrl = Utils.getStudentPicURL(data.get(position));
		// The placeholder shows while loading; the Target then sets the loaded bitmap, or decodes
		// default_image when loading fails.
		Picasso.with(getContext()).load(profilePicUrl).placeholder(R.drawable.default_image).into(target);
		return row;
	}

	public void setSelection(int item) {
		mSelectedIndex = item;
		notifyDataSetChanged();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row;
		int type=data.get(position).getType();
		if (type == SPINNER_ITEM_TYPE.CHILD) {
			row = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
			final ImageView parentPic = (ImageView) row.findViewById(R.id.pictureImageViewId);
			TextView tvstudentname = (TextView) row.findViewById(R.id.tvstudentname);
			tvstudentname.setText(data.get(position).getName());
			if(position == mSelectedIndex)
				row.setBackgroundColor(context.getResources().getColor(R.color.primarycolor));
			else
				row.setBackgroundColor(context.getResources().getColor(R.color.primarycolor));
			
			Target target = new Target() {
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					parentPic.setBackgroundResource(0);
					parentPic.setImageBitmap(bitmap);
				}
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					parentPic.setBackgroundResource(0);
					Bitmap largeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_image);
					parentPic.setImageBitmap(largeIcon);
				}
			};
			parentPic.setTag(target);
			String profilePicUrl = Utils.getStudentPicURL(data.get(position));
			Picasso.with(getContext()).load(profilePicUrl).placeholder(R.drawable.default_image).into(target);
		}
		else if (type == SPINNER_ITEM_TYPE.ADD_STUDENT_CARD) {
			// The add card row has a fixed icon and label and loads no picture.
			row = inflater.inflate(R.layout.e_add_student, parent, false);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			icon.setImageResource(R.drawable.ic_add_circle_outline_black_24dp);
			TextView txt = (TextView) row.findViewById(R.id.txt);
			txt.setText("Add new Child");
		}
		else {
			// Any other type falls back to convertView as passed in.
			row = convertView;
		}
		return row;
	}

	/**
	 * Linear search by id that skips students with a null id; it returns 0, the first entry, when
	 * s_userId is null or matches no student.
	 */
	private int getPreSelectedChildIndex(String s_userId) {
		int mSelectedIndex = 0;
		Iterator<Student> it = data.iterator();
		int i = 0;
		while (it.hasNext()) {
			Student child = it.next();
			if(child.getId()!=null && child.getId().equals(s_userId)) {
				mSelectedIndex = i;
				break;
			}
			i++;
		}
		return mSelectedIndex;
	}
}
