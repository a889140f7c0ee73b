/*
 * Holds the subject catalogue used to style subject screens: display names and numeric IDs as
 * constants, plus static maps from a name or ID to an Android drawable or color resource, and one
 * map from ID back to a display name. Each map is a plain static HashMap filled once by the static
 * initializers when the class is first loaded, and callers only read it afterwards. The name-keyed
 * and ID-keyed maps carry the same subject-to-resource pairs for most subjects, but their key sets
 * differ, so a lookup can return null and callers should check it before unboxing to int.
 */
package com.quavodor.parent.application;

import com.quavodor.parent.R;

import java.util.HashMap;
import java.util.Map;

public class SubjectDesignConstants {

    /**
     * Maps a subject display name to a color resource ID; keys are the exact strings below,
     * because HashMap matches with String.equals, so "math" or "Maths" returns null where "Math"
     * hits.
     */
    public static final Map<String, Integer> SUBJECT_LINE_MAP = new HashMap<String, Integer>();
    /**
     * Maps a subject display name to its icon drawable. It has no key for GENERIC or for the
     * fundamentals-of-accounting name, so those lookups return null.
     */
    public static final Map<String, Integer> SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP = new HashMap<String, Integer>();
    /**
     * Maps a numeric subject ID to its icon drawable. It includes FRENCH_ID and DEFAULT_ID but not
     * GENERIC_ID or FUNDAMENTALS_OF_ACCOUNTING_ID, so get(39) or get(41) returns null.
     */
    public static final Map<Integer, Integer> SUBJECT_ID_IMAGE_MAP = new HashMap<Integer, Integer>();
    /**
     * Maps a numeric subject ID to a color resource ID. Unlike the ID image map it has no
     * FRENCH_ID entry, so get(48) returns null here even though an icon exists.
     */
    public static final Map<Integer, Integer> SUBJECT_ID_COLOR_MAP = new HashMap<Integer, Integer>();

    /**
     * These display strings serve both as keys of the name-keyed maps and as values of
     * SUBJECT_NAME_MAP, so editing one changes every lookup made with it.
     */
    public static final String MATH = "Math";
    public static final String SCIENCE = "Science";
    public static final String ENGLISH = "English";
    public static final String SOCIAL_SCIENCE = "Social Science";
    public static final String HINDI = "Hindi";
    public static final String SANSKRIT = "Sanskrit";
    public static final String PROF_TEST = "Proficiency Test";
    public static final String VEDIC_MATH = "Vedic Math";
    public static final String PSA_TESTS = "PSA Tests";
    public static final String OLYMPIAD = "Olympiad";
    public static final String NTSE = "NTSE";
    public static final String PHYSICS = "Physics";
    public static final String CHEMISTRY = "Chemistry";
    public static final String BIOLOGY = "Biology";
    public static final String BOTANY = "Botany";
    public static final String ZOOLOGY = "Zoology";
    public static final String GK = "GK";
    public static final String ACCOUNTANCY = "Accountancy";
    /**
     * The key is the abbreviated "Pol Science"; a caller passing the full spelled-out name misses
     * every name-keyed map.
     */
    public static final String POLITICAL_SCIENCE = "Pol Science";
    public static final String BUSINESS_STUDIES = "Business Studies";
    public static final String EVS = "EVS";
    public static final String HOTEL_MANAGEMENT = "Hotel Management";
    public static final String BBA = "BBA";
    public static final String ECONOMICS = "Economics";
    public static final String SOCIOLOGY = "Sociology";
    public static final String CPT = "CPT";
    public static final String PSYCHOLOGY = "Psychology";
    public static final String HISTORY = "History";
    /**
     * Lower-case key for the fallback entries in the name-keyed maps; HashMap never falls back on
     * its own, so callers must look this key up themselves after a miss.
     */
    public static final String DEFAULT = "default";
    /**
     * Not used as a key in any map; SUBJECT_NAME_MAP stores a literal with the same value for
     * GENERIC_ID.
     */
    public static final String GENERIC = "Generic";

