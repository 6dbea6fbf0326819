/*
 * Draws a one-line header on each page of an iText PDF. iText calls onEndPage once each page's
 * content is laid out, and the handler writes the company details at the left and the page number
 * at the right, both just above the top margin. The five strings are captured once in the
 * constructor and reused for every page.
 */
package com.example.micromunnem;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

class HeaderFooterPageEvent extends PdfPageEventHelper {

    private Font headerFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

    private String companyName;
    private String address;
    private String phone;
    private String email;
    private String cin;

    public HeaderFooterPageEvent(String companyName,
                                 String address,
                                 String phone,
                                 String email,
                                 String cin) {
        this.companyName = companyName;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.cin = cin;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {

        // Header left: company name, address and contact details
        Paragraph header1 = new Paragraph(
                companyName + " | " + address + " | M: " + phone + " | E: " + email + " | CIN: " + cin,
                headerFont
        );

        // showTextAligned writes a single unwrapped line straight onto the page's direct content,
        // 10 points above document.top(), with rotation 0. A null field shows up as the text null.
        ColumnText.showTextAligned(writer.getDirectContent(),
                Element.ALIGN_LEFT,
                header1,
                document.leftMargin(),
                document.top() + 10,
                0);

        // Header right: page number
        Paragraph header2 = new Paragraph("Page " + writer.getPageNumber(), headerFont);

        ColumnText.showTextAligned(writer.getDirectContent(),
                Element.ALIGN_RIGHT,
                header2,
                document.right(),
                document.top() + 10,
                0);
    }
}
