/*
 * Defines subject ids as strings and a static map from each id to a color resource, filled once
 * when the class loads. Every constant, DEFAULT included, has exactly one map entry. Lookups need
 * the exact string key, for example "11" for SANSKRIT, because the ids are not contiguous: 10, 19,
 * 24, 26, 30 and 32 have no constant.
 */
package com.quavodor.parent.modules.dashboard.utils;

import com.quavodor.parent.R;

import java.util.HashMap;
import java.util.Map;

public class SubjectDesignConstants {

	// Subject ids
	public static final String MATH = "1";
	public static final String SCIENCE = "2";
	public static final String HINDI = "3";
	public static final String PHYSICS = "4";
	public static final String CHEMISTRY = "5";
	public static final String BIOLOGY = "6";
	public static final String ENGLISH = "7";
	public static final String SOCIAL_SCIENCE = "8";
	public static final String OLYMPIAD = "9";
	public static final String SANSKRIT = "11";	
	public static final String BOTANY = "12";
	public static final String ZOOLOGY = "13";
	public static final String EVS = "14";
	public static final String PROF_TEST = "15";	
	public static final String ECONOMICS = "16";
	public static final String ACCOUNTANCY = "17";
	public static final String BUSINESS_STUDIES = "18";
	public static final String GK = "20";
	public static final String BBA = "21";
	public static final String SOCIOLOGY = "22";
	public static final String PSYCHOLOGY = "23";
	public static final String CPT = "25";
	public static final String POLITICAL_SCIENCE = "27";
	public static final String NTSE = "28";	
	public static final String VEDIC_MATH = "29";
	/**
	 * The declaration order does not follow the numeric order; HOTEL_MANAGEMENT's "31" comes after
	 * this "33", and the map does not depend on order.
	 */
	public static final String PSA_TESTS = "33";
	public static final String HOTEL_MANAGEMENT = "31";
	public static final String DEFAULT = "default";
	
	/**
	 * get returns null for an id with no entry, and assigning that null to an int throws
	 * NullPointerException. The map does no fallback by itself, so a caller must fetch the DEFAULT
	 * key explicitly. The map is public and mutable, so any code can add or overwrite colors.
	 */
	public static final Map<String, Integer> SUBJECT_LINE_MAP = new HashMap<String, Integer>();
	static{
		SUBJECT_LINE_MAP.put(MATH,R.color.math);
		SUBJECT_LINE_MAP.put(SCIENCE,R.color.science);
		SUBJECT_LINE_MAP.put(ENGLISH,R.color.english);
		SUBJECT_LINE_MAP.put(SOCIAL_SCIENCE,R.color.social_science);
		SUBJECT_LINE_MAP.put(HINDI,R.color.hindi);
		SUBJECT_LINE_MAP.put(SANSKRIT,R.color.sanskrit);
		SUBJECT_LINE_MAP.put(PROF_TEST,R.color.proficiency_test);
		SUBJECT_LINE_MAP.put(VEDIC_MATH,R.color.vedic_math);
		SUBJECT_LINE_MAP.put(PSA_TESTS,R.color.psa_tests);
		SUBJECT_LINE_MAP.put(OLYMPIAD,R.color.olympiad);
		SUBJECT_LINE_MAP.put(NTSE,R.color.ntse);
		SUBJECT_LINE_MAP.put(PHYSICS,R.color.physics);
		SUBJECT_LINE_MAP.put(CHEMISTRY,R.color.chemistry);
		SUBJECT_LINE_MAP.put(BIOLOGY,R.color.biology);
		SUBJECT_LINE_MAP.put(BOTANY,R.color.botany);
		SUBJECT_LINE_MAP.put(ZOOLOGY,R.color.zoology);
		SUBJECT_LINE_MAP.put(GK,R.color.gk);
		SUBJECT_LINE_MAP.put(ACCOUNTANCY,R.color.accountancy);
		SUBJECT_LINE_MAP.put(POLITICAL_SCIENCE,R.color.political_science);
		SUBJECT_LINE_MAP.put(BUSINESS_STUDIES,R.color.business_studies);
		SUBJECT_LINE_MAP.put(EVS,R.color.evs);
		SUBJECT_LINE_MAP.put(BBA,R.color.bba);
		SUBJECT_LINE_MAP.put(HOTEL_MANAGEMENT,R.color.hotel_management);
		SUBJECT_LINE_MAP.put(ECONOMICS,R.color.economics);
		SUBJECT_LINE_MAP.put(SOCIOLOGY,R.color.sociology);
		SUBJECT_LINE_MAP.put(CPT,R.color.cpt);
		SUBJECT_LINE_MAP.put(PSYCHOLOGY,R.color.psychology);
		// The key is the literal "default" rather than a number, so it cannot collide with any
		// subject id.
		SUBJECT_LINE_MAP.put(DEFAULT,R.color.default_line);
	}
}
