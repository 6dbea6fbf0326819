/*
 * Holds a member's name, phone and status, fixed at construction with no setters, so showing a
 * change means building a new instance.
 */
package com.example.micromunnem;

/**
 * One recently added member on the second dashboard: name, phone and status.
 */
public class RecentMember {
    private String name;
    private String phone;
    private String status;

    public RecentMember(String name, String phone, String status) {
        this.name = name;
        this.phone = phone;
        this.status = status;
    }

    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getStatus() { return status; }
}
