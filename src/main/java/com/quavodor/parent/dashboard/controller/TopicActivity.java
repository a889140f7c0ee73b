/*
 * Shows the topics of one chapter. onCreate reads the Chapter stored under "chapter_pass", titles
 * the screen with its name and colours it from the shared CommonUtils.subjectId, which
 * SubjectAdapter sets when a subject is opened. It then hands the chapter and the inherited aQuery
 * to a new TopicUtils.
 */
package com.quavodor.parent.dashboard.controller;

import android.content.Intent;
import android.os.Bundle;

import com.quavodor.parent.R;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.dashboard.model.Chapter;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.dashboard.utils.TopicUtils;

public class TopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        // The intent must carry extras with a Chapter under "chapter_pass", or this line throws.
        Chapter chapter = (Chapter) it.getExtras().getSerializable(
                "chapter_pass");
        int colorId = CommonUtils
                .getSubjectColorId(CommonUtils.subjectId);
        onSetContentView(R.layout.activity_topic, chapter.getName(), colorId);

        initializeView(chapter);
        GAManager.sendScreenView(this, "Topic List");
        initFireBaseAnaltics("Report Fragment", "Topic List");
    }

    public void initializeView(Chapter chapter) {
        TopicUtils topicUtils = new TopicUtils(this, chapter, aQuery);
    }
}
