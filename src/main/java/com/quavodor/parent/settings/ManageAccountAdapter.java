/*
 * Backs the student list on the account screen: binds each Student to a recycled row, hides the
 * delete cross when only one student remains, and handles deletion. Deletion first asks for
 * confirmation. In dashboard mode it asks StudentManager to unlink the student on the server and
 * removes the row in onUnlinkingSuccess; otherwise it removes the row locally at once. Each
 * removal edits the list passed to the constructor, refreshes the views and then notifies the
 * RemoveStudentCallBack listener. The Context must be a BaseActivity, and a ManageAccountActivity
 * for session expiry, because dialogs, toasts and sign-out are reached by casting it.
 */
package com.quavodor.parent.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.model.StudentManager;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Also receives StudentManager's unlink results for the deletions it starts.
 */
public class ManageAccountAdapter extends BaseAdapter implements StudentManager.UnlinkStudentCallback{
    private Context context;
    private int resource;
    /**
     * Held by reference, not copied, so addStudent and removeStudent change the caller's list.
     */
    List<Student> studentList;
    private LayoutInflater layoutInflater;
    /**
     * When true, every row's delete cross is hidden whatever the count.
     */
    private boolean hideDeleteStudentIcon;
    private RemoveStudentCallBack removeStudentCallBack;
    private boolean userCameFromDashboardActivity;
    private String parentUserId;

    public interface RemoveStudentCallBack {
        public void onRemoveStudent(Student student);
    }

    public void setRemoveStudentListener(RemoveStudentCallBack removeStudentCallBack) {
        this.removeStudentCallBack = removeStudentCallBack;
    }

    /**
     * This shorter constructor leaves parentUserId null and userCameFromDashboardActivity false,
     * so confirmed deletions take the local-removal path.
     */
    public ManageAccountAdapter(Context context, int resource, List<Student> studentList, boolean hideDeleteStudentIcon) {
        this.context = context;
        this.resource = resource;
        this.studentList = studentList;
        this.hideDeleteStudentIcon = hideDeleteStudentIcon;
        layoutInflater = Utils.getLayoutInflater(context);
    }

    public ManageAccountAdapter(Context context, int resource, List<Student> studentList, boolean hideDeleteStudentIcon, String parentUserId, boolean userCameFromDashboardActivity) {
        this.context = context;
        this.resource = resource;
        this.studentList = studentList;
        this.parentUserId = parentUserId;
        this.userCameFromDashboardActivity = userCameFromDashboardActivity;
        this.hideDeleteStudentIcon = hideDeleteStudentIcon;
        layoutInflater = Utils.getLayoutInflater(context);
    }

