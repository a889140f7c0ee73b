/*
 * Builds list rows for the students tied to a parent, showing name, grade, school and a photo
 * loaded through Picasso, and lets the user remove a student after a confirmation dialog. When
 * userCameFromDashboardActivity is true, a confirmed removal calls StudentManager with the tag
 * "unlinkParentStudent" and this adapter as listener, and results for that tag come back through
 * the three listener methods. Otherwise the student is dropped from the list at once. Both paths
 * end in removeStudent, which refreshes the list and then tells the optional
 * RemoveStudentCallBack. The context is cast to BaseActivity and Activity throughout, so it must
 * be both.
 */
package com.quavodor.parent.modules.account.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavodor.parent.R;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.modules.account.Parser.StudentParser;
import com.quavodor.parent.modules.account.manager.StudentManager;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import org.json.JSONException;

public class ManageAccountAdapter extends BaseAdapter implements OnAPIResponseListener {

    private int resource;
    private Context context;
    /**
     * Held by reference, not copied, so addStudent and removeStudent also change the caller's
     * list.
     */
    List<Student> studentList;
    /**
     * Set only by the six-argument constructor; with the four-argument one it stays null, and the
     * unlink call that uses it is never reached because userCameFromDashboardActivity is false.
     */
    private String parentUserId;
    private boolean userCameFromDashboardActivity;
    /**
     * When true, the delete icon is hidden on every row and each photo is requested a second time
     * one second after binding.
     */
    private boolean hideDeleteStudentIcon;
    private LayoutInflater layoutInflater;
    private RemoveStudentCallBack removeStudentCallBack;

    /**
     * May stay unset; removeStudent checks for null before calling it.
     */
    public void setRemoveStudentListener(RemoveStudentCallBack callback) {
        this.removeStudentCallBack = callback;
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // Only the unlink tag is handled; any other tag does nothing.
        switch (requestTag) {

            case "unlinkParentStudent":
                // The response data is taken to be the removed Student; removeStudent also hides
                // nothing itself, so the progress dialog shown before the request is hidden here.
                Student student = (Student) appData.getData();
                removeStudent(student);
                ((BaseActivity)context).hideProgressDialog();
                break;

        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {
        switch (requestTag) {
            case "unlinkParentStudent":
                // An exact match on this message signs the user out instead of showing a toast;
                // the break inside the if skips the toast, and the cast requires the context to be
                // a ManageAccountActivity.
                if(errorMessage.equals("Oops you have logged in to your quavodor account from any other device. Please login again")){
                    ((BaseActivity)context).hideProgressDialog();
                    Utils.signOutUser((ManageAccountActivity)context);
                    break;
                }
                ((BaseActivity)context).showToast(errorMessage);
                ((BaseActivity)context).hideProgressDialog();
                break;
        }
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        switch (requestTag) {
            case "unlinkParentStudent":
                // Same handling as onInternalServerError, using the exception's toString text as
                // the message.
                if(e.toString().equals("Oops you have logged in to your quavodor account from any other device. Please login again")){
                    ((BaseActivity)context).hideProgressDialog();
                    Utils.signOutUser((ManageAccountActivity)context);
                    break;
                }
                ((BaseActivity)context).showToast(e.toString());
                ((BaseActivity)context).hideProgressDialog();
                break;
        }
    }

    public interface RemoveStudentCallBack {
        void onRemoveStudent(Student student);
    }

    /**
     * Leaves userCameFromDashboardActivity false, so a confirmed removal only edits the local
     * list.
     */
    public ManageAccountAdapter(Context context, int resource,
                                List<Student> studentList, boolean hideDeleteStudentIcon) {
        this.context = context;
        this.resource = resource;
        this.studentList = studentList;
        this.hideDeleteStudentIcon = hideDeleteStudentIcon;
        layoutInflater = Utils.getLayoutInflater(context);
    }

    public ManageAccountAdapter(Context context, int resource,
                                List<Student> studentList,
                                boolean hideDeleteStudentIcon, String parentUserId, boolean userCameFromDashboardActivity) {
        this.context = context;
        this.resource = resource;
        this.studentList = studentList;
        this.parentUserId = parentUserId;
        this.userCameFromDashboardActivity = userCameFromDashboardActivity;
        this.hideDeleteStudentIcon = hideDeleteStudentIcon;
        layoutInflater = Utils.getLayoutInflater(context);
    }

    /**
     * Appends without checking for duplicates and redraws the list.
     */
    public void addStudent(Student student) {
        studentList.add(student);
        notifyDataSetChanged();
    }

    /**
     * List.remove drops the first element equal to the argument; if none matches, the list is
     * unchanged, but the view still refreshes and the callback is still called.
     */
    public void removeStudent(Student student) {
        studentList.remove(student);
        // Update View
        notifyDataSetChanged();
        // Notify the listener
        if (removeStudentCallBack != null) {
            removeStudentCallBack.onRemoveStudent(student);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view and holder are made only when no old row is offered, and
        // the holder travels in the view's tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(resource, parent, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        setViewData(viewHolder, getItem(position));
        // The icon shows only when deletion is allowed and more than one student is listed. With
        // two students both rows show it; after one is removed getCount is 1, so the last student
        // cannot be deleted.
        if (!hideDeleteStudentIcon && getCount() != 1) {
            viewHolder.imageDeleteStudent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageDeleteStudent.setVisibility(View.GONE);
        }
        // Set again on each bind because a recycled row may have held another position; the
        // listener captures this bind's position.
        viewHolder.imageDeleteStudent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDeleteStudentDialog(position);
                GAManager.sendTrackingEvent((Activity) context, "Verify Account",
                        "Remove Child", "Remove Child");
                ((BaseActivity)context).initFireBaseAnaltics("Verify Account", "Remove Child");
            }
        });
        return convertView;
    }

