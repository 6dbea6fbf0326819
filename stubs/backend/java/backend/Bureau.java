// Test/dev stand-in of an outside service the real server calls: the credit bureau (consent-OTP MFI report, PAN-based
// report, the stored reports and their PDFs), scoring a member from what the store holds of their loans.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Store.date;
import static backend.Store.dbl;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.str;
import static backend.Store.today;

/**
 * Each check is a cibilreport record (the register): a consent request waits for its OTP, then is reported; a PAN check
 * is reported at once. A report scores the member from their loans and EMIs (paid, overdue), keeps the score on the
 * member (cibilScore), and is served as a printable page and as a PDF under storage/cibil/equifax/.
 */
public class Bureau {
    /** Loan statuses that are no credit yet. */
    static final Set<String> NOT_LENT = Set.of("pending", "reject", "rejected");

    final Backend b;
    /** Consent OTPs by request id. */
    final Map<Integer, String> otps = new HashMap<>();

    Bureau(Backend b) {
        this.b = b;
    }

    /** The consent OTP last sent to a mobile number and not yet used (null if none), for tests. */
    public String otpFor(String mobile) {
        synchronized (b.store) {
            String otp = null;
            for (JsonObject c : b.store.where("cibilreport", "mobileNumber", mobile)) if (otps.containsKey(num(c.get("id")))) otp = otps.get(num(c.get("id")));
            return otp;
        }
    }

    Object route(Backend.Req r) {
        if (r.is("POST", "membership/send-consent-otp")) return sendConsent(r);
        if (r.is("POST", "membership/resend-consent-otp")) {
            JsonObject c = b.store.get("cibilreport", r.b("requestId"));
            if (c == null || !otps.containsKey(num(c.get("id")))) return obj("success", false, "message", "No pending consent request");
            otps.put(num(c.get("id")), otp());
            return obj("success", true, "message", "OTP resent to " + str(c, "mobileNumber"));
        }
        if (r.is("POST", "membership/verify-consent-otp")) {
            JsonObject c = b.store.get("cibilreport", r.b("requestId"));
            if (c == null || !otps.containsKey(num(c.get("id")))) return answer(false, "No pending consent request", null);
            if (!otps.get(num(c.get("id"))).equals(r.b("otp").trim())) return answer(false, "Invalid OTP", null);
            otps.remove(num(c.get("id")));
            c.addProperty("consentStatus", "Consent Approved");
            c.add("consentId", c.get("id"));
            report(c, b.store.first("member", "user_id", c.get("member_id")));
            return answer(true, "Consent verified", obj("consentId", c.get("id")));
        }
        if (r.is("POST", "membership/consent-status")) {
            JsonObject c = b.need("cibilreport", r.b("requestId"));
            return answer(true, "Consent status fetched", obj("consentDetails", obj("consentId", c.get("id"), "consentStatus", str(c, "consentStatus"))));
        }
        if (r.is("GET", "membership/fetch-mfi-report-print")) return page(reported(r.q("consentId")));
        if (r.is("GET", "membership/equifax")) {
            List<JsonObject> done = new ArrayList<>();
            for (JsonObject c : b.store.list("cibilreport")) if (str(c, "status").equals("completed")) done.add(c);
            return b.list(r, "cibilreport", done);
        }
        if (r.is("POST", "cibilexperian/pdf")) return panReport(r);
        return null;
    }

    /** The app reads success and data.status together, then data.message and data.data. */
    static JsonObject answer(boolean ok, String message, JsonObject data) {
        return obj("success", ok, "data", obj("status", ok, "message", message, "data", data));
    }

    static String otp() {
        return String.format("%06d", Backend.RND.nextInt(1_000_000));
    }

    /** A consent request for a member (member_id: their user id); the OTP goes to the mobile number sent. */
    JsonObject sendConsent(Backend.Req r) {
        JsonObject m = b.store.first("member", "user_id", r.b("member_id"));
        if (m == null) return answer(false, "Member not found", null);
        for (String k : List.of("fullName", "dob", "pinCode"))
            if (r.b(k).isBlank()) return answer(false, "The " + k + " field is required.", null);
        if (!r.b("mobileNumber").matches("\\d{10}")) return answer(false, "The mobileNumber must be 10 digits.", null);
        if (r.b("PAN").isBlank() && r.b("aadhaar").isBlank() && r.b("voterId").isBlank())
            return answer(false, "One of PAN, aadhaar or voterId is required.", null);
        JsonObject f = Backend.normalize(r.body);
        f.addProperty("member_id", str(m.get("user_id")));
        f.addProperty("product", "MFI");
        f.addProperty("consentStatus", "Consent Pending");
        f.addProperty("status", "pending");
        f.addProperty("date", today().toString());
        JsonObject c = b.store.insert("cibilreport", f);
        c.add("requestId", c.get("id"));
        // The OTP is only stored in otps and read back through otpFor. Unlike a real consent flow,
        // which texts the code to the mobile number, nothing is sent here, even though the reply
        // says "OTP sent to".
        otps.put(num(c.get("id")), otp());
        return answer(true, "OTP sent to " + r.b("mobileNumber"), obj("requestId", c.get("id")));
    }

