/*
 * Holds one training period's record: id, name, begin and end times, context, period number,
 * state, type, target, place, company code, handler time and a set of further fields typed as
 * Object. Ints default to 0 and every reference to null, and getters return exactly what setters
 * stored, with no conversion. toString lists all twenty-six fields in declaration order.
 */
package com.calnevio.bean;

public class TrainingPeriodBean {

    private int id;
    private String name;
    /**
     * begin_time and end_time are plain strings. Their order is not checked, so an end before the
     * begin is accepted.
     */
    private String begin_time;
    private String end_time;
    /**
     * Fields typed Object accept any value, so a caller reading plan_file must check its runtime
     * type before casting. A wrong cast fails with ClassCastException at the caller.
     */
    private Object plan_file;
    private String context;
    private Object view_name;
    /**
     * Int fields such as period_number cannot hold null, so a missing value reads as 0, the same
     * as a real zero.
     */
    private int period_number;
    private int state;
    /**
     * type and state are bare ints with no range enforced, so negative values are stored too.
     */
    private int type;
    /**
     * plan_year is Object and not int, so it can hold null, a number or text, unlike the int
     * fields beside it.
     */
    private Object plan_year;
    private int train_target;
    private Object train_number;
    private int train_place;
    private Object train_cost;
    private Object resoures;
    private int company_code;
    private Object person;
    private Object person_tel;
    private Object person_phone;
    private Object email;
    /**
     * limit_number is Object, so a limit can be absent (null) here. train_target and train_place
     * are ints and read 0 when unset.
     */
    private Object limit_number;
    private Object remarks;
    /**
     * handler_time is one of the five String fields, and like the others toString prints it
     * quoted.
     */
    private String handler_time;
    private Object train_specific_target;
    private Object train_specific_place;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public Object getPlan_file() {
        return plan_file;
    }

    /**
     * Stores the reference as given; nothing copies or validates the object passed in.
     */
    public void setPlan_file(Object plan_file) {
        this.plan_file = plan_file;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Object getView_name() {
        return view_name;
    }

    public void setView_name(Object view_name) {
        this.view_name = view_name;
    }

    public int getPeriod_number() {
        return period_number;
    }

    public void setPeriod_number(int period_number) {
        this.period_number = period_number;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getPlan_year() {
        return plan_year;
    }

    public void setPlan_year(Object plan_year) {
        this.plan_year = plan_year;
    }

    public int getTrain_target() {
        return train_target;
    }

    public void setTrain_target(int train_target) {
        this.train_target = train_target;
    }

    public Object getTrain_number() {
        return train_number;
    }

    public void setTrain_number(Object train_number) {
        this.train_number = train_number;
    }

    public int getTrain_place() {
        return train_place;
    }

    public void setTrain_place(int train_place) {
        this.train_place = train_place;
    }

    public Object getTrain_cost() {
        return train_cost;
    }

    public void setTrain_cost(Object train_cost) {
        this.train_cost = train_cost;
    }

    public Object getResoures() {
        return resoures;
    }

    public void setResoures(Object resoures) {
        this.resoures = resoures;
    }

    public int getCompany_code() {
        return company_code;
    }

    public void setCompany_code(int company_code) {
        this.company_code = company_code;
    }

    public Object getPerson() {
        return person;
    }

    public void setPerson(Object person) {
        this.person = person;
    }

    public Object getPerson_tel() {
        return person_tel;
    }

    public void setPerson_tel(Object person_tel) {
        this.person_tel = person_tel;
    }

    public Object getPerson_phone() {
        return person_phone;
    }

    public void setPerson_phone(Object person_phone) {
        this.person_phone = person_phone;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public Object getLimit_number() {
        return limit_number;
    }

    public void setLimit_number(Object limit_number) {
        this.limit_number = limit_number;
    }

    public Object getRemarks() {
        return remarks;
    }

    public void setRemarks(Object remarks) {
        this.remarks = remarks;
    }

    public String getHandler_time() {
        return handler_time;
    }

    public void setHandler_time(String handler_time) {
        this.handler_time = handler_time;
    }

    public Object getTrain_specific_target() {
        return train_specific_target;
    }

    public void setTrain_specific_target(Object train_specific_target) {
        this.train_specific_target = train_specific_target;
    }

    public Object getTrain_specific_place() {
        return train_specific_place;
    }

    public void setTrain_specific_place(Object train_specific_place) {
        this.train_specific_place = train_specific_place;
    }

    @Override
    public String toString() {
        // Only the five String fields are wrapped in single quotes. Ints and Object fields are
        // appended bare, an Object through its own toString or as null. For example, id 7 with
        // name "A" and no begin_time gives TrainingPeriodBean{id=7, name='A', begin_time='null',
        // ...}.
        return "TrainingPeriodBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", plan_file=" + plan_file +
                ", context='" + context + '\'' +
                ", view_name=" + view_name +
                ", period_number=" + period_number +
                ", state=" + state +
                ", type=" + type +
                ", plan_year=" + plan_year +
                ", train_target=" + train_target +
                ", train_number=" + train_number +
                ", train_place=" + train_place +
                ", train_cost=" + train_cost +
                ", resoures=" + resoures +
                ", company_code=" + company_code +
                ", person=" + person +
                ", person_tel=" + person_tel +
                ", person_phone=" + person_phone +
                ", email=" + email +
                ", limit_number=" + limit_number +
                ", remarks=" + remarks +
                ", handler_time='" + handler_time + '\'' +
                ", train_specific_target=" + train_specific_target +
                ", train_specific_place=" + train_specific_place +
                '}';
    }
}
