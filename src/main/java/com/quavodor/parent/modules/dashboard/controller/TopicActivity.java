/*
 * Opens a screen for one chapter passed in the launching intent: it sets the layout titled with
 * the chapter's name and tinted by the current subject's color, hands the chapter to TopicUtils to
 * fill the view, then logs the screen view to analytics.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.os.Bundle;

import com.quavodor.parent.R;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.modules.dashboard.model.Chapter;
import com.quavodor.parent.modules.dashboard.utils.CommonUtils;
import com.quavodor.parent.modules.dashboard.utils.TopicUtils;

/**
 * The Class TopicActivity
 */
public class TopicActivity extends BaseActivity {

	/* (non-Javadoc)
	 * @see com.quavodor.parent.application.controller.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a Chapter under the key "chapter_pass"; if the intent has no
		// extras, this line throws.
		final Chapter chapter = (Chapter) getIntent().getExtras().getSerializable("chapter_pass");
		int colorId= CommonUtils.getSubjectColorId(CommonUtils.subjectId);
		onSetContentView(R.layout.activity_topic, chapter.getName(),colorId);
		initializeView(chapter);
		GAManager.sendScreenView(this, "Topic List");
        initFireBaseAnaltics("Report Fragment", "Topic List");
	}

	/**
	 * Initializes view .
	 *
	 * @param chapter the chapter
	 */
	public void initializeView(Chapter chapter){
		new TopicUtils(this, chapter, aQuery);

	}
}
