/*
 * Carries one user's attendance record for one course of a training: who the user is, the training
 * and course details, the two sign-in rounds with their valid time windows, the recorded check-in
 * and check-out times and their states, and whether attendance is taken. Every value is stored
 * exactly as set through its setter, with no parsing or cross-checks, and toString renders all 29
 * fields in declaration order. Unlike ArticleInfo, CourseListInfo and Node, it does not implement
 * Serializable.
 */
package com.calnevio.bean;

public class CourseAttendanceBean {
    private String User_Name;//用户名称
    private String User_Account;//用户登陆账号
    /**
     * Company_Code, Dept_Code and the other int fields start at 0, so a record whose source never
     * supplied a value reads back as 0, not as missing.
     */
    private int Company_Code;//单位ID
    /**
     * Total_Hours is text, so summing hours across records needs the caller to parse each value
     * first; null stays null.
     */
    private String Total_Hours;//总学习时长
    private int Dept_Code;//部门ID
    private int Train_Id;//培训ID
    private String Train_Name;//培训名称
    /**
     * All dates and times in this bean are Strings in whatever format the source supplied;
     * ordering them by string comparison only works if every value shares one fixed-width format.
     */
    private String Train_BeginTime;//培训开始时间
    private String Train_EndTime;//培训结束时间
    private int Train_CourseId;//课程ID
    private String Train_CourseName;//课程名称
    private String Train_CourseLecturer;//课程授课老师
    private String Train_CourseBeginTime;//课程开始时间
    private String Train_CourseEndTime;//课程结束时间
    /**
     * Sign-in types and the state fields below are bare ints; the bean defines no named constants
     * and attaches no meaning to any value.
     */
    private int Train_CourseFirstSigninType;//课程第一次签到方式
    private int Train_CourseSecondSigninType;//课程第二次签到方式
    /**
     * The first and second rounds each keep a valid start and end time as a pair; nothing here
     * checks that start precedes end or that the two rounds do not overlap.
     */
    private String TrainAttendance_FirstValidStartTime;//第一次签到有效开始时间
    private String TrainAttendance_FirstValidEndTime;//第一次签到有效结束时间
    private String TrainAttendance_SecondValidStartTime;//第二次签到有效开始时间
    private String TrainAttendance_SecondValidEndTime;//第二次签到有效结束时间
    /**
     * Check-in and check-out times for both rounds are independent fields, so a check-out may be
     * set with no matching check-in.
     */
    private String UserAttendance_FirstCheckInTime;//第一次签到时间
    private String UserAttendance_FirstCheckOutTime;//第一次签退时间
    private String UserAttendance_SecondCheckInTime;//第二次签到时间
    private String UserAttendance_SecondCheckOutTime;//第二次签退时间
    /**
     * State fields are grouped by kind, not by round: both check-in states first, then both
     * check-out states, which is also the order toString prints them.
     */
    private int UserAttendance_FirstCheckInState;//第一次签到状态
    private int UserAttendance_SecondCheckInState;//第二次签到状态
    private int UserAttendance_FirstCheckOutState;//第一次签退状态
    private int UserAttendance_SecondCheckOutState;//第二次签退状态
    private int Train_CourseAttendanceType;//是否考勤

    public String getUser_Name() {
        return User_Name;
    }

