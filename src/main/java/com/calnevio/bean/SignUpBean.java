/*
 * Holds one sign-up record as twenty-six string fields covering account, identity, contact,
 * education and work details, three separate ids and a status. Every field starts as the empty
 * string except statu, which starts as "0", so a new object returns no null from a getter until a
 * setter is passed null. Setters store their argument as given, and toString prints all fields in
 * declaration order, each quoted.
 */
package com.calnevio.bean;

public class SignUpBean {


    /**
     * With empty-string defaults, an unset field shows as '' in toString and not as null.
     * Comparisons on getter results need no null check unless a setter stored null.
     */
    private String education = "";
    private String account = "";
    private String usex = "";
    private String post_grades = "";
    /**
     * ctime and the *_time fields are kept as raw strings, and no parsing or format check happens
     * here.
     */
    private String ctime= "";
    private String card= "" ;
    /**
     * tel and phone are distinct fields with their own accessors, so setting one leaves the other
     * at its previous value.
     */
    private String tel= "" ;
    private String joinparty_time= "";
    private String user_id= "";
    private String bachelor= "";
    private String currentlevel_time= "";
    private String birth_place= "";
    private String partisan = "";
    /**
     * statu is the only field with a non-empty default. A new object reports "0" until setStatu
     * changes it.
     */
    private String statu = "0";
    /**
     * id, user_id and tc_id are separate fields. Each is set and read on its own, and no link is
     * kept between them.
     */
    private String id = "";
    private String startwork_time = "";
    private String currentpost_time= "";
    /**
     * email is plain text with no format check, so any string is stored and printed like any other
     * value.
     */
    private String email= "";
    private String phone= "" ;
    private String native_place= "";
    private String remarks= "";
    private String tc_id= "";
    private String user_duty= "";
    private String companyname= "";
    private String nation_code = "";
    /**
     * user_name is separate from account, and nothing here derives one from the other.
     */
    private String user_name= "";

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsex() {
        return usex;
    }

    public void setUsex(String usex) {
        this.usex = usex;
    }

    public String getPost_grades() {
        return post_grades;
    }

    public void setPost_grades(String post_grades) {
        this.post_grades = post_grades;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getJoinparty_time() {
        return joinparty_time;
    }

    public void setJoinparty_time(String joinparty_time) {
        this.joinparty_time = joinparty_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBachelor() {
        return bachelor;
    }

    public void setBachelor(String bachelor) {
        this.bachelor = bachelor;
    }

    public String getCurrentlevel_time() {
        return currentlevel_time;
    }

    public void setCurrentlevel_time(String currentlevel_time) {
        this.currentlevel_time = currentlevel_time;
    }

    public String getBirth_place() {
        return birth_place;
    }

    public void setBirth_place(String birth_place) {
        this.birth_place = birth_place;
    }

    public String getPartisan() {
        return partisan;
    }

    public void setPartisan(String partisan) {
        this.partisan = partisan;
    }

    public String getStatu() {
        return statu;
    }

    /**
     * Accepts any string, including null, and that value replaces the "0" default.
     */
    public void setStatu(String statu) {
        this.statu = statu;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartwork_time() {
        return startwork_time;
    }

    public void setStartwork_time(String startwork_time) {
        this.startwork_time = startwork_time;
    }

    public String getCurrentpost_time() {
        return currentpost_time;
    }

    public void setCurrentpost_time(String currentpost_time) {
        this.currentpost_time = currentpost_time;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTc_id() {
        return tc_id;
    }

    public void setTc_id(String tc_id) {
        this.tc_id = tc_id;
    }

    public String getUser_duty() {
        return user_duty;
    }

    public void setUser_duty(String user_duty) {
        this.user_duty = user_duty;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getNation_code() {
        return nation_code;
    }

    public void setNation_code(String nation_code) {
        this.nation_code = nation_code;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation in declaration order, with each value wrapped in single
        // quotes. A field set to null prints as 'null' and an unset one as ''. For example, a new
        // object with only account set to "a1" yields SignUpBean{education='', account='a1', ...,
        // statu='0', ...}.
        return "SignUpBean{" +
                "education='" + education + '\'' +
                ", account='" + account + '\'' +
                ", usex='" + usex + '\'' +
                ", post_grades='" + post_grades + '\'' +
                ", ctime='" + ctime + '\'' +
                ", card='" + card + '\'' +
                ", tel='" + tel + '\'' +
                ", joinparty_time='" + joinparty_time + '\'' +
                ", user_id='" + user_id + '\'' +
                ", bachelor='" + bachelor + '\'' +
                ", currentlevel_time='" + currentlevel_time + '\'' +
                ", birth_place='" + birth_place + '\'' +
                ", partisan='" + partisan + '\'' +
                ", statu='" + statu + '\'' +
                ", id='" + id + '\'' +
                ", startwork_time='" + startwork_time + '\'' +
                ", currentpost_time='" + currentpost_time + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", native_place='" + native_place + '\'' +
                ", remarks='" + remarks + '\'' +
                ", tc_id='" + tc_id + '\'' +
                ", user_duty='" + user_duty + '\'' +
                ", companyname='" + companyname + '\'' +
                ", nation_code='" + nation_code + '\'' +
                ", user_name='" + user_name + '\'' +
                '}';
    }
}
