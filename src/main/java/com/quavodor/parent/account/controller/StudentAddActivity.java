/*
 * Lets a parent add a student by that student's login. The username or email and password are
 * validated, then StudentManager authenticates them and onStudentSuccess receives the Student.
 * When the launching extras set intent_extra_link_student_key, the student is first linked to
 * parentUserId and the result comes from onLinkingSuccess; otherwise the Student is returned
 * straight away. Creating a new account instead goes through StudentAddNewActivity with request
 * code 101, whose Student is forwarded unchanged. Each of these success paths ends with RESULT_OK,
 * the Student under the "Student" extra, and finish.
 */
package com.quavodor.parent.account.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.model.StudentData;
import com.quavodor.parent.account.model.StudentManager;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;

public class StudentAddActivity extends BaseActivity implements StudentManager.StudentCallBack {
	private EditText etUserNameEmail,etPassword;
	/**
	 * Read from the launching extras and false when absent; decides whether authentication is
	 * followed by linking, and which screen name onResume reports.
	 */
	private boolean shouldLinkStudent;
	/**
	 * Required: onCreate throws when it is missing, including when the intent carries no extras at
	 * all.
	 */
	private String parentUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetContentView(R.layout.acti_student_add,Utils.getStringFromXml(StudentAddActivity.this, R.string.ADD_STUDENT_ACCOUNT),
				Utils.getHeaderColor(this));
		etUserNameEmail=(EditText)findViewById(R.id.editTextEmailUserName);
		etPassword=(EditText)findViewById(R.id.editTextPassword);

		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{	
			parentUserId = bundle.getString("parentUserId");
			shouldLinkStudent=bundle.getBoolean("intent_extra_link_student_key");
		}
		if(parentUserId==null)
			throw new IllegalArgumentException(
					"StudentAddActivity : parentUserId must not be null");
		setOnEditorListener();
		GAManager.sendScreenView(this,"Add Student via login");
		initFireBaseAnaltics("Account Fragment","Add Student via login");
	}

	private void setOnEditorListener() {
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, or Enter with no specific action, submits the login; returning false keeps
				// the editor's default handling.
				if ((actionId == EditorInfo.IME_ACTION_DONE)
			            ||(actionId == EditorInfo.IME_ACTION_UNSPECIFIED 
						&& event != null
			            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) )  {
					authenticateStudent(null);
				}
				//for hide keyboard
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			    return false;
			}
		});
	}

	public void createNewStudentAccount(View v){
		Bundle bundle = new Bundle();
		// Passes the same parent id and link flag on, so the new-account screen follows the same
		// linking choice; 101 is the request code onActivityResult matches.
		bundle.putString("parentUserId", parentUserId);
		bundle.putBoolean("intent_extra_link_student_key",shouldLinkStudent);
		Utils.openActivity(this,StudentAddNewActivity.class, true,
				bundle, 101);
	}

	public void authenticateStudent(View v){
		Utils.hideKeyboardOnLeavingScreen(StudentAddActivity.this, etPassword);
		// && short-circuits, so the password is checked only after the username passes; each check
		// builds its own validator.
		if(FormValidatorBuilder
				.buildAppFormValidator(StudentAddActivity.this)
				.isLoginUserNameValid(etUserNameEmail) && 
				FormValidatorBuilder
				.buildAppFormValidator(StudentAddActivity.this)
				.isLoginPasswordValid(etPassword))
		{
			if (NetworkUtils.isConnected(StudentAddActivity.this)) {
				showProgressDialog("Please wait...");
				StudentData studentData = new StudentData();
				studentData.setUserNameEmail(etUserNameEmail.getText().toString());
				studentData.setPassword(etPassword.getText().toString());
				StudentManager studentManager =new StudentManager(this);
				studentManager.setStudentCallback(this);
				// Starts the chain authenticate, then student detail (onStudentSuccess), then link
				// (onLinkingSuccess) when shouldLinkStudent is set.
				studentManager.authenticateStudent(studentData);

			} else {
				showToast("No internet connection");
			}
		}
	}

	private void showInfoMessage(final Student student){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Sorry, could not add "+student.getName()+".\nCurrently we provide insights for students of Class 6-12. Insights for other classes would be available soon in an upcoming release.\n")
		.setTitle("info");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void linkStudentAccountToParentAcc(Student student) {
		StudentManager studentManager =new StudentManager(this);
		studentManager.setStudentCallback(this);
		studentManager.linkStudentAccountToParentAcc(parentUserId, student);
	}

	private void verifyStudentDetail() {
		Utils.openActivity(this,StudentAddVerifyDetailActivity.class, false, null, -1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 101:
			// On 101 with RESULT_OK the Student from the new-account screen is passed back and
			// this screen closes too; any other result marks it cancelled but leaves it open so
			// the user can log in instead.
			if (resultCode == RESULT_OK){
				Student student = (Student) data.getSerializableExtra("Student");
				Intent resultIntent = new Intent();
				resultIntent.putExtra("Student", student);
				setResult(RESULT_OK,resultIntent);
				finish();
			}
			else {
				setResult(RESULT_CANCELED);
			}
			break;
		default:
			break;
		}
	}
	@Override
	  public void onResume() {
	    super.onResume();   	    
	    TrackingUtils objTrackingUtils = new TrackingUtils(StudentAddActivity.this);
	    HashMap<String,String> trackParam =  new HashMap<String,String> ();
	    if(shouldLinkStudent)
	    	trackParam.put("screenName","link_account"); 
	    else 
	    	trackParam.put("screenName","initial_link_account"); 
	    
	  	trackParam.put("userId",parentUserId);
	  	objTrackingUtils.sentTrackingRequest(trackParam);
	}
	@Override
	public void onStudentSuccess(Student student) {
		// When linking, the progress dialog stays up for the link request and is hidden in
		// onLinkingSuccess.
		if (shouldLinkStudent) {
			linkStudentAccountToParentAcc(student);
		}
		else {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("Student", student);
			setResult(RESULT_OK,resultIntent);
			hideProgressDialog();
			finish();
		}
	}

	@Override
	public void onLinkingSuccess(Student student1) {
		// A null student ends the wait without a result: the activity stays open and says the
		// student is already in the list.
		if(student1!=null)
		{	
			Intent resultIntent = new Intent();
			resultIntent.putExtra("Student", student1);
			setResult(RESULT_OK,resultIntent);
			hideProgressDialog();
			finish();
		}else{
			hideProgressDialog();
			showToast("user already added in list");
		}
	}

	@Override
	public void onLinkingSuccess() {
	}

	@Override
	public void onSessionOut() {
		hideProgressDialog();
		Utils.signOutUser(this);
	}

	@Override
	public void onStudentFailed(String code) {
		// Records RESULT_CANCELED without finishing, so the user can retry; a later success
		// replaces this result with RESULT_OK.
		setResult(RESULT_CANCELED);
		showToast(code);
		hideProgressDialog();
	}
}
