/*
 * Plain value holder whose five strings are set once in the constructor and never changed; callers
 * read the title, image file name, date and status through the getters.
 */
package com.example.micromunnem;

/**
 * One "other document" of a customer: title, file name, id, upload date and status text.
 */
public class CustomerOtherDocs {
    private String documentTitle;
    private String documentImg;
    private String id;
    private String date;
    private String status;

    public CustomerOtherDocs(String documentTitle, String documentImg, String id, String date, String status) {
        this.documentTitle = documentTitle;
        this.documentImg = documentImg;
        this.id = id;
        this.date = date;
        this.status = status;
    }

    public String getDocumentTitle() { return documentTitle; }
    public String getDocumentImg() { return documentImg; }
    public String getDate() { return date; }
    public String getStatus() { return status; }
}
