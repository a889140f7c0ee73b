/*
 * Shows the subject-wise progress of one course for the selected child in a vertical list.
 * newInstance stores the tab title and course id as arguments, and onCreate reads them back.
 * onCreateView binds the views, sends a tracking event and starts the fetch through
 * ProgressManager, with this fragment as the listener. onAPIResponse builds the adapter and also
 * publishes the list on the application object, while the two error callbacks hide the spinner and
 * show a toast.
 */
package com.quavodor.parent.Progress;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quavodor.parent.Progress.Adapters.SubjectDetailAdapter;
import com.quavodor.parent.Progress.controller.ProgressFragment;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.Progress.model.parser.ProgressParser;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.utils.Utils;
import com.quavodor.parent.dashboard.controller.BaseFragment;
import com.quavodor.parent.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CourseFragment extends BaseFragment implements OnAPIResponseListener {
    /**
     * Starts empty so it is not null before the first reply, then is replaced by the parsed list.
     */
    private ArrayList<subjectData> TestimonialArrayList;
    private SubjectDetailAdapter askedQuestionsAdapter;
 /**
  * Tapped tab title, used both as the request parameter and as the tracked course name.
  */
 String     clikedTabTitle;
    /**
     * Only handed on to the adapter; the request itself does not use it.
     */
    String   courseId;
    private static ProgressFragment instance;
    private RecyclerView rvTestimonial;
    private ProgressBar progressBar;

    public CourseFragment() {
        this.TestimonialArrayList = new ArrayList<>();
    }

    /**
     * Values go into the arguments bundle, and onCreate expects both keys to be present.
     */
    public static CourseFragment newInstance(String tabPosition, String courseId) {
        CourseFragment viewPagerFragment = new CourseFragment();
        Bundle args = new Bundle();
        args.putString("clikedTabTitle", tabPosition);
        args.putString("clikedcourseId", courseId);
        viewPagerFragment.setArguments(args);
        return viewPagerFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is null unless arguments were set, so build this fragment through
        // newInstance.
        this.clikedTabTitle = bundle.getString("clikedTabTitle");
        this.courseId = bundle.getString("clikedcourseId");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarTop);
        // initUi runs before the fetch so rvTestimonial is assigned by the time onAPIResponse sets
        // the adapter.
        initUi(rootView);
        extractSubjectData();
        return rootView;
    }

    private void extractSubjectData() {
        ProgressManager progressManager = new ProgressManager(new ProgressParser(), CourseFragment.this);
         showProgressbar();
            // The tag must match the case label in onAPIResponse, or the result is ignored.
            progressManager.fetchProgressDetails("progress_request_subjectwise", clikedTabTitle);

    }

    private void initUi(View rootView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvTestimonial = (RecyclerView) rootView.findViewById(R.id.rl_sub_detail);
        rvTestimonial.setHasFixedSize(false);
        rvTestimonial.setNestedScrollingEnabled(false);
        // No adapter yet; it is attached only when the data arrives.
        rvTestimonial.setLayoutManager(layoutManager);

        Student selectedStudent = getSelectedStudent();
        // With no matching student, only the tracking event is skipped; the list is already set
        // up.
        if (selectedStudent == null) return;
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("Grade_Id", selectedStudent.getGradeId());
        props.put(" Child Board", selectedStudent.getCurriculumId());
        props.put("Course_Name", clikedTabTitle);
        props.put(" Child Name", selectedStudent.getName());
        props.put(" Child isPaid", selectedStudent.getIsPaid());
        props.put("ChildId", selectedStudent.getId());
        Utils.trackWebEngageEvent(" Progress Reports", props);
    }

    /**
     * Compares each child's id, ignoring case, with the id saved in shared preferences for the
     * current user. Returns the first match, or null if none matches.
     */
    private Student getSelectedStudent() {
        List<Student> childStudentList = ParentApp.getInstance().getCurrentUser().getChildStudentList();
        String studentId = SharedPrefUtils.getSelectedStudentUser(ParentApp.getInstance().getCurrentUser().getUserId());

        for (Student student : childStudentList) {
            if (student.getId().equalsIgnoreCase(studentId)) {
                return student;
            }
        }
        return null;
    }

    @Override
    public void onAPIResponse(AppData data, String tag) {
        hideProgressbar();
        switch (tag) {
            case "progress_request_subjectwise":
                // Unchecked cast: the parser must put an ArrayList of subjectData into the AppData
                // for this tag.
                TestimonialArrayList = (ArrayList<subjectData>) data.getData();
                askedQuestionsAdapter = new SubjectDetailAdapter(TestimonialArrayList, clikedTabTitle,courseId, getActivity());
                rvTestimonial.setAdapter(askedQuestionsAdapter);
                // Also stores the list on the ParentApp singleton, where code outside this
                // fragment can reach it.
                ParentApp.getInstance().setTestimonialArrayList(TestimonialArrayList);
                break;
        }
    }

    @Override
    public void onInternalServerError(String tag, String failureMessage) {
        hideProgressbar();
        // The fragment may be detached when the reply arrives; the host is assumed to be a
        // BaseActivity.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).showLongToast(tag);
    }

    @Override
    public void onAPIParsingException(JSONException exception, String tag) {
        hideProgressbar();
        if (getActivity() != null)
            ((BaseActivity) getActivity()).showLongToast(exception.getMessage());
    }

    private void showProgressbar() {
        // The null check keeps the callbacks from failing if the layout yields no progress bar.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressbar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }
}
