/*
 * Shows a student's dashboard by choosing between a free and a paid dashboard fragment and putting
 * it into the report top container. Both overloads read the student's paid flag, take a
 * transaction from CommonUtils, replace the container's content with the chosen fragment under a
 * tag, and commit. The one-argument form passes an empty page to the paid fragment. The fragment
 * built last is kept in a field.
 */
package com.quavodor.parent.modules.dashboard.utils;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;

import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.modules.dashboard.controller.DashBoardFreeFragment;
import com.quavodor.parent.modules.dashboard.controller.DashBoardPaidFragment;

public class DashBoardActivityUtils {

	private Context context;
	private DashBoardFreeFragment dashBoardFreeFragment;
	private DashBoardPaidFragment dashBoardPaidFragment;

	public DashBoardActivityUtils(Context context) {
		this.context = context;
	}

	/**
	 * add fragment
	 * 
	 * @params object of student and openPage depending upon openPage
	 *         following layout is visibile
	 */
	public void addDashBoardFragment(Student student,String openPage) {		
		// parseInt throws NumberFormatException if the flag is not a decimal integer string. A
		// flag of 2, for example, matches neither branch, so an empty transaction is committed and
		// the container keeps its content.
		int freepaidFlag = Integer.parseInt(student.getIsPaid());
		FragmentTransaction fragmentTransaction = CommonUtils.getFragmentTransaction(context);
		if (freepaidFlag == 0) {
			dashBoardFreeFragment = DashBoardFreeFragment.newInstance(student);
			fragmentTransaction.replace(R.id.reporttopLayout,
					dashBoardFreeFragment, "free_tag");
			// Runs on the new instance before commit, so the transaction has not yet attached the
			// fragment to the layout when this is called.
			dashBoardFreeFragment.setHeaderData();
		} else if (freepaidFlag == 1) {
			dashBoardPaidFragment = DashBoardPaidFragment.newInstance(
					student,openPage);
			fragmentTransaction.replace(R.id.reporttopLayout,
					dashBoardPaidFragment, "paid_tag");
		}
		fragmentTransaction.commit();
	}

	/**
	 * add fragment
	 * 
	 * @params object of student; the paid dashboard opens with no page
	 *         preselected
	 */
	public void addDashBoardFragment(Student student) {
		int freepaidFlag = Integer.parseInt(student.getIsPaid());
		FragmentTransaction fragmentTransaction = CommonUtils
				.getFragmentTransaction(context);
		if (freepaidFlag == 0) {			
			dashBoardFreeFragment = DashBoardFreeFragment.newInstance(student);
			fragmentTransaction.replace(R.id.reporttopLayout,
					dashBoardFreeFragment, "free_tag");
			dashBoardFreeFragment.setHeaderData();
		} else if (freepaidFlag == 1) {
			// An empty string is passed as the page rather than null.
			dashBoardPaidFragment = DashBoardPaidFragment.newInstance(student,"");
			fragmentTransaction.replace(R.id.reporttopLayout,
					dashBoardPaidFragment, "paid_tag");
		}
		fragmentTransaction.commit();
	}
}
