/*
 * Builds REST request URLs for a parent's view of a selected child's courses, progress,
 * attendance, recent activity and purchases. It hands each URL, with a caller-supplied tag, to the
 * inherited getData or postData. Most request methods first resolve the child through
 * getSelectedStudent, which reads the stored selection from SharedPrefUtils and writes a default
 * when none is stored. The persist methods write parsed lists into ORMLite DAOs taken from
 * ParentApp's helper, each inside one thread connection with a savepoint. getSubjectData and
 * getWeeklySubjectData read the subject table back.
 */
package com.quavodor.parent.Progress.model.manager;

import com.j256.ormlite.support.DatabaseConnection;
import com.quavodor.parent.Progress.model.data.BasicData;
import com.quavodor.parent.Progress.model.data.LiveClassDetails;
import com.quavodor.parent.Progress.model.data.SessionData;
import com.quavodor.parent.Progress.model.data.StudyDetails;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.manager.Manager;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.utils.SharedPrefUtils;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgressManager extends Manager {

	/**
	 * The course id is appended directly after the trailing equals sign.
	 */
	public final static String API_DATA_BY_COURSE_ID = "https://www.edu-portal.example/etutorapi/v1/classes?projection=details&filter[course_id]=";

	public static final String API_LIVE_CLASS_CONTROLE = "https://www.edu-portal.example/etutorapi/v1/class_status";

	public ProgressManager() {

	}

	/**
	 * The parser and listener go to Manager; the tag each request method receives is passed
	 * through unchanged to getData or postData.
	 */
	public ProgressManager(ApiParser apiParser, OnAPIResponseListener listener) {
		super(apiParser, listener);
	}

	/**
	 * The URL carries 0 in both the path and the course filter, so the request depends on no
	 * argument other than the tag.
	 */
	public void getSessionDetailBySessionId(String apiTag) {
		final String requestUrl = "https://www.edu-portal.example/etutorapi/v1/classes/" + 
				0 + "?projection=details&filter[course_id]="
				+ 0;
		getData(requestUrl, null, apiTag);
	}

	public void getCoursesbyUserId(String apiTag) {
		// getSelectedStudent returns null when the stored id matches no child, and then no
		// request is sent.
		Student selectedStudent = getSelectedStudent(null);
		if (selectedStudent == null) {
			return;
		}
		final String requestUrl = "https://www.edu-portal.example/parentapi/courses/"
				+ selectedStudent.getId();
		getData(requestUrl, null, apiTag);
	}

	/**
	 * The start and end times are appended as raw long values, so their unit is whatever the
	 * caller passes.
	 */
	public void fetchAttendaenceDetails(String courseId, String subjectId, long startTime, long endTime, String apiTag) {
		final String requestUrl = "https://www.edu-portal.exampleattendence" 
				+ "_request_tag" + "&filter[course_id]=" + courseId + "&filter[subject_id]=" + subjectId + "&filter[start_time]=" + startTime + 
				"&filter[end_time]=" + endTime;
		getData(requestUrl, null, apiTag);
	}

	public void fetchProgressDetails(String tag, String selectedSubject) {
		Student selectedStudent = getSelectedStudent(null);
		if (selectedStudent == null) {
			return;
		}
		// Finds the course id by matching the subject name case-insensitively against the app's
		// cached list. The first match wins, and courseId stays "0" when nothing matches; for
		// example, selectedSubject "math" picks an entry named "Math".
		ArrayList<BasicData> subjectDataList = ParentApp.getInstance().getList();
		String courseId = "0";
		for (BasicData subjectData : subjectDataList) {
			if(subjectData.getName().equalsIgnoreCase(selectedSubject)){
				courseId = subjectData.getId();
				break;
			}
		}
		final String requestUrl = "https://www.edu-portal.example/parentapi/childprogress/"
				+ selectedStudent.getId() + "?filters[curriculumId]="+selectedStudent.getCurriculumId()+"&filters[gradeId]="+selectedStudent.getGradeId()+"&filters[courseId]="+courseId+"&filters[level]=2";
		getData(requestUrl, null, tag);
	}

	/**
	 * Unlike the overload below, this one always uses the stored selection and sends no curriculum
	 * or grade filters.
	 */
	public void fetchProgressDetailsWeekly(String tag, String startDate, String endDate) {
		Student selectedStudent = getSelectedStudent(null);
		if (selectedStudent == null) {
			return;
		}
		final String requestUrl = "https://www.edu-portal.example/parentapi/childprogress/"
				+ selectedStudent.getId() + "?filters[level]=2&filters[start_date]="+startDate+"&filters[end_date]="+endDate;
		getData(requestUrl, null, tag);
	}

	/**
	 * An explicit studentId bypasses the stored selection; if it matches no child of the current
	 * user, no request is sent.
	 */
	public void fetchProgressDetailsWeekly(String tag, String studentId,
			String startDate, String endDate) {
		Student selectedStudent = getSelectedStudent(studentId);
		if (selectedStudent != null) {
			final String requestUrl = "https://www.edu-portal.example/parentapi/childprogress/"
					+ selectedStudent.getId() + "?filters[curriculumId]="+selectedStudent.getCurriculumId()+"&filters[gradeId]="+selectedStudent.getGradeId()+"&filters[level]=2&filters[start_date]="+startDate+"&filters[end_date]="+endDate;
			getData(requestUrl, null, tag);
		}
	}

	/**
	 * Repeats getSelectedStudent's fallback inline but uses the resulting id directly. So with no
	 * children the request goes to the parent's own user id instead of being skipped.
	 */
	public void fetchRecentActivity(String tag) {
		String endPoint = SharedPrefUtils.getSelectedStudentUser(ParentApp
				.getInstance().getCurrentUser().getUserId());
		if (endPoint == null && ParentApp.getInstance().getCurrentUser()
				.getChildStudentList().size() > 0) {
			endPoint = ParentApp.getInstance().getCurrentUser()
					.getChildStudentList().get(0).getId();
			SharedPrefUtils.setSelectedStudentUser(ParentApp.getInstance()
					.getCurrentUser().getUserId(), endPoint);
		} else if (endPoint == null && ParentApp.getInstance().getCurrentUser()
				.getChildStudentList().size() == 0) {
			endPoint = ParentApp.getInstance().getCurrentUser().getUserId();
			SharedPrefUtils.setSelectedStudentUser(ParentApp.getInstance()
					.getCurrentUser().getUserId(), endPoint);
		}
		// The timestamp query parameter makes each call's URL differ from the one before it.
		final String requestUrl = "https://www.edu-portal.example/parentapi/recentactivities/" + endPoint
				+ "?t=" + System.currentTimeMillis();
		getData(requestUrl, null, tag);
	}

	/**
	 * Writes all sessions within one thread connection. The savepoint is committed in finally, so
	 * rows written before an exception are still committed. If setSavePoint itself failed, sp
	 * stays null and only the connection is released. Exceptions are printed, not rethrown.
	 */
	public void persistSessionData(List<SessionData> sessionsList) {
		DatabaseConnection conn = null;
		Savepoint sp = null;
		try {
			conn = ParentApp.getInstance().getHelper().getSessionDao()
					.startThreadConnection();
			sp = conn.setSavePoint(null);
			for (SessionData sessionData : sessionsList) {
				ParentApp.getInstance().getHelper().getSessionDao()
						.createOrUpdate(sessionData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (sp != null) {
					conn.commit(sp);
				}
				ParentApp.getInstance().getHelper().getSessionDao()
						.endThreadConnection(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void persistSubjectData(List<subjectData> subjectDataList) {
		// Clears the stored subjects first, so afterwards the table holds only rows from this
		// list.
		ParentApp.getInstance().getHelper().clearSubjectData();

		DatabaseConnection conn = null;
		Savepoint sp = null;
		try {
			conn = ParentApp.getInstance().getHelper().getSubjectDao()
					.startThreadConnection();
			sp = conn.setSavePoint(null);
			for (subjectData subjectData : subjectDataList) {
				ParentApp.getInstance().getHelper().getSubjectDao()
						.createOrUpdate(subjectData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (sp != null) {
					conn.commit(sp);
				}
				ParentApp.getInstance().getHelper().getSubjectDao()
						.endThreadConnection(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Uses the same savepoint and commit-in-finally pattern as persistSessionData, against the
	 * live class DAO.
	 */
	public void persistLiveClassData(ArrayList<LiveClassDetails> liveDetails) {

		DatabaseConnection conn = null;
		Savepoint sp = null;
		try {
			conn = ParentApp.getInstance().getHelper().getLiveClassDao()
					.startThreadConnection();
			sp = conn.setSavePoint(null);
			for (LiveClassDetails liveData : liveDetails) {
				ParentApp.getInstance().getHelper().getLiveClassDao()
						.createOrUpdate(liveData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (sp != null) {
					conn.commit(sp);
				}
				ParentApp.getInstance().getHelper().getLiveClassDao()
						.endThreadConnection(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same savepoint and commit-in-finally pattern as persistSessionData, against the
	 * study details DAO.
	 */
	public void persistStudyData(List<StudyDetails> studyDetailsList) {
		DatabaseConnection conn = null;
		Savepoint sp = null;
		try {
			conn = ParentApp.getInstance().getHelper().getStudyDetailsDao()
					.startThreadConnection();
			sp = conn.setSavePoint(null);
			for (StudyDetails studyDetails : studyDetailsList) {
				ParentApp.getInstance().getHelper().getStudyDetailsDao()
						.createOrUpdate(studyDetails);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (sp != null) {
					conn.commit(sp);
				}
				ParentApp.getInstance().getHelper().getStudyDetailsDao()
						.endThreadConnection(conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The end date comes first in the signature. Returns rows whose lastStudiedDate or startTime
	 * falls in the inclusive range; for example, startDate 100 and endDate 200 keep a row with
	 * startTime 200. Null, not an empty list, is returned when nothing matches or the query
	 * throws.
	 */
	public List<subjectData> getWeeklySubjectData(long endDate, long startDate) {
		List<subjectData> subjectDataList;
		try {
			subjectDataList = ParentApp.getInstance().getHelper()
					.getSubjectDao().queryBuilder().where()
					.between("lastStudiedDate", startDate, endDate).or()
					.between("startTime", startDate, endDate).query();
			if (subjectDataList != null && !subjectDataList.isEmpty()) {
				return subjectDataList;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Returns every stored subject, or null when the table is empty or the query throws.
	 */
	public ArrayList<subjectData> getSubjectData() {
		ArrayList<subjectData> subjectDataList;
		try {
			subjectDataList = (ArrayList<subjectData>) ParentApp.getInstance()
					.getHelper().getSubjectDao().queryBuilder().query();
			if (subjectDataList != null && !subjectDataList.isEmpty()) {
				return subjectDataList;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Resolves a child of the current user. With a null id it reads the stored selection. If none
	 * is stored, it stores the first child's id, or the parent's own user id when there are no
	 * children. The id is then matched case-insensitively against the child list, so the parent-id
	 * fallback finds no match and yields null.
	 */
	private Student getSelectedStudent(String studentId) {
		if (studentId == null) {
			studentId = SharedPrefUtils.getSelectedStudentUser(ParentApp
					.getInstance().getCurrentUser().getUserId());
			if (studentId == null) {
				if (ParentApp.getInstance().getCurrentUser()
						.getChildStudentList().size() > 0) {
					studentId = ParentApp.getInstance().getCurrentUser()
							.getChildStudentList().get(0).getId();
					SharedPrefUtils.setSelectedStudentUser(ParentApp
							.getInstance().getCurrentUser().getUserId(),
							studentId);
				} else if (ParentApp.getInstance().getCurrentUser()
						.getChildStudentList().size() == 0) {
					studentId = ParentApp.getInstance().getCurrentUser()
							.getUserId();
					SharedPrefUtils.setSelectedStudentUser(ParentApp
							.getInstance().getCurrentUser().getUserId(),
							studentId);
				}
			}
		}
		List<Student> list = ParentApp.getInstance().getCurrentUser()
				.getChildStudentList();
		for (Student student : list) {
			if (student.getId().equalsIgnoreCase(studentId)) {
				return student;
			}
		}
		return null;
	}

	/**
	 * Sends the filters as form parameters rather than in the URL, asking for active paid_info
	 * orders of the given user.
	 */
	public void doPurchaseApiOrderSearch(String tag, String loggedinUserId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("data[data][filters][product_active]", "1");
		params.put("data[data][type]", "paid_info");
		params.put("data[data][filters][user_id]", loggedinUserId);
		String url = "https://www.edu-portal.example/purchaseapi/v1/orderSearch";
		postData(url, null, params, tag);
	}

}
