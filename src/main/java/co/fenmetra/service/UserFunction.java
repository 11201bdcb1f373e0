/*
 * Builds the request parameters for the app's single API endpoint and holds the base URLs for
 * media and PDF files. Each builder returns a new HashMap whose "tag" entry names the server
 * operation and whose other entries carry its arguments. RunApi.post sends such a map as the form
 * body to APP_URL. The builders keep no state between calls, so one instance can serve any number
 * of requests in any order.
 */
package co.fenmetra.service;

import android.content.Context;

import co.fenmetra.util.AppManager;

import java.util.HashMap;
import java.util.Map;

public class UserFunction {
    /**
     * All hosts share this base. Each path ends in "/", so PDF_HOST + "a.pdf" gives
     * ".../adminImage/pdfFile/a.pdf". The JVM system property co.fenmetra.host points them all at
     * another server, such as the stand-in in stubs/.
     */
    private static final String HOST = System.getProperty("co.fenmetra.host", "https://learning.example");
    /**
     * Every operation posts to this one URL, and the tag entry, not the path, tells the operations
     * apart.
     */
    public static final String APP_URL = HOST + "/main_api/";
    /**
     * These image hosts, like PDF_HOST, are prefixes that take a file name appended directly after
     * the trailing slash.
     */
    public static final String VIDEO_IMAGE_HOST = HOST + "/adminImage/video/";
    public static final String COURSE_IMAGE_HOST = HOST + "/adminImage/course/";
    public static final String PDF_HOST = HOST + "/adminImage/pdfFile/";
    public static final String EVENT_IMAGE_HOST = HOST + "/adminImage/event/";
    public static final String BANNER_IMAGE_HOST = HOST + "/adminImage/banner/";

    /**
     * Each value is sent verbatim as the tag parameter, so its exact spelling, such as "resister",
     * is part of what the server receives; the field names on the left are only local labels.
     */
    private final String loginTag = "login";
    private final String registerOTPTag = "resisterOTP";
    private final String registerTag = "resister";
    private final String forgotOTPTag = "forgotOTP";
    private final String validateForgotOTPTag = "validateForgotOTP";
    private final String resetPasswordTag = "resetPassword";
    private final String allCoursesTag = "allCourses";
    private final String myCoursesTag = "myCourses";
    private final String mySubjectTag = "mySubject";
    private final String myCourseVideoTag = "myCourseVideo";
    private final String allCourseVideoTag = "allCourseVideo";
    private final String myCoursePdfTag = "myCoursePdf";
    private final String allCoursePdfTag = "allCoursePdf";
    private final String liveClassTag = "liveClass";
    private final String bannerTag = "banner";
    private final String courseInfoTag = "courseInfo";
    private final String freeCourseVideoTag = "freeCourseVideo";
    private final String freeCoursePdfTag = "freeCoursePdf";
    private final String checkoutInitiatedTag = "checkoutInitiated";
    private final String checkoutUpdateTag = "checkoutUpdate";
    private final String checkoutCompletedTag = "checkoutCompleted";