    /**
     * Setters store the reference as given; passing null clears a String field, and toString then
     * prints it as 'null' between the quotes.
     */
    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }

    public String getUser_Account() {
        return User_Account;
    }

    public void setUser_Account(String user_Account) {
        User_Account = user_Account;
    }

    public int getCompany_Code() {
        return Company_Code;
    }

    /**
     * Int setters accept any value, negatives included, with no range check.
     */
    public void setCompany_Code(int company_Code) {
        Company_Code = company_Code;
    }

    public String getTotal_Hours() {
        return Total_Hours;
    }

    /**
     * Replaces the whole text; no trimming or numeric validation is done here.
     */
    public void setTotal_Hours(String total_Hours) {
        Total_Hours = total_Hours;
    }

    public int getDept_Code() {
        return Dept_Code;
    }

    public void setDept_Code(int dept_Code) {
        Dept_Code = dept_Code;
    }

    public int getTrain_Id() {
        return Train_Id;
    }

    /**
     * Train_Id and Train_CourseId are independent ints; nothing inside this bean ties a course id
     * to a training id.
     */
    public void setTrain_Id(int train_Id) {
        Train_Id = train_Id;
    }

    public String getTrain_Name() {
        return Train_Name;
    }

    public void setTrain_Name(String train_Name) {
        Train_Name = train_Name;
    }

    public String getTrain_BeginTime() {
        return Train_BeginTime;
    }

    /**
     * Training begin and end times are separate from the course begin and end times further down;
     * neither pair is checked against the other.
     */
    public void setTrain_BeginTime(String train_BeginTime) {
        Train_BeginTime = train_BeginTime;
    }

    public String getTrain_EndTime() {
        return Train_EndTime;
    }

    public void setTrain_EndTime(String train_EndTime) {
        Train_EndTime = train_EndTime;
    }

    public int getTrain_CourseId() {
        return Train_CourseId;
    }

    public void setTrain_CourseId(int train_CourseId) {
        Train_CourseId = train_CourseId;
    }

    public String getTrain_CourseName() {
        return Train_CourseName;
    }

    public void setTrain_CourseName(String train_CourseName) {
        Train_CourseName = train_CourseName;
    }

    public String getTrain_CourseLecturer() {
        return Train_CourseLecturer;
    }

    public void setTrain_CourseLecturer(String train_CourseLecturer) {
        Train_CourseLecturer = train_CourseLecturer;
    }

    public String getTrain_CourseBeginTime() {
        return Train_CourseBeginTime;
    }

    public void setTrain_CourseBeginTime(String train_CourseBeginTime) {
        Train_CourseBeginTime = train_CourseBeginTime;
    }

    public String getTrain_CourseEndTime() {
        return Train_CourseEndTime;
    }

    public void setTrain_CourseEndTime(String train_CourseEndTime) {
        Train_CourseEndTime = train_CourseEndTime;
    }

    public int getTrain_CourseFirstSigninType() {
        return Train_CourseFirstSigninType;
    }

    /**
     * Each round has its own sign-in type, so the two rounds of one course may be set to different
     * types.
     */
    public void setTrain_CourseFirstSigninType(int train_CourseFirstSigninType) {
        Train_CourseFirstSigninType = train_CourseFirstSigninType;
    }

    public int getTrain_CourseSecondSigninType() {
        return Train_CourseSecondSigninType;
    }

    public void setTrain_CourseSecondSigninType(int train_CourseSecondSigninType) {
        Train_CourseSecondSigninType = train_CourseSecondSigninType;
    }

    public String getTrainAttendance_FirstValidStartTime() {
        return TrainAttendance_FirstValidStartTime;
    }

    /**
     * The four valid-window setters may be called in any order; no window is validated when its
     * second bound arrives.
     */
    public void setTrainAttendance_FirstValidStartTime(String trainAttendance_FirstValidStartTime) {
        TrainAttendance_FirstValidStartTime = trainAttendance_FirstValidStartTime;
    }

    public String getTrainAttendance_FirstValidEndTime() {
        return TrainAttendance_FirstValidEndTime;
    }

    public void setTrainAttendance_FirstValidEndTime(String trainAttendance_FirstValidEndTime) {
        TrainAttendance_FirstValidEndTime = trainAttendance_FirstValidEndTime;
    }

    public String getTrainAttendance_SecondValidStartTime() {
        return TrainAttendance_SecondValidStartTime;
    }

    public void setTrainAttendance_SecondValidStartTime(String trainAttendance_SecondValidStartTime) {
        TrainAttendance_SecondValidStartTime = trainAttendance_SecondValidStartTime;
    }

    public String getTrainAttendance_SecondValidEndTime() {
        return TrainAttendance_SecondValidEndTime;
    }

    public void setTrainAttendance_SecondValidEndTime(String trainAttendance_SecondValidEndTime) {
        TrainAttendance_SecondValidEndTime = trainAttendance_SecondValidEndTime;
    }

    public String getUserAttendance_FirstCheckInTime() {
        return UserAttendance_FirstCheckInTime;
    }

    /**
     * Recording a check-in time does not change the matching state field; callers update the time
     * and the state separately.
     */
    public void setUserAttendance_FirstCheckInTime(String userAttendance_FirstCheckInTime) {
        UserAttendance_FirstCheckInTime = userAttendance_FirstCheckInTime;
    }

    public String getUserAttendance_FirstCheckOutTime() {
        return UserAttendance_FirstCheckOutTime;
    }

    public void setUserAttendance_FirstCheckOutTime(String userAttendance_FirstCheckOutTime) {
        UserAttendance_FirstCheckOutTime = userAttendance_FirstCheckOutTime;
    }

    public String getUserAttendance_SecondCheckInTime() {
        return UserAttendance_SecondCheckInTime;
    }

    public void setUserAttendance_SecondCheckInTime(String userAttendance_SecondCheckInTime) {
        UserAttendance_SecondCheckInTime = userAttendance_SecondCheckInTime;
    }

    public String getUserAttendance_SecondCheckOutTime() {
        return UserAttendance_SecondCheckOutTime;
    }

    public void setUserAttendance_SecondCheckOutTime(String userAttendance_SecondCheckOutTime) {
        UserAttendance_SecondCheckOutTime = userAttendance_SecondCheckOutTime;
    }

    public int getUserAttendance_FirstCheckInState() {
        return UserAttendance_FirstCheckInState;
    }

    /**
     * State setters take any int; if no setter is called, the state stays 0.
     */
    public void setUserAttendance_FirstCheckInState(int userAttendance_FirstCheckInState) {
        UserAttendance_FirstCheckInState = userAttendance_FirstCheckInState;
    }

    public int getUserAttendance_SecondCheckInState() {
        return UserAttendance_SecondCheckInState;
    }

    public void setUserAttendance_SecondCheckInState(int userAttendance_SecondCheckInState) {
        UserAttendance_SecondCheckInState = userAttendance_SecondCheckInState;
    }

    public int getUserAttendance_FirstCheckOutState() {
        return UserAttendance_FirstCheckOutState;
    }

    public void setUserAttendance_FirstCheckOutState(int userAttendance_FirstCheckOutState) {
        UserAttendance_FirstCheckOutState = userAttendance_FirstCheckOutState;
    }

    public int getUserAttendance_SecondCheckOutState() {
        return UserAttendance_SecondCheckOutState;
    }

    public void setUserAttendance_SecondCheckOutState(int userAttendance_SecondCheckOutState) {
        UserAttendance_SecondCheckOutState = userAttendance_SecondCheckOutState;
    }

    public int getTrain_CourseAttendanceType() {
        return Train_CourseAttendanceType;
    }

    /**
     * Train_CourseAttendanceType is an int flag too; the bean never consults it, so a record keeps
     * all its attendance fields even when this value is 0.
     */
    public void setTrain_CourseAttendanceType(int train_CourseAttendanceType) {
        Train_CourseAttendanceType = train_CourseAttendanceType;
    }

    /**
     * Builds one line from all 29 fields by string concatenation in declaration order; String
     * fields are wrapped in single quotes and ints are printed bare. For example, a bean with only
     * User_Name set to u1 and everything else at its default starts
     * CourseAttendanceBean{User_Name='u1', User_Account='null', Company_Code=0, and continues the
     * same way for the remaining fields.
     */
    @Override
    public String toString() {
        return "CourseAttendanceBean{" +
                "User_Name='" + User_Name + '\'' +
                ", User_Account='" + User_Account + '\'' +
                ", Company_Code=" + Company_Code +
                ", Total_Hours='" + Total_Hours + '\'' +
                ", Dept_Code=" + Dept_Code +
                ", Train_Id=" + Train_Id +
                ", Train_Name='" + Train_Name + '\'' +
                ", Train_BeginTime='" + Train_BeginTime + '\'' +
                ", Train_EndTime='" + Train_EndTime + '\'' +
                ", Train_CourseId=" + Train_CourseId +
                ", Train_CourseName='" + Train_CourseName + '\'' +
                ", Train_CourseLecturer='" + Train_CourseLecturer + '\'' +
                ", Train_CourseBeginTime='" + Train_CourseBeginTime + '\'' +
                ", Train_CourseEndTime='" + Train_CourseEndTime + '\'' +
                ", Train_CourseFirstSigninType=" + Train_CourseFirstSigninType +
                ", Train_CourseSecondSigninType=" + Train_CourseSecondSigninType +
                ", TrainAttendance_FirstValidStartTime='" + TrainAttendance_FirstValidStartTime + '\'' +
                ", TrainAttendance_FirstValidEndTime='" + TrainAttendance_FirstValidEndTime + '\'' +
                ", TrainAttendance_SecondValidStartTime='" + TrainAttendance_SecondValidStartTime + '\'' +
                ", TrainAttendance_SecondValidEndTime='" + TrainAttendance_SecondValidEndTime + '\'' +
                ", UserAttendance_FirstCheckInTime='" + UserAttendance_FirstCheckInTime + '\'' +
                ", UserAttendance_FirstCheckOutTime='" + UserAttendance_FirstCheckOutTime + '\'' +
                ", UserAttendance_SecondCheckInTime='" + UserAttendance_SecondCheckInTime + '\'' +
                ", UserAttendance_SecondCheckOutTime='" + UserAttendance_SecondCheckOutTime + '\'' +
                ", UserAttendance_FirstCheckInState=" + UserAttendance_FirstCheckInState +
                ", UserAttendance_SecondCheckInState=" + UserAttendance_SecondCheckInState +
                ", UserAttendance_FirstCheckOutState=" + UserAttendance_FirstCheckOutState +
                ", UserAttendance_SecondCheckOutState=" + UserAttendance_SecondCheckOutState +
                ", Train_CourseAttendanceType=" + Train_CourseAttendanceType +
                '}';
    }
}
