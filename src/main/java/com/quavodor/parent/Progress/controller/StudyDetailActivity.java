/*
 * Shows the detail list behind one subject card that the caller chose. onCreate reads three extras
 * from the launching intent: the serialized subject, a card type and a subject id. It then builds
 * the toolbar, and initUi uses the card type to pick one of three adapters, set the matching title
 * and fire an analytics event tagged with the selected student's details. The API listener
 * callbacks have empty bodies, so no response changes this screen.
 */
package com.quavodor.parent.Progress.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.quavodor.parent.Progress.Adapters.ChapterStudiedAdapter;
import com.quavodor.parent.Progress.Adapters.ClassesAdapter;
import com.quavodor.parent.Progress.Adapters.TestDetailAdapter;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.Progress.model.data.SubjectReport;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class StudyDetailActivity extends BaseActivity implements OnAPIResponseListener {
    private  ProgressBar progressBar;
    private RecyclerView rvTestimonial;
    private subjectData subject;
    private ChapterStudiedAdapter chapterAdapter;
    private TestDetailAdapter testAdapter;
    private ClassesAdapter classesAdapter;
    private int subjectId;

    Toolbar toolbar;
    int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParentApp.getInstance().initWebEngageUser();
        // The extras bundle must carry the subject under the "data" key. Both int extras fall back
        // to 0 when absent.
        subject= (subjectData) getIntent().getExtras().getSerializable("data");
        type = getIntent().getIntExtra("type",0);
        subjectId = getIntent().getIntExtra("subjectId",0);
        setContentView(R.layout.layout_chapter_studies);
        // setupToolbar has to run before initUi because initUi writes the title through the
        // toolbar field. In the other order that field would still be null when the title is set.
        setupToolbar();
        initUi();
    }

    @Override
    public void onAPIResponse(AppData appData, String requestCode) {

    }

    @Override
    public void onInternalServerError(String errorMsg, String requestCode) {

    }

    @Override
    public void onAPIParsingException(JSONException exception, String requestCode) {

    }

    /**
     * The title set here is a default; each of the three branches in initUi replaces it.
     */
    protected void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setTitle("Chapters Completed");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initUi(){
        progressBar = (ProgressBar) findViewById(R.id.progressBarTop);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvTestimonial = (RecyclerView) findViewById(R.id.rl_chapter_studied);
        rvTestimonial.setHasFixedSize(true);
        rvTestimonial.setNestedScrollingEnabled(false);
        rvTestimonial.setLayoutManager(layoutManager);
        // The top progress bar starts hidden because the list is built from intent data and no
        // request is made here.
        hideProgressbar();

        // The student is taken from the session. Its grade, board, name, paid flag and id, plus
        // the subject id, become the attributes sent with the analytics event.
        Student student = SessionUtil.getSelectedStudent();


        Map<String, Object> attributes = new HashMap<String, Object>();

        attributes.put("Grade_Id",student.getGradeId());
        attributes.put(" Child Board",student.getCurriculumId());
        attributes.put(" Child Name",student.getName());
        attributes.put(" Child isPaid",student.getIsPaid());
        attributes.put("SubjectId",subjectId);
        attributes.put("ChildId",student.getId());

        // The card type selects the adapter. CLASSES shows attendance, TEST shows tests, and any
        // other value, including one not matching either constant, falls through to the
        // chapter-study adapter.
        if(type == SubjectReport.CARD_TYPE.CLASSES){
            toolbar.setTitle("Attendence");
            Utils.trackWebEngageEvent(" Attendence" ,attributes);
            // Each adapter gets the same subject, subject id and this activity, so the three
            // branches differ only in title, event name and adapter class.
            classesAdapter = new ClassesAdapter(subject, subjectId, this);
            rvTestimonial.setAdapter(classesAdapter);
        }else if (type == SubjectReport.CARD_TYPE.TEST){
            toolbar.setTitle("Tests");
            Utils.trackWebEngageEvent(" Test" ,attributes);

            testAdapter = new TestDetailAdapter(subject, subjectId, this);
            rvTestimonial.setAdapter(testAdapter);
        }else {
            toolbar.setTitle("Chapter Completion");
            Utils.trackWebEngageEvent(" Study" ,attributes);

            chapterAdapter = new ChapterStudiedAdapter(subject, subjectId, this);
            rvTestimonial.setAdapter(chapterAdapter);
        }

    }

    /**
     * Both visibility helpers check for null, so calling them before initUi has bound the view
     * does nothing instead of failing.
     */
    private void showProgressbar(){
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    private void hideProgressbar(){
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

}
