/*
 * Immutable log entry of five strings (method, creation time, user, subject and IP), set by the
 * constructor and read through getters by logAdapter to fill one row. Nothing is parsed or
 * validated.
 */
package com.example.micromunnem;

public class log_record_model {
    private String Method;
    private String CreateAT;
    private String User;
    private String Subject ;
    private String IP ;


    public log_record_model(String method, String createAT, String user, String Subjects, String IP) {
        this.Method = method;
        this.CreateAT = createAT;
        this.User = user;
        // The constructor parameter Subjects is stored in the single Subject field.
        this.Subject = Subjects;
        this.IP = IP;

    }

    public String getMethod() {
        return Method;
    }

    public String getCreateAT() {
        return CreateAT;
    }

    public String getUser() {
        return User;
    }

    public String getSubject() {
        return Subject;
    }

    public String getIP() {
        return IP;
    }
}