    private void confirmDeleteStudentDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Is this not your child?")
                .setTitle("Delete Account?");
        builder.setPositiveButton("Not my child", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Connectivity is required before either path, including the local-only removal.
                if (NetworkUtils.isConnected(context)) {
                    if (userCameFromDashboardActivity) {
                        if (NetworkUtils.isConnected(context)) {
                            ((BaseActivity) context).showProgressDialog("Deleting ...");
                            // The parser is given the student at this position and the adapter is
                            // the listener, so the outcome reaches onAPIResponse or one of the
                            // error methods, each of which hides the progress dialog shown just
                            // above.
                            StudentManager studentManager = new StudentManager(new StudentParser(
                                    getItem(position), null), ManageAccountAdapter.this);
                            studentManager.unlinkStudentAccountToParentAcc("unlinkParentStudent", parentUserId, getItem(position));
                            GAManager.sendTrackingEvent((Activity) context, "Verify Account",
                                    "Remove Child", "Confirm");
                            ((BaseActivity)context).initFireBaseAnaltics("Verify Account", "Remove Child-confirm");
                        } else {
                            ((BaseActivity) context).showToast("No internet connection");
                        }
                    } else {
                        // No request is made; the student leaves the list and the callback is told
                        // at once.
                        removeStudent(getItem(position));
                    }
                } else {
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancelling only records analytics; the list is not touched.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                GAManager.sendTrackingEvent((Activity) context, "Verify Account",
                        "Remove Child", "Cancel");
                ((BaseActivity)context).initFireBaseAnaltics("Verify Account", "Remove Child-cancel");
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setViewData(final ViewHolder viewHolder, final Student student) {
        viewHolder.studentName.setText(student.getName());
        viewHolder.studentBoardGrade.setText("Class " + student.getGradeName()
                + ", " + student.getCurriculumName());
        // INVISIBLE, not GONE, keeps the school lines' space so rows keep the same layout whether
        // or not a school is set.
        if (student.getHasSchool()) {
            viewHolder.studentSchoolName.setText(student.getSchoolName());
            viewHolder.studentSchoolAddress.setText(student
                    .getSchoolAddress());

            viewHolder.studentSchoolName.setVisibility(View.VISIBLE);
            viewHolder.studentSchoolAddress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.studentSchoolName.setVisibility(View.INVISIBLE);
            viewHolder.studentSchoolAddress.setVisibility(View.INVISIBLE);
        }

        // A recycled holder may still have a load pending for the previous student; cancelling it
        // stops that photo from landing on this row.
        if (viewHolder.target != null) {
            Picasso.with(context).cancelRequest(viewHolder.target);
        }
        // Picasso holds targets weakly, so storing this one in the holder also keeps it alive
        // until the load finishes.
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The placeholder was set as the background in onPrepareLoad, so it is cleared
                // before the real image is shown.
                viewHolder.studentImage.setBackgroundResource(0);
                viewHolder.studentImage.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                viewHolder.studentImage.setBackgroundResource(0);
                // On failure the bundled default image is decoded and shown instead.
                Bitmap image = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.default_image);
                viewHolder.studentImage.setImageBitmap(image);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                viewHolder.studentImage.setBackgroundDrawable(placeHolderDrawable);
            }
        };

        viewHolder.target = target;
        final String studentPicUrl = Utils.getStudentPicURL(student);
        Picasso.with(context).load(studentPicUrl).placeholder(R.drawable.default_image).into(target);
        // The reload one second later only runs if the holder still points at this target; if the
        // row was rebound meanwhile, the target differs and the stale reload is skipped.
        if (hideDeleteStudentIcon) {
            long refreshRate = 1000;
            viewHolder.studentImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.target == target) {
                        Picasso.with(context).load(studentPicUrl).placeholder(R.drawable.default_image).into(target);
                    }
                }
            }, refreshRate);
        }
    }

    @Override
    public int getCount() {
        return studentList.size();
    }

    @Override
    public Student getItem(int position) {
        return studentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable when students are added or removed.
        return position;
    }

    /**
     * Caches the row's child views so each bind avoids findViewById, and tracks the row's current
     * Picasso target.
     */
    private class ViewHolder {
        public TextView studentName, studentBoardGrade, studentSchoolName,
                studentSchoolAddress;
        public ImageView studentImage, imageDeleteStudent, imageEditStudent;
        public Target target;

        public ViewHolder(View v) {
            studentName = (TextView) v.findViewById(R.id.textView_nameId);
            studentBoardGrade = (TextView) v
                    .findViewById(R.id.textView_boardID);
            studentSchoolName = (TextView) v
                    .findViewById(R.id.textView_schoolID);
            studentSchoolAddress = (TextView) v
                    .findViewById(R.id.textView_addressID);
            studentImage = (ImageView) v.findViewById(R.id.pictureImageViewId);
            imageDeleteStudent = (ImageView) v
                    .findViewById(R.id.imageView_crossId);
            imageEditStudent = (ImageView) v.findViewById(R.id.editImageViewId);

        }
    }

    /**
     * Rows cannot be selected or clicked; only the delete icon inside each row responds to taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