    /**
     * Display name for FUNDAMENTALS_OF_ACCOUNTING_ID, present only in SUBJECT_NAME_MAP.
     */
    public final static String fundaments_of_accounting = "Fundamentals of Acc.";
    /**
     * IDs are neither contiguous nor in declaration order, but every value here is distinct; two
     * equal IDs would silently overwrite each other in the ID-keyed maps, since a later put
     * replaces an earlier one.
     */
    public static final int DEFAULT_ID = 0;
    public static final int MATH_ID = 1;
    public static final int SCIENCE_ID = 2;
    public static final int ENGLISH_ID = 7;
    public static final int SOCIAL_SCIENCE_ID = 8;
    public static final int HINDI_ID = 3;
    public static final int SANSKRIT_ID = 11;
    public static final int PROF_TEST_ID = 15;
    public static final int VEDIC_MATH_ID = 29;
    public static final int PSA_TESTS_ID = 33;
    public static final int OLYMPIAD_ID = 9;
    public static final int NTSE_ID = 28;
    public static final int PHYSICS_ID = 4;
    public static final int CHEMISTRY_ID = 5;
    public static final int BIOLOGY_ID = 6;
    public static final int BOTANY_ID = 12;
    public static final int ZOOLOGY_ID = 13;
    public static final int GK_ID = 20;
    public static final int ACCOUNTANCY_ID = 17;
    public static final int POLITICAL_SCIENCE_ID = 27;
    public static final int BUSINESS_STUDIES_ID = 18;
    public static final int EVS_ID = 14;
    public static final int HOTEL_MANAGEMENT_ID = 31;
    public static final int BBA_ID = 21;
    public static final int ECONOMICS_ID = 16;
    public static final int SOCIOLOGY_ID = 22;
    public static final int CPT_ID = 25;
    public static final int PSYCHOLOGY_ID = 23;
    public static final int GENERIC_ID = 39;
    public static final int HISTORY_ID = 40;
    public final static int FUNDAMENTALS_OF_ACCOUNTING_ID = 41;
    /**
     * No name constant pairs with this ID, so it reaches only the ID image map.
     */
    public final static int FRENCH_ID = 48;