    /**
     * Login sends the password as given, and HashMap accepts null values, so nothing here rejects
     * a missing mobile or password.
     */
    public Map<String, String> loginAPI(String mobile, String password) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", loginTag);
        param.put("mobile", mobile);
        param.put("password", password);
        return param;
    }

    public Map<String, String> registerOTP(String mobile) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", registerOTPTag);
        param.put("mobile", mobile);
        return param;
    }

    /**
     * Puts eight entries in the map, the tag plus the seven arguments under keys named after them,
     * so the OTP travels with the profile fields in one request.
     */
    public Map<String, String> register(String name, String mobile, String email, String state, String password,
                                        String fcmId, String otp) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", registerTag);
        param.put("name", name);
        param.put("mobile", mobile);
        param.put("email", email);
        param.put("state", state);
        param.put("password", password);
        param.put("fcmId", fcmId);
        param.put("otp", otp);
        return param;
    }

    /**
     * The forgot-password builders, forgotOTP, validateForgotOTP and resetPassword, all identify
     * the user by mobile only; resetPassword sends mobile and password and nothing else.
     */
    public Map<String, String> forgotOTP(String mobile) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", forgotOTPTag);
        param.put("mobile", mobile);
        return param;
    }

    public Map<String, String> validateForgotOTP(String mobile, String otp) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", validateForgotOTPTag);
        param.put("mobile", mobile);
        param.put("otp", otp);
        return param;
    }

    public Map<String, String> resetPassword(String mobile, String password) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", resetPasswordTag);
        param.put("mobile", mobile);
        param.put("password", password);
        return param;
    }

    /**
     * allCourses and myCourses send the same userId key and differ only in tag.
     */
    public Map<String, String> allCourses(String userId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", allCoursesTag);
        param.put("userId", userId);
        return param;
    }

    public Map<String, String> myCourses(String userId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", myCoursesTag);
        param.put("userId", userId);
        return param;
    }

    /**
     * Keyed by courseId alone, with no userId, unlike the video and PDF builders below.
     */
    public Map<String, String> mySubject(String courseId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", mySubjectTag);
        param.put("courseId", courseId);
        return param;
    }

    /**
     * The four video and PDF builders share one layout, subjectId plus userId, so the tag alone
     * selects "my" or "all" and video or PDF.
     */
    public Map<String, String> myCourseVideo(String subjectId, String userId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", myCourseVideoTag);
        param.put("subjectId", subjectId);
        param.put("userId", userId);
        return param;
    }

    public Map<String, String> allCourseVideo(String subjectId, String userId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", allCourseVideoTag);
        param.put("subjectId", subjectId);
        param.put("userId", userId);
        return param;
    }

    public Map<String, String> myCoursePdf(String subjectId, String userId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", myCoursePdfTag);
        param.put("subjectId", subjectId);
        param.put("userId", userId);
        return param;
    }

    public Map<String, String> allCoursePdf(String subjectId, String userId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", allCoursePdfTag);
        param.put("subjectId", subjectId);
        param.put("userId", userId);
        return param;
    }

    /**
     * Live classes are requested per user, with userId as the only argument.
     */
    public Map<String, String> liveClass(String userId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", liveClassTag);
        param.put("userId", userId);
        return param;
    }

    /**
     * banner, freeCourseVideo and freeCoursePdf send the tag alone, with no user or course key.
     */
    public Map<String, String> banner() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", bannerTag);
        return param;
    }

    /**
     * Uses the same courseId key as mySubject, under a different tag.
     */
    public Map<String, String> courseInfo(String courseId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", courseInfoTag);
        param.put("courseId", courseId);
        return param;
    }

    public Map<String, String> freeCourseVideo() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", freeCourseVideoTag);
        return param;
    }

    public Map<String, String> freeCoursePdf() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", freeCoursePdfTag);
        return param;
    }

    /**
     * Unlike the other builders, this one reads the user's id, name, email and mobile from
     * AppManager when it is called. The Context is needed only for that lookup, and the values are
     * whatever AppManager holds at that moment.
     */
    public Map<String, String> checkoutInitiated(Context context, String orderId, String courseId,
                                                 String courseName, String amount, String status) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", checkoutInitiatedTag);
        param.put("orderId", orderId);
        param.put("userId", AppManager.getInstance(context).getUserId());
        param.put("userName", AppManager.getInstance(context).getProfileName());
        param.put("userEmail", AppManager.getInstance(context).getProfileEmail());
        param.put("userMobile", AppManager.getInstance(context).getProfileMobile());
        param.put("courseId", courseId);
        param.put("courseName", courseName);
        param.put("amount", amount);
        param.put("status", status);
        return param;
    }

    /**
     * Identifies the order by orderId alone and carries no user or course fields.
     */
    public Map<String, String> checkoutUpdate(String orderId, String status) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", checkoutUpdateTag);
        param.put("orderId", orderId);
        param.put("status", status);
        return param;
    }

    /**
     * Adds payId to the orderId and status that checkoutUpdate also sends.
     */
    public Map<String, String> checkoutCompleted(String orderId, String payId, String status) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("tag", checkoutCompletedTag);
        param.put("orderId", orderId);
        param.put("payId", payId);
        param.put("status", status);
        return param;
    }
}
