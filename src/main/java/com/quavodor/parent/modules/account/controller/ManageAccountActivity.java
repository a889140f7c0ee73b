/*
 * Screen that lists a parent's linked students, lets the user add and remove them, and then moves
 * on. parentUser comes from the "parent" extra, or from the app's current user when the edit flag
 * is set, and a null result aborts with an exception. initializeViews wires the buttons, builds
 * the parent header and attaches the student adapter. Additions return through onActivityResult
 * with ADD_STUDENT; removals come through the adapter's callback. Both paths write parentUser to
 * UserManagerCache and mark the screen as changed when it was opened from the dashboard. Proceed
 * goes to OTP entry when the mobile is unverified, straight to the dashboard when there are no
 * students, or sends a link request whose response opens the dashboard.
 */
package com.quavodor.parent.modules.account.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.utilities.SharedPrefUtils;
import com.quavodor.parent.modules.account.Parser.StudentParser;
import com.quavodor.parent.modules.account.manager.StudentManager;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ManageAccountActivity
		extends
		BaseActivity
		implements
		com.quavodor.parent.modules.account.controller.ManageAccountAdapter.RemoveStudentCallBack,
		OnAPIResponseListener {

	/**
	 * Request code for StudentAddActivity, matched again in onActivityResult.
	 */
	public static final int ADD_STUDENT = 101;
	private Button btnAddStudent;
	private Button btnProceed;
	private ListView listViewStudents;
	private ManageAccountAdapter manageAccountAdapter;
	private ParentUser parentUser;

	/**
	 * Set from the "intent_extra_parent_edit_key" extra. It decides where the parent comes from,
	 * the analytics labels, what proceed does, and the link flag sent to the add screen.
	 */
	private boolean userCameFromDashboardActivity;

	/**
	 * Set from the "isdashboard" extra; when true the header cross opens the dashboard in a fresh
	 * task instead of using the base behaviour.
	 */
	private boolean isDashboard;

	/**
	 * Becomes true after an add or remove while opened from the dashboard; onBackPressed then acts
	 * as a proceed click instead of a plain back.
	 */
	private boolean isParentStudentChanged = false;

	TextView parentName, parentEmail, parentPhone;
	private ImageView parentPic;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Overwritten a few lines below when the edit flag is set, so this extra is used only on
		// the first-time route.
		parentUser = (ParentUser) this.getIntent().getSerializableExtra("parent");
		userCameFromDashboardActivity = getIntent().getBooleanExtra(
				"intent_extra_parent_edit_key", false);

		isDashboard = getIntent().getBooleanExtra("isdashboard", false);
		onSetContentView(R.layout.activity_manage_account,
				Utils.getStringFromXml(ManageAccountActivity.this, R.string.MANAGE_ACCOUNTS),
				Utils.getHeaderColor(ManageAccountActivity.this));
		if (userCameFromDashboardActivity) {
			parentUser = ParentApp.getInstance().getCurrentUser();

			GAManager.sendScreenView(this, "Manage Student from left dragger");
			initFireBaseAnaltics("Manage Accounts","Manage Student from left dragger");
		} else {
			GAManager.sendScreenView(this, "Manage Student very first time");
			initFireBaseAnaltics("Manage Accounts","Manage Student very first time");
		}

		// Checked after both sources, so a null current user fails here as well.
		if (parentUser == null) {
			throw new IllegalArgumentException(
					"ManageAccountActivity : ParentUser must not be null");
		}

		initializeViews();
		// The receiver is kept so onDestroy can unregister it; onDestroy skips that when
		// registration returned null.
		broadcastReceiver = Utils.registerProfileUpdateChangeReceivers(ManageAccountActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null)
			Utils.unRegisterProfileUpdateChangeReceivers(ManageAccountActivity.this, broadcastReceiver);
	}

	@Override
	public void headerCrossViewClick() {
		if (isDashboard) {
			// Instead of running the base behaviour, attaches a click listener that starts the
			// dashboard with NEW_TASK and CLEAR_TASK and then finishes this screen.
			aQuery.id(R.id.headerCrossViewId).clicked( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ManageAccountActivity.this, DashBoardActivity.class).putExtra("parent", parentUser).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK));
					finish();
				}
			});
		} else {
			super.headerCrossViewClick();
		}
	}

	private BroadcastReceiver broadcastReceiver;

	/**
	 * Reloads parentUser from the app and updates the header after 1000 ms. The header fields must
	 * already be set by setTopParentData. The picture changes only when a cropped image exists.
	 */
	public void onProfileUpdate(){
		parentUser = ParentApp.getInstance().getCurrentUser();
		parentName.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ParentApp.getInstance().getParentCroppedImage() != null)
					parentPic.setImageBitmap(ParentApp.getInstance().getParentCroppedImage());
				parentName.setText(parentUser.getName());
				parentEmail.setText(parentUser.getEmail());
				parentPhone.setText(parentUser.getMobileNo());
			}
		}, 1000);
	}

	public void initializeViews() {
		btnAddStudent = (Button) findViewById(R.id.addStudent);

		btnProceed = (Button) findViewById(R.id.proceedButtonView);
		listViewStudents = (ListView) findViewById(R.id.listViewId);


		btnAddStudent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// Passes the parent's id and a link flag that mirrors
				// userCameFromDashboardActivity to the add screen.
				bundle.putString("parentUserId", parentUser.getUserId());
				if (userCameFromDashboardActivity) {
					bundle.putBoolean("intent_extra_link_student_key", true);
				} else {
					bundle.putBoolean("intent_extra_link_student_key", false);
				}

				Utils.openActivity(ManageAccountActivity.this, StudentAddActivity.class, true, bundle, ADD_STUDENT);
				GAManager.sendTrackingEvent(ManageAccountActivity.this, "Verify Account", "Add Student", "Add Student");
				initFireBaseAnaltics("Manage Accounts", "Add Student");
			}
		});

		btnProceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (NetworkUtils.isConnected(ManageAccountActivity.this)) {

					// Verification is held as a string; both the literal "null" and "0" count as
					// unverified and send the user to OTP entry.
					if (parentUser.getIsMobileVerified().equals("null") || parentUser.getIsMobileVerified().equals("0")) {

						Intent signIntent = new Intent(ManageAccountActivity.this, OtpPinActivity.class);
						signIntent.putExtra("parent", parentUser);
						startActivity(signIntent);
						finish();
					}
					else {
						if (parentUser.getChildStudentList().size() == 0) {
							// If no child

							startActivity(new Intent(ManageAccountActivity.this, DashBoardActivity.class).putExtra("parent", parentUser).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK));
							finish();
						} else if (parentUser.getChildStudentList().size() > 0) {
							// Opened from the dashboard, the screen just closes and no link
							// request is sent.
							if (userCameFromDashboardActivity) {
								finish();
							} else {
								// The parser gets the current child list. The dialog shown next is
								// hidden in onAPIResponse or the error callbacks when they arrive
								// with the "linkParentStudents" tag.
								StudentManager studentManager = new StudentManager(new StudentParser(null, parentUser.getChildStudentList()), ManageAccountActivity.this);
								showProgressDialog("Please Wait ...");

								studentManager.linkStudentAccountToParentAcc("linkParentStudents",
										parentUser.getUserId(), parentUser.getChildStudentList());

								GAManager.sendTrackingEvent(ManageAccountActivity.this, "Verify Account", "Proceed", "Proceed");
								initFireBaseAnaltics("Manage Accounts", "Proceed");
							}
						}
					}
				} else {
					showToast("No internet connection");

				}
			}


		});

		// Handle Button Visibility
		if (userCameFromDashboardActivity && parentUser.getChildStudentList().size() > 0) {
			// From the dashboard with students, the button starts hidden until
			// changeActivityCloseBehaviour shows it after an edit. With no students it becomes a
			// plainer "Skip for now" action; otherwise the layout's text stays.
			btnProceed.setText("DONE");
			btnProceed.setVisibility(View.GONE);
		} else if (parentUser.getChildStudentList().size() == 0) {
			btnProceed.setText("Skip for now");
			btnProceed.setBackgroundColor(getResources().getColor(R.color.screen_background));
			btnProceed.setTextColor(getResources().getColor(R.color.primary_text_color));
		}

		setTopParentData();
		setStudentData();
	}

	public void setTopParentData()
	{
		/*
	    Update the parent data from the parent object
		 */
		final View parentView = Utils.getLayoutInflater(ManageAccountActivity.this).inflate(R.layout.view_manage_account_parent, null);
		// The header view is inflated without a parent and appended at the end. The text and image
		// fields set here are reused later by onProfileUpdate.
		LinearLayout parentLayout = (LinearLayout)findViewById(R.id.layout_parentID);
		parentName = (TextView) parentView.findViewById(R.id.textView_nameId);
		parentEmail = (TextView) parentView.findViewById(R.id.textView_emailId);
		parentPhone = (TextView) parentView.findViewById(R.id.textView_phoneId);

		parentPic = (ImageView)parentView.findViewById(R.id.pictureImageViewId);
		parentName.setText(parentUser.getName()); ;
		parentEmail.setText(parentUser.getEmail());
		parentPhone.setText(parentUser.getMobileNo());

		final String parentImageURL = Utils.findParentUserProfileImageURL(parentUser);
		Utils.setPictureFromNetworkInImageView(getApplicationContext(), parentImageURL, parentPic);

		// The same URL is loaded once immediately and once more after 1000 ms.
		parentPic.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.setPictureFromNetworkInImageView(getApplicationContext(), parentImageURL, parentPic);
			}
		}, 1000);
		parentLayout.addView(parentView);
	}

	private void openEditParentActivity() {

		Bundle bundle = new Bundle();
		bundle.putSerializable("parent", parentUser);
		Utils.openActivity(ManageAccountActivity.this, EditAccountActivity.class, false, bundle, -1);
	}

	public void setStudentData() {

		// The adapter gets parentUser's child list, the parent id and the dashboard flag; this
		// activity is registered as its remove callback.
		manageAccountAdapter = new ManageAccountAdapter(ManageAccountActivity.this,
				R.layout.view_manage_account_student, parentUser.getChildStudentList(), false, parentUser.getUserId(), userCameFromDashboardActivity);

		manageAccountAdapter
				.setRemoveStudentListener(ManageAccountActivity.this);
		listViewStudents.setAdapter(manageAccountAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ADD_STUDENT:
				if (resultCode == Activity.RESULT_OK) {
					// Only RESULT_OK is handled, and the added student is read from the "Student"
					// extra.
					Student studentToBeAdded = (Student) data.getSerializableExtra("Student");
					// Duplicates are found by id: with existing ids 7 and 9, adding a student with
					// id 9 only shows the "exist" toast and changes nothing.
					if (isStudentValid(studentToBeAdded)) {
						btnProceed.setText("DONE");
						changeActivityCloseBehaviour();
						// addStudentInParentObject does not append to parentUser's list; it only
						// saves parentUser to the cache. The new student reaches that list only
						// through whatever adapter.addStudent does with the list it received.
						manageAccountAdapter.addStudent(studentToBeAdded);
						scrollMyListViewToBottom();
						showToast(studentToBeAdded.getName() + " added");
						addStudentInParentObject(studentToBeAdded);

						// Runs after the add so the first row's remove icon reflects the new
						// count.
						maintainAtLeastOneChild();
						GAManager.sendTrackingEvent(ManageAccountActivity.this, "Verify Account", "Add Student", "Link");
						initFireBaseAnaltics("Manage Accounts","Add Student-Link");
					} else {
						showToast("This student exist in current list");
					}
				}
				break;

		}
	}

	/**
	 * After 1000 ms, scrolls to the last adapter position (count - 1).
	 */
	private void scrollMyListViewToBottom() {
		listViewStudents.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Select the last row so it will scroll into view...
				listViewStudents.smoothScrollToPosition(manageAccountAdapter
						.getCount() - 1);
			}
		}, 1000);

	}

	/**
	 * Returns true for a null or empty list, and false as soon as any existing student's id equals
	 * the candidate's.
	 */
	private boolean isStudentValid(Student studentToBeValidated) {

		List<Student> studentList = parentUser.getChildStudentList();

		if (studentList != null && studentList.size() > 0) {
			for (Student currentStudent : studentList) {

				if (currentStudent.getId().equals(studentToBeValidated.getId())) {
					return false;// => student already exist.
				}
			}
		}
		return true;
	}

	/**
	 * Takes effect only when opened from the dashboard: it blocks closing, marks the change for
	 * onBackPressed, and reveals the proceed button hidden at setup.
	 */
	private void changeActivityCloseBehaviour() {
		if (userCameFromDashboardActivity) {
			setActivityClosable(false);
			isParentStudentChanged = true;
			btnProceed.setVisibility(View.VISIBLE);
		}
	}

	private void addStudentInParentObject(Student studentToBeAdded) {

		UserManagerCache userManagerCache = new UserManagerCache(
				ManageAccountActivity.this);
		try {
			userManagerCache.setParentUserInCache(parentUser);
		} catch (IOException e) {
			e.printStackTrace();
		}
		showToast(studentToBeAdded.getName() + " Added");

	}

	/**
	 * Removes nothing itself; it saves parentUser to the cache as it currently stands, and a write
	 * failure is only printed.
	 */
	private void removeStudentFromParentObject() {

		UserManagerCache userManagerCache = new UserManagerCache(
				ManageAccountActivity.this);
		try {
			userManagerCache.setParentUserInCache(parentUser);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRemoveStudent(Student student) {
		changeActivityCloseBehaviour();
		maintainAtLeastOneChild();
		removeStudentFromParentObject();
		SharedPrefUtils.setSelectedStudentUser(parentUser.getUserId(), null);
		SharedPrefUtils.setDeleteStudent(parentUser.getUserId(), true);
		SharedPrefUtils.removeSelectedStudentPref();
		showToast(student.getName() + " Deleted");
	}

	/**
	 * With exactly one student, hides the remove icon on the first laid-out row; with any other
	 * count, shows it. getChildAt(0) is the first visible row, which can differ from adapter
	 * position 0 after scrolling.
	 */
	private void maintainAtLeastOneChild() {
		if (manageAccountAdapter.getCount() == 1) {
			if (listViewStudents.getChildAt(0) != null) {
				listViewStudents.getChildAt(0).findViewById(R.id.imageView_crossId).setVisibility(View.GONE);
			}
		} else {
			if (listViewStudents.getChildAt(0) != null) {
				listViewStudents.getChildAt(0).findViewById(R.id.imageView_crossId).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {

		// When students changed from the dashboard route, back acts as proceed; with students
		// present that simply finishes the screen.
		if (isParentStudentChanged) {
			btnProceed.performClick();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TrackingUtils objTrackingUtils = new TrackingUtils(this);
		HashMap<String, String> trackParam = new HashMap<>();
		// The screen name depends on the entry route, and the parent's id is sent as userId.
		if (userCameFromDashboardActivity)
			trackParam.put("screenName", "manage_account");
		else
			trackParam.put("screenName", "initial_manage_account");

		trackParam.put("userId", parentUser.getUserId());
		objTrackingUtils.sentTrackingRequest(trackParam);
	}


	// API's Callbacks
	@Override
	public void onAPIResponse(AppData appData, String requestTag) {
		// Only "linkParentStudents" is handled; other tags are ignored.
		switch (requestTag) {
			case "linkParentStudents":
				hideProgressDialog();
				startActivity(new Intent(ManageAccountActivity.this, DashBoardActivity.class).putExtra("parent", parentUser).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK));
				finish();
				break;
		}
	}

	@Override
	public void onInternalServerError(String message, String requestTag) {
		switch (requestTag) {
			case "linkParentStudents":
				// Only this exact server message triggers sign-out; any other message is shown as
				// a toast.
				if (message.equals("Oops you have logged in to your quavodor account from any other device. Please login again")) {
					hideProgressDialog();
					Utils.signOutUser(this);
				} else {
					showToast(message);
					hideProgressDialog();
				}
				break;
		}
	}

	@Override
	public void onAPIParsingException(JSONException e, String requestTag) {
		switch (requestTag) {
			case "linkParentStudents":
				// Compares the exception's toString with the same sign-out message; otherwise that
				// text is shown as a toast.
				if (e.toString().equals("Oops you have logged in to your quavodor account from any other device. Please login again")) {
					hideProgressDialog();
					Utils.signOutUser(this);
				} else {
					showToast(e.toString());
					hideProgressDialog();
				}
				break;
		}
	}

}