    static {
        // Java runs static field initializers and static blocks in textual order, so the four maps
        // declared above already exist when this block fills them.
        SUBJECT_ID_IMAGE_MAP.put(MATH_ID, R.drawable.ic_math_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(SCIENCE_ID, R.drawable.ic_science_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(ENGLISH_ID, R.drawable.ic_english_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(SOCIAL_SCIENCE_ID, R.drawable.ic_social_science_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(HINDI_ID, R.drawable.ic_hindi_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(SANSKRIT_ID, R.drawable.ic_sanskrit_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(PROF_TEST_ID, R.drawable.ic_proficiency_test_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(VEDIC_MATH_ID, R.drawable.ic_vedic_maths_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(PSA_TESTS_ID, R.drawable.ic_psa_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(OLYMPIAD_ID, R.drawable.ic_olympiad_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(NTSE_ID, R.drawable.ic_ntse_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(PHYSICS_ID, R.drawable.ic_physics_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(CHEMISTRY_ID, R.drawable.ic_chemistry_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(BIOLOGY_ID, R.drawable.ic_biology_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(BOTANY_ID, R.drawable.ic_botany_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(ZOOLOGY_ID, R.drawable.ic_zoology_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(ACCOUNTANCY_ID, R.drawable.ic_accountancy_icon);
        SUBJECT_ID_IMAGE_MAP.put(GK_ID, R.drawable.ic_gk_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(POLITICAL_SCIENCE_ID, R.drawable.ic_political_science_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(BUSINESS_STUDIES_ID, R.drawable.ic_business_studies_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(EVS_ID, R.drawable.ic_evs_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(HOTEL_MANAGEMENT_ID, R.drawable.ic_hotel_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(BBA_ID, R.drawable.ic_bba_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(ECONOMICS_ID, R.drawable.ic_economics_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(SOCIOLOGY_ID, R.drawable.ic_sociology);
        SUBJECT_ID_IMAGE_MAP.put(CPT_ID, R.drawable.ic_cpt_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(PSYCHOLOGY_ID, R.drawable.ic_psychology_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(HISTORY_ID, R.drawable.ic_history_subj_icon);
        SUBJECT_ID_IMAGE_MAP.put(FRENCH_ID, R.drawable.ic_french);
        // ID 0 gives a default icon, which callers can use after a miss on an unmapped ID.
        SUBJECT_ID_IMAGE_MAP.put(DEFAULT_ID, R.drawable.ic_default);

        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(MATH, R.drawable.ic_math_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(SCIENCE, R.drawable.ic_science_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(ENGLISH, R.drawable.ic_english_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(SOCIAL_SCIENCE, R.drawable.ic_social_science_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(HINDI, R.drawable.ic_hindi_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(SANSKRIT, R.drawable.ic_sanskrit_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(PROF_TEST, R.drawable.ic_proficiency_test_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(VEDIC_MATH, R.drawable.ic_vedic_maths_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(PSA_TESTS, R.drawable.ic_psa_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(OLYMPIAD, R.drawable.ic_olympiad_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(NTSE, R.drawable.ic_ntse_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(PHYSICS, R.drawable.ic_physics_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(CHEMISTRY, R.drawable.ic_chemistry_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(BIOLOGY, R.drawable.ic_biology_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(BOTANY, R.drawable.ic_botany_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(ZOOLOGY, R.drawable.ic_zoology_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(GK, R.drawable.ic_gk_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(ACCOUNTANCY, R.drawable.ic_accountancy_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(POLITICAL_SCIENCE, R.drawable.ic_political_science_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(BUSINESS_STUDIES, R.drawable.ic_business_studies_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(EVS, R.drawable.ic_evs_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(BBA, R.drawable.ic_bba_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(HOTEL_MANAGEMENT, R.drawable.ic_hotel_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(ECONOMICS, R.drawable.ic_economics_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(SOCIOLOGY, R.drawable.ic_sociology);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(CPT, R.drawable.ic_cpt_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(PSYCHOLOGY, R.drawable.ic_psychology_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(HISTORY, R.drawable.ic_history_subj_icon);
        SUBJECT_SEARCH_PROMO_KEYWORD_IMAGE_MAP.put(DEFAULT, R.drawable.ic_default);

        // Example: SUBJECT_NAME_MAP.get(5) gives "Chemistry", and
        // SUBJECT_LINE_MAP.get("Chemistry") then gives R.color.chemistry, the same value
        // SUBJECT_ID_COLOR_MAP.get(5) returns.
        SUBJECT_LINE_MAP.put(MATH, R.color.math);
        SUBJECT_LINE_MAP.put(SCIENCE, R.color.science);
        SUBJECT_LINE_MAP.put(ENGLISH, R.color.english);
        SUBJECT_LINE_MAP.put(SOCIAL_SCIENCE, R.color.social_science);
        SUBJECT_LINE_MAP.put(HINDI, R.color.hindi);
        SUBJECT_LINE_MAP.put(SANSKRIT, R.color.sanskrit);
        SUBJECT_LINE_MAP.put(PROF_TEST, R.color.proficiency_test);
        SUBJECT_LINE_MAP.put(VEDIC_MATH, R.color.vedic_math);
        SUBJECT_LINE_MAP.put(PSA_TESTS, R.color.psa_tests);
        SUBJECT_LINE_MAP.put(OLYMPIAD, R.color.olympiad);
        SUBJECT_LINE_MAP.put(NTSE, R.color.ntse);
        SUBJECT_LINE_MAP.put(PHYSICS, R.color.physics);
        SUBJECT_LINE_MAP.put(CHEMISTRY, R.color.chemistry);
        SUBJECT_LINE_MAP.put(BIOLOGY, R.color.biology);
        SUBJECT_LINE_MAP.put(BOTANY, R.color.botany);
        SUBJECT_LINE_MAP.put(ZOOLOGY, R.color.zoology);
        SUBJECT_LINE_MAP.put(GK, R.color.gk);
        SUBJECT_LINE_MAP.put(ACCOUNTANCY, R.color.accountancy);
        SUBJECT_LINE_MAP.put(POLITICAL_SCIENCE, R.color.political_science);
        SUBJECT_LINE_MAP.put(BUSINESS_STUDIES, R.color.business_studies);
        SUBJECT_LINE_MAP.put(EVS, R.color.evs);
        SUBJECT_LINE_MAP.put(BBA, R.color.bba);
        SUBJECT_LINE_MAP.put(HOTEL_MANAGEMENT, R.color.hotel_management);
        SUBJECT_LINE_MAP.put(ECONOMICS, R.color.economics);
        SUBJECT_LINE_MAP.put(SOCIOLOGY, R.color.sociology);
        SUBJECT_LINE_MAP.put(CPT, R.color.cpt);
        SUBJECT_LINE_MAP.put(PSYCHOLOGY, R.color.psychology);
        SUBJECT_LINE_MAP.put(DEFAULT, R.color.default_line);
        SUBJECT_LINE_MAP.put(HISTORY,R.color.history);
        // This second put for DEFAULT replaces the default_line color set above, so get(DEFAULT)
        // returns R.color.science.
        SUBJECT_LINE_MAP.put(DEFAULT, R.color.science);

        SUBJECT_ID_COLOR_MAP.put(MATH_ID, R.color.math);
        SUBJECT_ID_COLOR_MAP.put(SCIENCE_ID, R.color.science);
        SUBJECT_ID_COLOR_MAP.put(ENGLISH_ID, R.color.english);
        SUBJECT_ID_COLOR_MAP.put(SOCIAL_SCIENCE_ID, R.color.social_science);
        SUBJECT_ID_COLOR_MAP.put(HINDI_ID, R.color.hindi);
        SUBJECT_ID_COLOR_MAP.put(SANSKRIT_ID, R.color.sanskrit);
        SUBJECT_ID_COLOR_MAP.put(PROF_TEST_ID, R.color.proficiency_test);
        SUBJECT_ID_COLOR_MAP.put(VEDIC_MATH_ID, R.color.vedic_math);
        SUBJECT_ID_COLOR_MAP.put(PSA_TESTS_ID, R.color.psa_tests);
        SUBJECT_ID_COLOR_MAP.put(OLYMPIAD_ID, R.color.olympiad);
        SUBJECT_ID_COLOR_MAP.put(NTSE_ID, R.color.ntse);
        SUBJECT_ID_COLOR_MAP.put(PHYSICS_ID, R.color.physics);
        SUBJECT_ID_COLOR_MAP.put(CHEMISTRY_ID, R.color.chemistry);
        SUBJECT_ID_COLOR_MAP.put(BIOLOGY_ID, R.color.biology);
        SUBJECT_ID_COLOR_MAP.put(BOTANY_ID, R.color.botany);
        SUBJECT_ID_COLOR_MAP.put(ZOOLOGY_ID, R.color.zoology);
        SUBJECT_ID_COLOR_MAP.put(GK_ID, R.color.gk);
        SUBJECT_ID_COLOR_MAP.put(ACCOUNTANCY_ID, R.color.accountancy);
        SUBJECT_ID_COLOR_MAP.put(POLITICAL_SCIENCE_ID, R.color.political_science);
        SUBJECT_ID_COLOR_MAP.put(BUSINESS_STUDIES_ID, R.color.business_studies);
        SUBJECT_ID_COLOR_MAP.put(EVS_ID, R.color.evs);
        SUBJECT_ID_COLOR_MAP.put(BBA_ID, R.color.bba);
        SUBJECT_ID_COLOR_MAP.put(HOTEL_MANAGEMENT_ID, R.color.hotel_management);
        SUBJECT_ID_COLOR_MAP.put(ECONOMICS_ID, R.color.economics);
        SUBJECT_ID_COLOR_MAP.put(SOCIOLOGY_ID, R.color.sociology);
        SUBJECT_ID_COLOR_MAP.put(CPT_ID, R.color.cpt);
        SUBJECT_ID_COLOR_MAP.put(PSYCHOLOGY_ID, R.color.psychology);
        SUBJECT_ID_COLOR_MAP.put(DEFAULT_ID, R.color.default_line);
        SUBJECT_ID_COLOR_MAP.put(HISTORY_ID,R.color.history);
        // As with the name map, this later put replaces the earlier DEFAULT_ID entry, so get(0)
        // returns R.color.science.
        SUBJECT_ID_COLOR_MAP.put(DEFAULT_ID, R.color.science);
    }

    /**
     * Declared after the first static block, so its own block must follow this line; Java rejects
     * a static block that names the field by its simple name before the declaration. It has no
     * entries for PROF_TEST_ID, PSA_TESTS_ID, NTSE_ID or FRENCH_ID, so get returns null for those.
     */
    public static final Map<Integer, String> SUBJECT_NAME_MAP = new HashMap<Integer, String>();

    static{
        SUBJECT_NAME_MAP.put(MATH_ID, MATH);
        SUBJECT_NAME_MAP.put(SCIENCE_ID, SCIENCE);
        SUBJECT_NAME_MAP.put(ENGLISH_ID, ENGLISH);
        SUBJECT_NAME_MAP.put(SOCIAL_SCIENCE_ID, SOCIAL_SCIENCE);
        SUBJECT_NAME_MAP.put(HINDI_ID, HINDI);
        SUBJECT_NAME_MAP.put(SANSKRIT_ID, SANSKRIT);
        SUBJECT_NAME_MAP.put(VEDIC_MATH_ID, VEDIC_MATH);
        SUBJECT_NAME_MAP.put(OLYMPIAD_ID, OLYMPIAD);
        SUBJECT_NAME_MAP.put(PHYSICS_ID, PHYSICS);
        SUBJECT_NAME_MAP.put(CHEMISTRY_ID, CHEMISTRY);
        SUBJECT_NAME_MAP.put(BIOLOGY_ID, BIOLOGY);
        SUBJECT_NAME_MAP.put(BOTANY_ID, BOTANY);
        SUBJECT_NAME_MAP.put(ZOOLOGY_ID, ZOOLOGY);
        SUBJECT_NAME_MAP.put(ACCOUNTANCY_ID, ACCOUNTANCY);
        SUBJECT_NAME_MAP.put(GK_ID, GK);
        SUBJECT_NAME_MAP.put(POLITICAL_SCIENCE_ID, POLITICAL_SCIENCE);
        SUBJECT_NAME_MAP.put(BUSINESS_STUDIES_ID, BUSINESS_STUDIES);
        SUBJECT_NAME_MAP.put(EVS_ID, EVS);
        SUBJECT_NAME_MAP.put(HOTEL_MANAGEMENT_ID, HOTEL_MANAGEMENT);
        SUBJECT_NAME_MAP.put(BBA_ID, BBA);
        SUBJECT_NAME_MAP.put(ECONOMICS_ID, ECONOMICS);
        SUBJECT_NAME_MAP.put(SOCIOLOGY_ID, SOCIOLOGY);
        SUBJECT_NAME_MAP.put(CPT_ID, CPT);
        SUBJECT_NAME_MAP.put(PSYCHOLOGY_ID, PSYCHOLOGY);
        SUBJECT_NAME_MAP.put(HISTORY_ID,HISTORY);
        SUBJECT_NAME_MAP.put(GENERIC_ID, "Generic");
        SUBJECT_NAME_MAP.put(FUNDAMENTALS_OF_ACCOUNTING_ID, fundaments_of_accounting);
        SUBJECT_NAME_MAP.put(DEFAULT_ID, "");
    }

}
