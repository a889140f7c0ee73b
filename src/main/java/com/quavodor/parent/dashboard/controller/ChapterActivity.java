/*
 * Reads the Subject from the intent, then sets the layout with the subject's name as title and a
 * colour chosen from its id. It then hands the subject and the activity's aQuery to ChapterUtils,
 * which makes the request and fills the list, and it reports the screen to analytics.
 */
package com.quavodor.parent.dashboard.controller;

import android.content.Intent;
import android.os.Bundle;

import com.quavodor.parent.R;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.dashboard.model.Subject;
import com.quavodor.parent.dashboard.utils.ChapterUtils;
import com.quavodor.parent.dashboard.utils.CommonUtils;

/**
 * Lists the chapters of the subject passed as "subject_pass" (from SubjectAdapter), then asks
 * for the subject's textbook progress to fill in each chapter's topics done.
 */
public class ChapterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        // Precondition: the extras hold a Subject under "subject_pass". The layout, title and
        // colour below all need it, so it is read first.
        Subject subject = (Subject) it.getExtras().getSerializable("subject_pass");
        int colorId = CommonUtils.getSubjectColorId(subject.getSubjectId());
        onSetContentView(R.layout.activity_chapter, subject.getSubjectName(), colorId);

        // aQuery must be bound to the layout set just above, so this comes after onSetContentView.
        ChapterUtils chapterUtils = new ChapterUtils(this, subject, aQuery);
        chapterUtils.getApiResponse(subject);
        GAManager.sendScreenView(this, "Chapter List");
        initFireBaseAnaltics("Report Fragment", "Chapter List");
    }
}