    /** PAN-based report (member_id: the member record's id), answered at once. */
    JsonObject panReport(Backend.Req r) {
        JsonObject m = b.need("member", r.b("member_id"));
        if (!r.b("pan").trim().toUpperCase().matches("[A-Z]{5}[0-9]{4}[A-Z]")) throw fail(422, "The pan must be a valid PAN.");
        if (!r.b("mobile").matches("\\d{10}")) throw fail(422, "The mobile must be 10 digits.");
        JsonObject u = b.store.get("user", m.get("user_id"));
        JsonObject c = b.store.insert("cibilreport", obj("member_id", str(m.get("user_id")), "branch_id", m.get("branch_id"),
                "fullName", str(u, "name"), "mobileNumber", r.b("mobile"), "dob", str(m, "dob"), "PAN", r.b("pan").trim().toUpperCase(),
                "address", str(m, "address"), "pinCode", str(m, "pin"), "product", "Experian", "consentStatus", "Not Required",
                "date", today().toString()));
        c.add("requestId", c.get("id"));
        report(c, m);
        return obj("message", "CIBIL report fetched successfully.", "data", obj("credit_score", c.get("score"), "name", str(u, "name"),
                "mobile", r.b("mobile"), "credit_report_link", "http://" + r.host + "/storage/cibil/equifax/" + str(c, "pdfFile")));
    }

    /**
     * Scores the member and completes the report: 650, +10 for each EMI paid, -40 for each EMI overdue, +20 for each
     * loan repaid in full, within 300..900; the accounts are the member's lent loans.
     */
    void report(JsonObject c, JsonObject m) {
        int paid = 0, overdue = 0, closed = 0, active = 0;
        double outstanding = 0;
        JsonArray accounts = new JsonArray();
        for (JsonObject l : b.store.where("memberloanplan", "member_id", m.get("user_id"))) {
            if (NOT_LENT.contains(str(l, "status"))) continue;
            int lp = 0, lo = 0;
            double due = 0;
            for (JsonObject e : b.store.where("memberemi", "member_loan_plan_id", l.get("id"))) {
                if (str(e, "status").equals("paid")) lp++;
                else {
                    due += dbl(e.get("arrear"));
                    LocalDate d = date(str(e, "emiDate"));
                    if (d != null && d.isBefore(today())) lo++;
                }
            }
            paid += lp;
            overdue += lo;
            outstanding += due;
            if (str(l, "status").equals("complete")) closed++;
            if (Compute.RUNNING.contains(str(l, "status"))) active++;
            JsonObject d = b.store.get("disbursement", l.get("disbursement_id"));
            accounts.add(obj("applicationNo", str(l, "applicationNo"), "amount", dbl(d == null ? null : d.get("loanAmount")),
                    "status", str(l, "status"), "emisPaid", lp, "emisOverdue", lo, "outstanding", due));
        }
        // The score counts only this store's loans and EMIs. A credit bureau builds its report
        // from data supplied by all reporting lenders, so here a member with no loans in the store
        // always starts at 650.
        int score = Math.max(300, Math.min(900, 650 + 10 * paid - 40 * overdue + 20 * closed));
        String name = str(c, "fullName").trim();
        c.addProperty("score", score);
        c.addProperty("firstName", name.split("\\s+")[0]);
        c.addProperty("phoneNumber", str(c, "mobileNumber"));
        c.addProperty("loans", accounts.size());
        c.addProperty("activeLoans", active);
        c.addProperty("emisPaid", paid);
        c.addProperty("emisOverdue", overdue);
        c.add("outstanding", Store.jnum(outstanding));
        c.add("accounts", accounts);
        c.addProperty("pdfFile", "report_" + str(c.get("id")) + ".pdf");
        // The PDF opens with the first four letters of the name in capitals and the year of birth.
        String letters = name.replaceAll("[^A-Za-z]", "").toUpperCase();
        LocalDate dob = date(str(c, "dob"));
        c.addProperty("pdfPassword", letters.substring(0, Math.min(4, letters.length())) + (dob == null ? "" : dob.getYear()));
        c.addProperty("status", "completed");
        c.addProperty("date", today().toString());
        c.addProperty("updated_at", Store.now());
        m.addProperty("cibilScore", score);
    }

    JsonObject reported(String id) {
        JsonObject c = b.store.get("cibilreport", id);
        if (c == null || !str(c, "status").equals("completed")) throw fail(404, "Report not found");
        return c;
    }

    List<String> lines(JsonObject c) {
        List<String> out = new ArrayList<>(List.of("Credit report " + str(c, "requestId") + " (" + str(c, "product") + "), " + str(c, "date"),
                "Name: " + str(c, "fullName"), "Mobile: " + str(c, "mobileNumber"), "Date of birth: " + str(c, "dob"),
                "PAN: " + str(c, "PAN"), "Address: " + str(c, "address") + " " + str(c, "pinCode"),
                "Score: " + str(c, "score") + "/900", "Loans: " + str(c, "loans") + " (active " + str(c, "activeLoans") + ")",
                "EMIs paid: " + str(c, "emisPaid") + ", overdue: " + str(c, "emisOverdue") + ", outstanding: " + str(c, "outstanding")));
        for (JsonElement a : c.getAsJsonArray("accounts")) {
            JsonObject x = a.getAsJsonObject();
            out.add("Loan " + str(x, "applicationNo") + ": amount " + str(x, "amount") + ", " + str(x, "status") + ", EMIs paid "
                    + str(x, "emisPaid") + ", overdue " + str(x, "emisOverdue") + ", outstanding " + str(x, "outstanding"));
        }
        return out;
    }

    /** The printable report page. */
    Backend.Raw page(JsonObject c) {
        StringBuilder h = new StringBuilder("<html><head><title>MFI report</title></head><body><h2>Credit report</h2>");
        for (String l : lines(c)) h.append("<p>").append(l.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        return new Backend.Raw(200, "text/html", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** storage/cibil/equifax/{pdfFile}: the report as a one-page PDF. */
    Backend.Raw pdf(String file) {
        JsonObject c = b.store.first("cibilreport", "pdfFile", file);
        if (c == null) throw fail(404, "Not found");
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 40 800 Td 16 TL\n");
        for (String l : lines(c)) text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>", "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new Backend.Raw(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
