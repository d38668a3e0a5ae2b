/*
 * Holds one student's enrolment details as strings, with sex as an int index; the setters store
 * values unchecked.
 */
package com.belmelia.universe.entity;

/**
 * A student's enrolment record; sex indexes the sex names (0, 1).
 */
public class StudentInfo {
    /**
     * number and mobile are strings, which keeps leading zeros that a numeric type would drop.
     */
    private String number;
    private String fahao;
    private String enrolment;
    private String classroom;
    private String mobile;
    /**
     * Stored as given; a value other than 0 or 1 is not rejected here, so code that indexes the
     * sex names with it must check the range.
     */
    private int sex;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFahao() {
        return fahao;
    }

    public void setFahao(String fahao) {
        this.fahao = fahao;
    }

    public String getEnrolment() {
        return enrolment;
    }

    public void setEnrolment(String enrolment) {
        this.enrolment = enrolment;
    }

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