    /**
     * Appends and refreshes without a duplicate check; the activity runs isStudentValid before
     * calling this.
     */
    public void addStudent(Student student) {
        studentList.add(student);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to student, redraws, and then tells the listener, so the
     * listener sees the already-shortened list.
     */
    public void removeStudent(Student student) {
        studentList.remove(student);
        notifyDataSetChanged();
        if(removeStudentCallBack != null)
        removeStudentCallBack.onRemoveStudent(student);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates only when no recycled view is offered; the ViewHolder stored as the tag avoids
        // repeated findViewById calls.
        if(view == null) {
            view = layoutInflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }


        Student student = getItem(position);
        setViewData(viewHolder , student);
        // For example, with a single student the cross is hidden so the last student cannot be
        // deleted; with two students, both rows show it.
        if(hideDeleteStudentIcon || getCount() == 1) {
            viewHolder.imageDeleteStudent.setVisibility(View.GONE);
        }else  {
            viewHolder.imageDeleteStudent.setVisibility(View.VISIBLE);
        }

        // The listener is set again on every bind because a recycled row may now show a different
        // position.
        viewHolder.imageDeleteStudent.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                confirmDeleteStudentDialog(position);
                GAManager.sendTrackingEvent((Activity) context, "Verify Account", "Remove Child", "Remove Child");
                ((BaseActivity) context).initFireBaseAnaltics("Verify Account", "Remove Child");
            }
        });
        return view;
    }

    /**
     * The positive button requires a connection even on the local path, and the position captured
     * at bind time selects the student.
     */
    private void confirmDeleteStudentDialog(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setMessage("Is this not your child?")
                .setTitle("Delete Account?");
        alertDialog.setPositiveButton("Not my child", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(NetworkUtils.isConnected(context)) {
                    if(userCameFromDashboardActivity) {
                        if(NetworkUtils.isConnected(context)) {
                            ((BaseActivity) context).showProgressDialog("Deleting ...");
                            StudentManager studentManager = new StudentManager(context);
                            studentManager.setUnlinkStudentCallback(ManageAccountAdapter.this);
                            // The row stays until onUnlinkingSuccess removes it; the progress
                            // dialog is closed there or in the failure and session callbacks.
                            studentManager.unLinkStudentAccountFromParentAcc(parentUserId, getItem(position));
                            GAManager.sendTrackingEvent((Activity) context, "Verify Account", "Remove Child", "Confirm");
                            ((BaseActivity) context).initFireBaseAnaltics("Verify Account", "Remove Child-confirm");
                        }else {
                            ((BaseActivity) context).showToast("No internet connection");
                        }
                    }else {
                        // Setup mode: the student is removed locally without a server call.
                        removeStudent(getItem(position));
                    }
                }else {
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GAManager.sendTrackingEvent((Activity) context, "Verify Account", "Remove Child", "Cancel");
                ((BaseActivity) context).initFireBaseAnaltics("Verify Account", "Remove Child-cancel");
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onUnlinkingSuccess(Student student) {
        removeStudent(student);
        ((BaseActivity)context).hideProgressDialog();
    }

    @Override
    public void onSessionOut() {
        ((BaseActivity)context).hideProgressDialog();
        // This cast requires the adapter's context to be a ManageAccountActivity.
        Utils.signOutUser((ManageAccountActivity) context);
    }

    @Override
    public void onUnlinkingFailed(String message) {
        ((BaseActivity)context).showToast(message);
        ((BaseActivity)context).hideProgressDialog();
    }

    private class ViewHolder {
        public ViewHolder(View layout) {
            studentName = (TextView) layout.findViewById(R.id.textView_nameId);
            studentBoardGrade = (TextView) layout.findViewById(R.id.textView_boardID);
            studentSchoolName = (TextView) layout.findViewById(R.id.textView_schoolID);
            studentSchoolAddress = (TextView) layout.findViewById(R.id.textView_addressID);
            studentImage = (ImageView) layout.findViewById(R.id.pictureImageViewId);
            imageDeleteStudent = (ImageView) layout.findViewById(R.id.imageView_crossId);
            imageEditStudent = (ImageView) layout.findViewById(R.id.editImageViewId);

        }
        public TextView studentName ;
        public TextView studentBoardGrade;
        public TextView studentSchoolName;
        public TextView studentSchoolAddress;
        public ImageView studentImage;
        public ImageView imageDeleteStudent;
        public ImageView imageEditStudent;

    }

    /**
     * Fills the name and a line such as "Class 7, Science" from grade and curriculum, shows school
     * name and address only when the student has a school, and loads the picture with Picasso.
     */
    public void setViewData(final ViewHolder viewHolder, final Student student) {
        viewHolder.studentName.setText(student.getName());
        viewHolder.studentBoardGrade.setText("Class "+student.getGradeName() + ", "+student.getCurriculumName());
        if(student.getHasSchool()) {
            viewHolder.studentSchoolName.setText(student.getSchoolName());
            viewHolder.studentSchoolAddress.setText(student.getSchoolAddress());
            viewHolder.studentSchoolName.setVisibility(View.VISIBLE);
            viewHolder.studentSchoolAddress.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the school lines' space in the row layout.
            viewHolder.studentSchoolName.setVisibility(View.INVISIBLE);
            viewHolder.studentSchoolAddress.setVisibility(View.INVISIBLE);

        }
        Target mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                viewHolder.studentImage.setBackgroundResource(0);
                viewHolder.studentImage.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                viewHolder.studentImage.setBackgroundResource(0);
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);
                viewHolder.studentImage.setImageBitmap(bm);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The URL comes from getStudentPicURL, which changes with the clock.
        Picasso.with(context).load(getStudentPicURL(student)).into(viewHolder.studentImage);


    }

    /**
     * Appends the current time as a query string, formatted as day, month, year, 12-hour hour,
     * minute and AM/PM, with each space turned into %20. The string changes each minute, so
     * Picasso, which caches by URL, fetches the picture again instead of reusing an older copy.
     */
    String getStudentPicURL(Student student){
        String url = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:m a");
        Date resultdate = new Date();
        Log.e("Student Image url ---> " ,student.getProfilePictureUrl() +"?"+ sdf.format(resultdate).replaceAll(" ","%20"));
        url = student.getProfilePictureUrl() +"?"+ sdf.format(resultdate).replaceAll(" ","%20");
        return url;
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
        // The position doubles as the id, so ids shift when a student is removed.
        return position;
    }


}
