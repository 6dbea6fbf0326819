/*
 * Immutable record of one document, holding its title, image value and id, set once in the
 * constructor and read by getters. Nothing is parsed or checked here.
 */
package com.example.micromunnem;

public class other_documents_model {
    private String DocumentTitle ;
    private String DocumentImg ;
    private String ID ;

    public other_documents_model(String documentTitle, String documentImg, String ID) {
        DocumentTitle = documentTitle;
        DocumentImg = documentImg;
        this.ID = ID;
    }

    public String getDocumentTitle() {
        return DocumentTitle;
    }

    public String getDocumentImg() {
        return DocumentImg;
    }

    public String getID() {
        return ID;
    }

}
