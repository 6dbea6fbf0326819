// Test/dev stand-in of the app's backend: endpoints whose replies the server computes (loans, EMIs, collections, accounts, dashboard).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Store.date;
import static backend.Store.dbl;
import static backend.Store.jnum;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.str;
import static backend.Store.today;

/** Loans, EMI schedules, collections, double-entry postings and the figures computed from them. */
class Compute {
    /** Ledger ids the app and the seed assume: 2 member loans, 3 Cash, 4 interest, 5 fees, 6 penalty, 7 salary. */
    static final int LOAN = 2, CASH = 3, INTEREST = 4, FEE = 5, PENALTY = 6, SALARY = 7;
    static final Set<String> RUNNING = Set.of("processing", "overdue");
    static final Set<String> USER_FIELDS = Set.of("name", "alias", "email", "mobile", "password", "role_id");

    final Backend b;
    final Store st;

    Compute(Backend b) {
        this.b = b;
        this.st = b.store;
    }

    Object route(Backend.Req r) {
        if (isDocument(r)) return document(r);
        if (r.is("GET", "dashboard")) return dashboard(r.q("branch_id"));
        if (r.is("POST", "dashboard/emicollection")) return emiCollection(r);
        if (r.is("POST", "dashboard/customer")) return customers(r);
        if (r.is("GET", "profitloss")) return profitLoss(r);
        if (r.is("GET", "financialyeartrialbalance")) return trialBalance(r);
        if (r.is("POST", "rokad/cash") || r.is("POST", "rokad/bank") || r.is("POST", "financial/summery")) return obj("message", "Book fetched", "data", book(r));
        if (r.is("GET", "loanplan/emi")) return emiCalculator(r);
        if (r.is("POST", "loanplan") || r.is("PUT", "loanplan/*")) return savePlan(r);
        if (r.is("POST", "createloan")) return obj("message", "Loan applied successfully", "data", st.out("disbursement", createLoan(r), 2));
        if (r.is("PUT", "disbursement/*") || r.is("POST", "disbursement/approve/*") || r.is("POST", "disbursement/*/approve")) return disburse(r);
        if (r.is("GET", "memberloanplan/amt/*")) return loanPosition(b.need("memberloanplan", r.seg[2]));
        if (r.is("POST", "memberloanplans/update/penaltyscheme") || r.is("POST", "memberloanplans/remove/penaltyscheme")) {
            JsonObject d = b.need("disbursement", r.b("disbursement_id"));
            d.add("penalty_scheme_id", r.seg[1].equals("update") ? r.body.get("penalty_scheme_id") : JsonNull.INSTANCE);
            return obj("message", r.seg[1].equals("update") ? "Penalty scheme updated successfully." : "Penalty scheme removed successfully.");
        }
        if (r.is("GET", "adminemi") || r.is("GET", "agentemi")) return dueEmis(r);
        if (r.is("POST", "membercollection")) return collect(r);
        if (r.is("GET", "membercollection")) return collections(r);
        if (r.is("POST", "membercollection/approve/*")) {
            approve(b.need("membercollection", r.seg[2]), r.user);
            return obj("message", "Collection approved successfully.");
        }
        if (r.is("POST", "sattlement")) return settle(r);
        if (r.is("POST", "sattlement/approve/*")) return approveSettlement(b.need("sattlement", r.seg[2]));
        if (r.is("GET", "voucherseries")) return obj("data", st.out("voucherseries", st.list("voucherseries").get(0), 0));
        if (r.is("GET", "series")) return obj("data", st.out("series", st.list("series").get(0), 0));
        if (r.is("POST", "inline/update/series")) {
            if (r.b("field").isEmpty()) throw fail(422, "The field field is required.");
            st.list("series").get(0).add(r.b("field"), r.body.has("value") ? r.body.get("value") : JsonNull.INSTANCE);
            return obj("message", "Series updated successfully.");
        }
        if (r.is("POST", "voucher")) return voucher(r);
        if (r.is("GET", "voucher") && r.has("branch_ledger_id")) {
            int bl = Backend.parse(r.q("branch_ledger_id"), -1);
            List<JsonObject> src = new ArrayList<>();
            for (JsonObject v : st.list("voucher")) for (JsonElement e : arr(v, "entries"))
                if (num(e.getAsJsonObject().get("dr")) == bl || num(e.getAsJsonObject().get("cr")) == bl) { src.add(v); break; }
            return b.list(r, "voucher", src);
        }
        if (r.is("POST", "btobtransfer")) return transfer(r);
        if (r.is("POST", "salarydisbursement/approve/*")) {
            JsonObject s = b.need("salarydisbursement", r.seg[2]);
            if (!str(s, "status").equals("approved")) {
                s.addProperty("status", "approved");
                postSalary(s);
            }
            return obj("message", "Salary approved successfully.");
        }
        if (r.is("POST", "member")) return newMember(r);
        if (r.is("PUT", "member/*")) return editPerson(r, "member");
        if (r.is("POST", "member/memberkycstatus")) {
            b.need("member", r.b("id")).add("status", r.body.get("status"));
            return obj("message", "KYC status updated successfully.");
        }
        if (r.is("POST", "member/verifydocuments")) {
            JsonObject m = b.need("member", r.b("id"));
            for (String k : r.body.keySet()) if (k.endsWith("Status")) m.add(k, r.body.get(k));
            return obj("message", "Documents verified successfully.");
        }
        if (r.is("POST", "member/location/update/*")) {
            JsonObject m = b.need("member", r.seg[3]);
            m.add("latitude", r.body.get("latitude"));
            m.add("longitude", r.body.get("longitude"));
            return obj("message", "Location updated successfully.");
        }
        if (r.is("GET", "member") && r.query.containsKey("name") && !r.query.containsKey("all") && !r.query.containsKey("per_page")) {
            String q = r.q("name").toLowerCase();
            List<JsonObject> src = new ArrayList<>();
            for (JsonObject s : st.list("salarydisbursement"))
                if (str(st.get("user", s.get("employee_id")), "name").toLowerCase().contains(q)) src.add(s);
            r.query.remove("name");
            return b.list(r, "salarydisbursement", src);
        }
        if (r.is("POST", "staff")) return newStaff(r);
        if (r.is("PUT", "staff/*")) return editPerson(r, "staff");
        if (r.is("POST", "staff/staffstatus")) {
            JsonObject s = b.need("staff", r.b("id"));
            JsonObject u = st.get("user", s.get("user_id"));
            if (u != null) u.add("status", r.body.get("status"));
            return obj("message", "Staff status updated successfully.");
        }
        if (r.is("POST", "investor")) return newInvestor(r);
        if (r.is("POST", "investment/*/approve") || r.is("POST", "investment/*/reject")) {
            JsonObject i = b.need("investment", r.seg[1]);
            if (r.seg[2].equals("approve") && !str(i, "status").equals("approve")) {
                i.addProperty("status", "approve");
                i.addProperty("investmentStatus", "active");
                postInvestment(i);
            } else if (r.seg[2].equals("reject")) i.addProperty("status", "reject");
            return obj("message", "Investment " + (r.seg[2].equals("approve") ? "approved" : "rejected") + " successfully.");
        }
        if (r.is("POST", "investor-transactions/*/approve") || r.is("POST", "investor-transactions/*/reject")) {
            JsonObject t = b.need("investor-transactions", r.seg[1]);
            if (r.seg[2].equals("approve") && !str(t, "status").equals("approve")) {
                for (String k : List.of("branch_ledger_id", "ledger_id", "collectionDate")) if (r.body.has(k)) t.add(k, r.body.get(k));
                t.addProperty("status", "approve");
                postInvestorTxn(t);
            } else if (r.seg[2].equals("reject")) t.addProperty("status", "reject");
            return obj("message", "Transaction updated successfully.");
        }
        if (r.is("POST", "areasurvey")) {
            JsonObject f = r.body.deepCopy();
            f.add("employee_id", r.user.get("id"));
            return obj("message", "Areasurvey created successfully.", "data", st.out("areasurvey", b.create(r, "areasurvey", f), 2));
        }
        if (r.is("POST", "approveareasurvey")) {
            JsonObject a = b.need("areasurvey", r.b("areasurvey_id"));
            a.add("status", r.body.get("status"));
            a.add("remark", r.body.get("remark"));
            return obj("message", "Area survey " + r.b("status") + " successfully.");
        }
        if (r.is("POST", "membertransfer")) return memberTransfer(r);
        if (r.is("POST", "topup")) return topup(r);
        if (r.is("POST", "topup/approve/*")) return approveTopup(b.need("topup", r.seg[2]), r.user);
        if (r.is("POST", "mortgage")) return mortgage(r);
        if (r.is("POST", "branchcenter") || r.is("POST", "collectioncenter")) {
            // the centre's code: the series' prefix and next number
            String key = r.seg[0].equals("branchcenter") ? "branchCenter" : "collectionCenter";
            JsonObject s = st.list("series").get(0), f = r.body.deepCopy();
            s.addProperty(key + "Series", String.valueOf(num(s.get(key + "Series")) + 1));
            f.addProperty(key.equals("branchCenter") ? "code" : "centerCode", str(s, key + "Prefix") + String.format("%03d", num(s.get(key + "Series"))));
            return obj("message", Backend.created(r.seg[0]), "data", st.out(r.seg[0], b.create(r, r.seg[0], f), 2));
        }
        if (r.is("GET", "member-penalty")) {
            assessPenalties();
            List<JsonObject> src = new ArrayList<>(st.list("member-penalty"));
            if (r.has("applicationNo")) {
                Set<String> ids = new HashSet<>();
                for (JsonObject m : st.where("memberloanplan", "applicationNo", r.q("applicationNo"))) ids.add(str(m.get("id")));
                src.removeIf(p -> !ids.contains(str(p.get("member_loan_plan_id"))));
            }
            return b.list(r, "member-penalty", src);
        }
        if (r.is("POST", "member-penalty/collect/*")) {
            collectPenalty(b.need("member-penalty", r.seg[2]), r);
            return obj("message", "Penalty collected successfully.");
        }
        if (r.is("POST", "member-penalty/bulkcollect")) {
            for (JsonElement id : arr(r.body, "penalty_ids")) collectPenalty(b.need("member-penalty", str(id)), r);
            return obj("message", "Penalties collected successfully.");
        }
        if (r.is("POST", "member-penalty/waived/*")) {
            JsonObject p = b.need("member-penalty", r.seg[2]);
            if (dbl(r.body.get("waivedAmt")) <= 0 || dbl(r.body.get("waivedAmt")) > dbl(p.get("amt"))) throw fail(422, "Waived amount must be between 1 and the penalty amount");
            p.add("waivedAmt", r.body.get("waivedAmt"));
            p.addProperty("waivedDate", r.b("waivedDate").isEmpty() ? today().toString() : r.b("waivedDate"));
            p.addProperty("waivedStatus", "yes");
            return obj("message", "Penalty waived successfully.");
        }
        if (r.is("POST", "member-penalty/revert/waived/*")) {
            JsonObject p = b.need("member-penalty", r.seg[3]);
            p.addProperty("waivedStatus", "no");
            p.addProperty("waivedAmt", "");
            p.add("waivedDate", JsonNull.INSTANCE);
            return obj("message", "Waiver reverted successfully.");
        }
        if (r.is("GET", "loanhistory")) return loanHistory(r);
        if (r.is("POST", "member/document")) {
            JsonObject m = b.need("member", r.b("id"));
            if (!r.b("type").matches("\\w*(Photo|photo)")) throw fail(422, "The type field is invalid.");
            m.add(r.b("type"), r.body.get("document"));
            return obj("message", "Document uploaded successfully.");
        }
        if (r.is("POST", "mortgageimage")) {
            JsonObject f = r.body.deepCopy();
            f.add("images_name", r.body.get("image"));
            return obj("message", "Image uploaded successfully.", "data", st.out("mortgageimage", b.create(r, "mortgageimage", f), 1));
        }
        if (r.is("POST", "fyopeningbalance")) {
            JsonObject rec = b.create(r, "fyopeningbalance", Backend.normalize(r.body));
            bl(rec.get("branch_id"), num(rec.get("ledger_id"))).add("openingAmt", jnum(dbl(rec.get("opening_balance"))));
            return obj("message", "Opening balance saved successfully.", "data", st.out("fyopeningbalance", rec, 1));
        }
        // No WhatsApp or SMS message is delivered here. The reply only echoes the template and
        // mobile number, where a real messaging endpoint would send the message.
        if (r.is("GET", "sendwp/template") || r.is("GET", "checksms"))
            return obj("message", "Template " + (r.has("template") ? r.q("template") : r.q("smsTemplate")) + " sent to " + r.q("mobile"));
        // Only the PAN's format is checked, so any well-formed number is "VALID". A real PAN
        // verification looks the number up in the tax department's records.
        if (r.is("POST", "verifypan")) {
            boolean ok = r.b("pan").trim().toUpperCase().matches("[A-Z]{5}[0-9]{4}[A-Z]");
            return obj("message", ok ? "PAN verified" : "PAN not valid", "data", obj("data", obj("status", ok ? "VALID" : "NOT-VALID", "pan", r.b("pan"))));
        }
        // Any 12 digits pass and nothing else is checked. A real Aadhaar verification checks the
        // number against UIDAI and rejects numbers that fail its Verhoeff check digit.
        if (r.is("POST", "verifyaadhar")) {
            if (!r.b("aadhar").trim().matches("\\d{12}")) throw fail(422, "Invalid Aadhaar number");
            return obj("message", "Aadhaar verified");
        }
        return null;
    }

    /** Hook of the generic delete: undo what the record posted. */
    void deleted(String c, JsonObject rec) {
        unpost(c + ":" + str(rec.get("id")));
        if (c.equals("membercollection")) {
            st.remove(c, rec);
            JsonObject mlp = st.get("memberloanplan", rec.get("member_loan_plan_id"));
            if (mlp != null) reapply(mlp);
        } else if (c.equals("disbursement")) {
            JsonObject mlp = st.get("memberloanplan", rec.get("member_loan_plan_id"));
            if (mlp != null) {
                st.list("memberemi").removeIf(e -> same(e.get("member_loan_plan_id"), mlp.get("id")));
                st.remove("memberloanplan", mlp);
            }
        } else if (c.equals("sattlement")) {
            JsonObject mlp = st.get("memberloanplan", rec.get("member_loan_plan_id"));
            if (mlp != null && same(mlp.get("sattlement_id"), rec.get("id"))) mlp.add("sattlement_id", JsonNull.INSTANCE);
        }
    }

    /** Computed fields added to every copy sent out. */
    void decorate(String c, JsonObject o) {
        if (c.equals("branchledger")) {
            JsonObject rec = st.get("branchledger", o.get("id"));
            if (rec != null) o.add("balanceAmt", jnum(balance(rec)));
            o.addProperty("ledger_name", str(st.get("ledger", o.get("ledger_id")), "name"));
        } else if (c.equals("ledger")) {
            double sum = 0;
            for (JsonObject bl : st.where("branchledger", "ledger_id", o.get("id"))) sum += balance(bl);
            o.add("balanceAmt", jnum(sum));
        } else if (c.equals("memberloanplan") && !o.has("user")) {
            o.add("user", o.has("member") && o.get("member").isJsonObject() ? o.get("member") : obj("id", o.get("member_id")));
        } else if (c.equals("disbursement") && !o.has("collection_center_leader")) {
            JsonObject cc = st.get("collectioncenter", o.get("collection_center_id"));
            JsonElement leader = cc == null ? null : cc.has("leader_id") ? cc.get("leader_id") : null;
            if (cc != null && leader == null) for (JsonObject m : st.where("collectioncentermember", "collection_center_id", cc.get("id"))) if (leader == null) leader = m.get("member_id");
            JsonObject u = st.get("user", leader);
            o.add("collection_center_leader", u == null ? JsonNull.INSTANCE : obj("id", u.get("id"), "name", str(u, "name"), "code", str(u, "code"), "mobile", str(u, "mobile")));
        } else if (c.equals("voucher")) {
            for (String side : List.of("dr_ledger", "cr_ledger"))
                for (JsonElement e : arr(o, side)) {
                    JsonObject l = st.get("ledger", e.getAsJsonObject().get("ledger_id"));
                    e.getAsJsonObject().add("ledger", l == null ? JsonNull.INSTANCE : obj("id", l.get("id"), "name", str(l, "name"), "alias", str(l, "alias")));
                }
        }
    }

    /** At start: EMI schedules of the seeded loans, their collections applied, postings of seeded movements. */
    void rebuild() {
        for (JsonObject m : new ArrayList<>(st.list("memberloanplan"))) {
            if (emis(m).isEmpty()) generate(m);
            else reapply(m);
        }
        for (JsonObject c : st.list("membercollection")) {
            JsonObject m = st.get("memberloanplan", c.get("member_loan_plan_id"));
            if (!c.has("agent_id") && m != null) c.add("agent_id", m.get("agent_id"));
        }
        for (JsonObject d : st.list("disbursement")) if (str(d, "status").equals("disbursed") && !posted("disbursement", d)) postDisbursement(d);
        for (JsonObject c : st.list("membercollection")) if (str(c, "status").equals("approved") && !posted("membercollection", c)) postCollection(c);
        for (JsonObject s : st.list("salarydisbursement")) if (str(s, "status").equals("approved") && !posted("salarydisbursement", s)) postSalary(s);
        for (JsonObject s : st.list("sattlement")) if (str(s, "status").equals("approved") && !posted("sattlement", s)) postSettlement(s);
        for (JsonObject i : st.list("investment")) if (str(i, "status").equals("approve") && !posted("investment", i)) postInvestment(i);
        for (JsonObject t : st.list("btobtransfer")) if (!posted("btobtransfer", t)) postTransfer(t);
    }

    // ---------------------------------------------------------------- EMI schedules and plans

    static boolean yes(JsonObject p, String k) {
        return str(p, k).equalsIgnoreCase("true") || str(p, k).equals("1");
    }

    /** A fee in rupees: percent of the principal where the plan says percent (processingFeePer, when present, is the percent). */
    static double fee(JsonObject p, String k, double principal) {
        if (k.equals("processingFee") && !str(p, "processingFeePer").isEmpty()) return dbl(p.get(k));
        return str(p, k + "Type").equals("percent") ? principal * dbl(p.get(k)) / 100 : dbl(p.get(k));
    }

    /** Fees the plan includes in the loan amount, plus 18% GST on them when includeGst. */
    static double includedFees(JsonObject p, double principal) {
        double f = (yes(p, "fileChargeIncludeAmt") ? dbl(p.get("fileCharge")) : 0)
                + (yes(p, "processingFeeIncludeAmt") ? fee(p, "processingFee", principal) : 0)
                + (yes(p, "insuranceFeeIncludeAmt") ? fee(p, "insuranceFee", principal) : 0);
        return f * (yes(p, "includeGst") ? 1.18 : 1);
    }

    static int perYear(String rec) {
        return switch (rec) {
            case "Daily" -> 365;
            case "Weekly" -> 52;
            case "BiWeekly" -> 26;
            case "HalfMonth" -> 24;
            case "Year" -> 1;
            default -> 12;
        };
    }

    static LocalDate step(LocalDate d, String rec, int k, JsonObject p) {
        int days = num(p.get("nDays")) > 0 ? num(p.get("nDays")) : 30;
        return switch (rec) {
            case "Daily" -> d.plusDays(k);
            case "Weekly" -> d.plusWeeks(k);
            case "BiWeekly" -> d.plusWeeks(2L * k);
            case "HalfMonth" -> d.plusDays(15L * k);
            case "Year" -> d.plusYears(k);
            case "OneTime" -> d.plusDays((long) days * k);
            default -> d.plusMonths(k);
        };
    }

    /**
     * EMI rows {emiNo, date, principal, interest, emi, balance} for a financed principal. rateOfInterest is yearly:
     * flat (fixed) interest = principal x rate x term in years; reduced = amortised; interest plans pay interest only
     * and the principal with the last EMI; special plans a fixed emi; manual plans [EMI no. "principal", amount
     * "intrest"] rows; custom plans [emi x noOfPayments] rows. Amounts are whole rupees.
     */
    JsonArray schedule(JsonObject p, double principal, LocalDate first) {
        String type = str(p, "planType"), rec = str(p, "recoveryType");
        double rate = dbl(p.get("rateOfInterest"));
        int ppy = perYear(rec), n = rec.equals("OneTime") ? 1 : Math.max(1, num(p.get("noOfPayments")));
        double years = rec.equals("OneTime") ? (num(p.get("nDays")) > 0 ? num(p.get("nDays")) : 30) / 365.0 : n / (double) ppy;
        List<double[]> rows = new ArrayList<>();
        JsonArray det = arr(p, "plan_details");
        if ((type.equals("manual") || type.equals("custom")) && det.size() > 0) {
            List<double[]> amts = new ArrayList<>();
            for (JsonElement e : det) {
                JsonObject d = e.getAsJsonObject();
                if (type.equals("manual")) amts.add(new double[]{dbl(d.get("principal")), dbl(d.get("intrest"))});
                else for (int i = 0; i < num(d.get("noOfPayments")); i++) amts.add(new double[]{amts.size(), dbl(d.get("emi"))});
            }
            amts.sort(Comparator.comparingDouble(a -> a[0]));
            double total = amts.stream().mapToDouble(a -> a[1]).sum();
            for (double[] a : amts) rows.add(new double[]{total == 0 ? 0 : principal * a[1] / total, a[1] - (total == 0 ? 0 : principal * a[1] / total)});
        } else if (type.equals("special") && dbl(p.get("emi")) > 0) {
            for (int i = 0; i < n; i++) rows.add(new double[]{principal / n, dbl(p.get("emi")) - principal / n});
        } else if (type.equals("interest")) {
            for (int i = 0; i < n; i++) rows.add(new double[]{i == n - 1 ? principal : 0, principal * rate / 100 * years / n});
        } else if (str(p, "typeOfInterest").equals("reduced") && rate > 0 && n > 1) {
            double i = rate / 100 / ppy, emi = Math.round(principal * i / (1 - Math.pow(1 + i, -n))), bal = principal;
            for (int k = 0; k < n; k++) {
                double in = Math.round(bal * i), pr = k == n - 1 ? bal : emi - in;
                rows.add(new double[]{pr, in});
                bal -= pr;
            }
        } else {
            for (int i = 0; i < n; i++) rows.add(new double[]{principal / n, principal * rate / 100 * years / n});
        }
        JsonArray out = new JsonArray();
        double tp = rows.stream().mapToDouble(x -> x[0]).sum(), ti = rows.stream().mapToDouble(x -> x[1]).sum();
        long rp = 0, ri = 0;
        LocalDate start = first != null ? first : step(today(), rec, 1, p), d = start;
        for (int k = 0; k < rows.size(); k++) {
            boolean last = k == rows.size() - 1;
            long pr = last ? Math.round(tp) - rp : Math.round(rows.get(k)[0]), in = last ? Math.round(ti) - ri : Math.round(rows.get(k)[1]);
            rp += pr;
            ri += in;
            if (rec.equals("Daily")) {
                if (k > 0) d = d.plusDays(1);
                while (!yes(p, "holidayInclude") && (d.getDayOfWeek() == DayOfWeek.SUNDAY || !st.where("holiday", "date", d.toString()).isEmpty())) d = d.plusDays(1);
            } else d = step(start, rec, k, p);
            out.add(obj("emiNo", k + 1, "date", d.toString(), "principal", pr, "interest", in, "emi", pr + in, "balance", Math.max(0, Math.round(principal) - rp)));
        }
        return out;
    }

    /** GET loanplan/emi: the EMI calculator. */
    JsonObject emiCalculator(Backend.Req r) {
        double principal = dbl(new JsonPrimitive(r.q("principal")));
        if (principal <= 0) throw fail(422, "The principal field is required.");
        JsonObject p = obj("planType", r.q("planType"), "recoveryType", r.q("recoveryType"), "rateOfInterest", r.q("rate"),
                "typeOfInterest", r.q("type"), "noOfPayments", r.q("noOfPayments"), "emi", r.q("emi"), "nDays", r.q("nDays"));
        for (String k : List.of("holidayInclude", "fileCharge", "fileChargeIncludeAmt", "processingFeeType", "processingFee", "processingFeeIncludeAmt",
                "insuranceFeeType", "insuranceFee", "insuranceFeeIncludeAmt", "includeGst", "noOfAdvanceInstallment")) p.addProperty(k, r.q(k));
        JsonArray det = new JsonArray();
        for (Map.Entry<String, List<String>> e : r.query.entrySet())
            if (e.getKey().startsWith("plan_detail")) {
                JsonObject row = new JsonObject();
                for (String kv : e.getValue().get(0).replaceAll("[\\[\\]]", "").split(","))
                    if (kv.contains("=")) row.addProperty(kv.substring(0, kv.indexOf('=')).trim(), kv.substring(kv.indexOf('=') + 1).trim());
                det.add(row);
            }
        p.add("plan_details", det);
        double financed = principal + includedFees(p, principal);
        LocalDate first = date(r.q("InstallmentStartDate"));
        JsonArray rows = schedule(p, financed, first);
        double total = 0, interest = 0;
        for (JsonElement e : rows) {
            total += dbl(e.getAsJsonObject().get("emi"));
            interest += dbl(e.getAsJsonObject().get("interest"));
        }
        // pre-EMI interest: simple interest for the days before the first EMI beyond one instalment period
        long broken = first == null ? 0 : ChronoUnit.DAYS.between(today(), first) - ChronoUnit.DAYS.between(today(), step(today(), str(p, "recoveryType"), 1, p));
        double pre = Math.max(0, financed * dbl(p.get("rateOfInterest")) / 100 * broken / 365);
        return obj("message", "EMI calculated", "data", obj("noOfPayment", String.valueOf(rows.size()), "totalAmtToPay", jnum(total),
                "preLoanEmiInterest", String.valueOf(Math.round(pre)), "emi", str(rows.get(0).getAsJsonObject().get("emi")),
                "principal", jnum(financed), "interest", jnum(interest),
                "fileCharge", jnum(dbl(p.get("fileCharge"))), "processingFee", jnum(fee(p, "processingFee", principal)),
                "insuranceFee", jnum(fee(p, "insuranceFee", principal))), "installments", rows);
    }

    /** POST loanplan / PUT loanplan/{id}: stores the plan with its computed emi and totalAmtToPay. */
    JsonObject savePlan(Backend.Req r) {
        JsonObject old = r.method.equals("PUT") ? b.need("loanplan", r.seg[1]) : null;
        JsonObject p = old == null ? Backend.normalize(r.body) : old.deepCopy();
        if (old != null) for (String k : r.body.keySet()) if (!k.equals("id")) p.add(k, r.body.get(k));
        if (str(p, "name").isBlank()) throw fail(422, "The name field is required.");
        if (str(p, "recoveryType").isBlank()) throw fail(422, "The recovery type field is required.");
        if (dbl(p.get("amount")) <= 0) throw fail(422, "The amount must be a number greater than 0.");
        for (String k : List.of("planType", "typeOfInterest", "rateOfInterest", "noOfPayments", "noOfAdvanceInstallment", "processingFee", "processingFeeType",
                "processingFeeIncludeAmt", "fileCharge", "fileChargeIncludeAmt", "insuranceFee", "insuranceFeeType", "insuranceFeeIncludeAmt", "includeGst", "holidayInclude"))
            if (!p.has(k) || p.get(k).isJsonNull()) p.addProperty(k, k.endsWith("IncludeAmt") || k.equals("includeGst") || k.equals("holidayInclude") ? "false" : "0");
        if (!p.has("nDays")) p.add("nDays", JsonNull.INSTANCE);
        if (!p.has("plan_details") || arr(p, "plan_details").size() == 0) p.add("plan_details", JsonNull.INSTANCE);
        double amount = dbl(p.get("amount"));
        JsonArray rows = schedule(p, amount + includedFees(p, amount), null);
        long total = 0;
        for (JsonElement e : rows) total += num(e.getAsJsonObject().get("emi"));
        if (!str(p, "planType").equals("special")) p.addProperty("emi", str(rows.get(0).getAsJsonObject().get("emi")));
        if (arr(p, "plan_details").size() > 0) p.addProperty("noOfPayments", String.valueOf(rows.size()));
        p.addProperty("totalAmtToPay", String.valueOf(total));
        p.add("updatedBy", r.user.get("id"));
        if (old == null) {
            p.add("createdBy", r.user.get("id"));
            return obj("message", "LoanPlan saved.", "data", st.out("loanplan", b.create(r, "loanplan", p), 0));
        }
        return obj("message", "LoanPlan Update successfull.", "data", st.out("loanplan", b.update("loanplan", old, p), 0));
    }

    // ---------------------------------------------------------------- loans

    JsonObject plan(JsonObject d) {
        JsonElement p = d.get("plan");
        if (p != null && p.isJsonObject()) return p.getAsJsonObject();
        if (p != null && p.isJsonPrimitive()) try {
            return JsonParser.parseString(p.getAsString()).getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        JsonObject lp = st.get("loanplan", d.get("plan_id"));
        return lp == null ? new JsonObject() : lp.deepCopy();
    }

    /** POST createloan: a pending disbursement, its member loan plan (application no.) and EMI schedule. */
    JsonObject createLoan(Backend.Req r) {
        JsonObject d = Backend.normalize(r.body);
        if (str(d, "member_id").isEmpty()) throw fail(422, "The member id field is required.");
        if (st.get("user", d.get("member_id")) == null) throw fail(422, "Member not found");
        JsonObject plan = plan(d);
        if (plan.size() == 0) throw fail(422, "The plan id field is required.");
        d.add("plan", plan);
        if (str(d, "plan_id").isEmpty()) d.add("plan_id", plan.get("id"));
        if (dbl(d.get("loanAmount")) <= 0) d.add("loanAmount", jnum(dbl(plan.get("amount"))));
        if (dbl(d.get("loanAmount")) <= 0) throw fail(422, "The loan amount field is required.");
        if (!d.has("mortgage_id") || str(d, "mortgage_id").isEmpty()) d.remove("mortgage_id");
        JsonObject dis = newLoan(r, d);
        JsonObject mortgage = st.get("mortgage", d.get("mortgage_id"));
        if (mortgage != null) mortgage.addProperty("status", "approved");
        return dis;
    }

    JsonObject newLoan(Backend.Req r, JsonObject d) {
        d.add("loanAmount", jnum(Math.round(dbl(d.get("loanAmount")))));
        if (str(d, "planType").isEmpty()) d.addProperty("planType", "individual");
        d.addProperty("planCategory", str(plan(d), "planType"));
        d.addProperty("status", "pending");
        for (String k : List.of("topup_id", "disbursementDate", "emiStartDate", "emiEndDate", "branch_ledger_id"))
            if (!d.has(k) || str(d, k).isEmpty()) d.add(k, k.endsWith("_id") ? JsonNull.INSTANCE : new JsonPrimitive(""));
        for (String k : List.of("insuranceFeeStatus", "processingFeeStatus", "filechargeStatus")) d.addProperty(k, "pending");
        JsonObject dis = b.create(r, "disbursement", d);
        JsonObject mlp = b.create(r, "memberloanplan", obj("applicationNo", "", "member_id", d.get("member_id"), "branch_id", d.get("branch_id"),
                "branch_center_id", d.get("branch_center_id"), "collection_center_id", d.get("collection_center_id"), "agent_id", d.get("agent_id"),
                "disbursement_id", dis.get("id"), "plan_id", d.get("plan_id"), "type", d.get("planType"), "status", "pending",
                "totalAmt", 0, "receivedAmt", 0, "topup_id", d.get("topup_id"), "sattlement_id", null));
        mlp.addProperty("applicationNo", String.format("APP%05d", num(mlp.get("id"))));
        dis.add("member_loan_plan_id", mlp.get("id"));
        generate(mlp);
        return dis;
    }

    /** (Re)builds a loan's EMI rows from its plan, amount and EMI start date; then applies its collections. */
    void generate(JsonObject mlp) {
        JsonObject d = st.get("disbursement", mlp.get("disbursement_id"));
        if (d == null) return;
        JsonObject plan = plan(d);
        st.list("memberemi").removeIf(e -> same(e.get("member_loan_plan_id"), mlp.get("id")));
        double amount = dbl(d.get("loanAmount"));
        JsonArray rows = schedule(plan, amount + includedFees(plan, amount), date(str(d, "emiStartDate")));
        long total = 0;
        for (JsonElement x : rows) {
            JsonObject row = x.getAsJsonObject();
            total += num(row.get("emi"));
            st.insert("memberemi", obj("member_loan_plan_id", mlp.get("id"), "disbursement_id", d.get("id"), "member_id", mlp.get("member_id"),
                    "branch_id", mlp.get("branch_id"), "agent_id", mlp.get("agent_id"), "collection_center_id", mlp.get("collection_center_id"),
                    "emiNo", row.get("emiNo"), "emiDate", row.get("date"), "principal", row.get("principal"), "intrest", row.get("interest"),
                    "total", row.get("emi"), "received", 0, "arrear", row.get("emi"), "advance", 0, "adjustment", 0, "balance", row.get("balance"), "status", "pending"));
        }
        mlp.addProperty("totalAmt", total);
        mlp.add("planAmt", jnum(amount));
        mlp.add("disbAmt", jnum(amount));
        mlp.add("emiStartDate", rows.get(0).getAsJsonObject().get("date"));
        mlp.add("emiEndDate", rows.get(rows.size() - 1).getAsJsonObject().get("date"));
        if (str(d, "status").equals("disbursed")) d.add("emiStartDate", mlp.get("emiStartDate"));
        d.add("emiEndDate", mlp.get("emiEndDate"));
        reapply(mlp);
    }

    /** PUT disbursement/{id} (status "disbursed") or POST disbursement/approve/{id}: pays the loan out. */
    JsonObject disburse(Backend.Req r) {
        JsonObject d = b.need("disbursement", r.is("POST", "disbursement/approve/*") ? r.seg[2] : r.seg[1]);
        boolean wasPending = !str(d, "status").equals("disbursed");
        b.update("disbursement", d, r.body);
        if (r.method.equals("POST")) d.addProperty("status", "disbursed");
        if (wasPending && str(d, "status").equals("disbursed")) {
            payOut(d);
            return obj("message", "Loan disbursed successfully.", "data", st.out("disbursement", d, 2));
        }
        return obj("message", "Disbursement updated successfully.", "data", st.out("disbursement", d, 2));
    }

    /** A disbursement now "disbursed": its date (default today), EMIs from one period later, its loan running, posted. */
    void payOut(JsonObject d) {
        JsonObject mlp = st.get("memberloanplan", d.get("member_loan_plan_id"));
        LocalDate on = date(str(d, "disbursementDate")) != null ? date(str(d, "disbursementDate")) : today();
        d.addProperty("disbursementDate", on.toString());
        if (date(str(d, "emiStartDate")) == null) d.addProperty("emiStartDate", step(on, str(plan(d), "recoveryType"), 1, plan(d)).toString());
        if (str(d, "branch_ledger_id").isEmpty()) d.add("branch_ledger_id", bl(d.get("branch_id"), CASH).get("id"));
        if (mlp != null) {
            mlp.addProperty("status", "processing");
            generate(mlp);
        }
        postDisbursement(d);
    }

    List<JsonObject> emis(JsonObject mlp) {
        List<JsonObject> l = st.where("memberemi", "member_loan_plan_id", mlp.get("id"));
        l.sort(Comparator.comparingInt(e -> num(e.get("emiNo"))));
        return l;
    }

    /** Applies a loan's approved EMI collections to its EMIs, oldest first; sets received, arrear, status and the loan's totals. */
    void reapply(JsonObject mlp) {
        double pool = 0;
        for (JsonObject c : st.where("membercollection", "member_loan_plan_id", mlp.get("id")))
            if (str(c, "status").equals("approved") && str(c, "type").equals("emi")) pool += dbl(c.get("amt"));
        mlp.addProperty("receivedAmt", Math.round(pool));
        List<JsonObject> emis = emis(mlp);
        boolean settled = str(mlp, "status").equals("sattlement"), allPaid = !emis.isEmpty();
        for (JsonObject e : emis) {
            double t = dbl(e.get("total")), pay = Math.min(pool, t);
            pool -= pay;
            e.add("received", jnum(pay));
            e.add("arrear", jnum(t - pay));
            e.addProperty("advance", 0);
            boolean paid = pay >= t - 0.005;
            e.addProperty("status", paid ? "paid" : settled ? "sattlement" : pay > 0 ? "partial" : "pending");
            allPaid &= paid;
        }
        if (pool > 0.005 && !emis.isEmpty()) emis.get(emis.size() - 1).add("advance", jnum(pool));
        String s = str(mlp, "status");
        if (allPaid && RUNNING.contains(s)) {
            mlp.addProperty("status", "complete");
            mlp.addProperty("closeDate", today().toString());
        } else if (!allPaid && s.equals("complete")) mlp.addProperty("status", "processing");
    }

    /** GET memberloanplan/amt/{id}: where a loan stands. */
    JsonObject loanPosition(JsonObject mlp) {
        double total = 0, principal = 0, interest = 0, rec = 0, duePr = 0, dueIn = 0, arrear = 0;
        int paid = 0;
        JsonObject current = null, next = null;
        JsonArray emiOut = new JsonArray();
        List<JsonObject> emis = emis(mlp);
        for (JsonObject e : emis) {
            double t = dbl(e.get("total")), unpaid = t == 0 ? 0 : (t - dbl(e.get("received"))) / t;
            total += t;
            principal += dbl(e.get("principal"));
            interest += dbl(e.get("intrest"));
            rec += dbl(e.get("received"));
            duePr += dbl(e.get("principal")) * unpaid;
            dueIn += dbl(e.get("intrest")) * unpaid;
            boolean isPaid = str(e, "status").equals("paid");
            if (isPaid) paid++;
            LocalDate d = date(str(e, "emiDate"));
            if (!isPaid && d != null && !d.isAfter(today())) {
                arrear += dbl(e.get("arrear"));
                if (current == null) current = e;
            }
            if (!isPaid && d != null && d.isAfter(today()) && next == null) next = e;
            emiOut.add(st.out("memberemi", e, 0));
        }
        if (next == null && !emis.isEmpty()) next = emis.get(emis.size() - 1);
        JsonObject cur = current == null ? obj("arrear", 0, "emiNo", "", "emiDate", "") : st.out("memberemi", current, 0);
        cur.add("arrear", jnum(arrear));
        JsonArray cols = new JsonArray();
        for (JsonObject c : st.where("membercollection", "member_loan_plan_id", mlp.get("id"))) cols.add(st.out("membercollection", c, 1));
        JsonObject m = st.out("memberloanplan", mlp, 2);
        JsonObject profile = st.first("member", "user_id", mlp.get("member_id"));
        m.add("member_profile", profile == null ? JsonNull.INSTANCE : st.out("member", profile, 1));
        return obj("message", "Loan position", "total", Math.round(total), "principal", Math.round(principal), "intrest", Math.round(interest),
                "recTotal", Math.round(rec), "dueTotal", Math.round(total - rec), "duePrincipal", String.valueOf(Math.round(duePr)),
                "dueIntrest", String.valueOf(Math.round(dueIn)), "noEmi", String.valueOf(emis.size()), "noPaidEmi", String.valueOf(paid),
                "noDueEmi", String.valueOf(emis.size() - paid), "currentDueEmi", cur,
                "nextEmi", next == null ? obj("emiDate", "") : st.out("memberemi", next, 0),
                "memberEmis", emiOut, "memberCollection", cols, "memberLoanPlan", m);
    }

    /** POST topup: a pending top-up record and the application for its new loan (a pending disbursement carrying loan_top_up). */
    JsonObject topup(Backend.Req r) {
        JsonObject oldPlan = b.need("memberloanplan", r.b("previous_member_loan_plan_id"));
        JsonObject oldD = b.need("disbursement", r.b("previous_disbursement_id"));
        if (dbl(r.body.get("new_loan_amt")) <= 0) throw fail(422, "The new loan amount field is required.");
        JsonObject t = Backend.normalize(r.body);
        t.addProperty("status", "pending");
        t = b.create(r, "topup", t);
        JsonObject d = new JsonObject();
        for (String k : List.of("member_id", "branch_id", "branch_center_id", "collection_center_id", "agent_id", "plan", "plan_id", "purpose_id",
                "penalty_scheme_id", "guarantor_id", "planType", "hideRoi", "fileCharge", "processingFee", "insuranceFee"))
            if (oldD.has(k)) d.add(k, oldD.get(k).deepCopy());
        d.add("loanAmount", r.body.get("new_loan_amt"));
        d.add("topup_id", t.get("id"));
        d.addProperty("description", "Top-up of " + str(oldPlan, "applicationNo"));
        JsonObject dis = newLoan(r, d);
        t.add("disbursement_id", dis.get("id"));
        return obj("message", "Loan top-up created successfully.", "data", st.out("disbursement", dis, 2));
    }

    /**
     * POST topup/approve/{id}: the new loan is paid out today (EMIs from one period later), and the previous loan is closed
     * from it with the top-up's figures: its due principal and interest as an approved EMI collection (its EMIs paid, the loan
     * complete), the foreclosure charge to fees and the discount off interest. Cash pays out the new loan less that payable.
     */
    JsonObject approveTopup(JsonObject t, JsonObject user) {
        if (str(t, "status").equals("approved")) throw fail(422, "Top-up already approved");
        JsonObject d = b.need("disbursement", str(t.get("disbursement_id")));
        t.addProperty("status", "approved");
        t.addProperty("approvedDate", today().toString());
        d.addProperty("status", "disbursed");
        payOut(d);
        JsonObject old = b.need("memberloanplan", str(t.get("previous_member_loan_plan_id")));
        int cash = num(d.get("branch_ledger_id"));
        double due = dbl(t.get("previous_loan_due_principal_amt")) + dbl(t.get("previous_loan_due_interest_amt"));
        if (due > 0) approve(st.insert("membercollection", obj("type", "emi", "member_id", old.get("member_id"), "member_loan_plan_id", old.get("id"),
                "disbursement_id", old.get("disbursement_id"), "branch_id", old.get("branch_id"), "agent_id", old.get("agent_id"),
                "collection_center_id", old.get("collection_center_id"), "branch_ledger_id", cash, "amt", jnum(due), "paymentDate", today().toString(),
                "receivedBy", user.get("id"), "collectionType", "loan", "remark", "Closed by top-up " + str(t.get("id")), "status", "pending")), user);
        post("journal", today().toString(), d.get("branch_id"), "Top-up " + str(t.get("id")) + " charges", "topup:" + str(t.get("id")), d.get("id"),
                List.of(new double[]{cash, num(bl(d.get("branch_id"), FEE).get("id")), dbl(t.get("previous_loan_forclose_charges"))},
                        new double[]{num(bl(d.get("branch_id"), INTEREST).get("id")), cash, dbl(t.get("previous_loan_discount"))}));
        return obj("message", "Loan top-up approved successfully.", "data", st.out("topup", t, 1));
    }

    /** POST mortgage: the application with its item list under {metal|vehicle|product}_mortgage. */
    JsonObject mortgage(Backend.Req r) {
        JsonObject m = Backend.normalize(r.body);
        String type = str(m, "mortgage_type").isEmpty() ? "metal" : str(m, "mortgage_type");
        for (String k : List.of("metals", "items", "vehicles", "products"))
            if (m.has(k)) {
                m.add(type + "_mortgage", m.get(k));
                m.remove(k);
            }
        if (!m.has(type + "_mortgage") || arr(m, type + "_mortgage").size() == 0) throw fail(422, "Add at least one item.");
        m.addProperty("status", "pending");
        JsonObject rec = b.create(r, "mortgage", m);
        rec.addProperty("mortgage_no", String.format("MRG%05d", num(rec.get("id"))));
        rec.addProperty("receipt_number", String.format("RCP%05d", num(rec.get("id"))));
        return obj("message", "Mortgage created successfully.", "data", st.out("mortgage", rec, 2));
    }

    // ---------------------------------------------------------------- EMIs and collections

    List<JsonObject> runningEmis() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.list("memberemi")) {
            JsonObject mlp = st.get("memberloanplan", e.get("member_loan_plan_id"));
            if (mlp != null && RUNNING.contains(str(mlp, "status"))) out.add(e);
        }
        return out;
    }

    static String p(Backend.Req r, String k) {
        return r.body.has(k) ? r.b(k).trim() : r.q(k);
    }

    /** POST dashboard/emicollection: count or sum of unpaid EMIs due up to today (or today only). */
    JsonObject emiCollection(Backend.Req r) {
        boolean todayOnly = r.body.has("today") || r.query.containsKey("today"), paid = p(r, "status").equals("paid");
        double count = 0, sum = 0;
        for (JsonObject e : runningEmis()) {
            LocalDate d = date(str(e, "emiDate"));
            if (d == null || d.isAfter(today()) || todayOnly && !d.equals(today())) continue;
            if (paid != str(e, "status").equals("paid")) continue;
            if (!p(r, "agent_id").isEmpty() && !p(r, "agent_id").equals(str(e, "agent_id"))) continue;
            if (!p(r, "branch_id").isEmpty() && !p(r, "branch_id").equals(str(e, "branch_id"))) continue;
            count++;
            sum += paid ? dbl(e.get("received")) : dbl(e.get("arrear"));
        }
        return obj("message", "EMI figures", "data", r.body.has("sum") || r.query.containsKey("sum") ? jnum(sum) : jnum(count));
    }

    /** POST dashboard/customer: members with the given status (member or login status). */
    JsonObject customers(Backend.Req r) {
        String status = p(r, "status").isEmpty() ? "active" : p(r, "status");
        int n = 0;
        for (JsonObject m : st.list("member")) {
            if (!p(r, "agent_id").isEmpty() && !p(r, "agent_id").equals(str(m, "agent_id"))) continue;
            if (!p(r, "branch_id").isEmpty() && !p(r, "branch_id").equals(str(m, "branch_id"))) continue;
            if (status.equalsIgnoreCase(str(m, "status")) || status.equalsIgnoreCase(str(st.get("user", m.get("user_id")), "status"))) n++;
        }
        return obj("message", "Customer count", "data", n);
    }

    /** GET adminemi / agentemi: EMIs of running loans by status (due, overdue, paid, unpaid, partial, All), date, branch, agent, search. */
    JsonObject dueEmis(Backend.Req r) {
        assessPenalties();
        String status = r.q("status").isEmpty() ? "due" : r.q("status").toLowerCase();
        LocalDate on = date(r.q("emiDate")), ref = on != null ? on : today();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : runningEmis()) {
            JsonObject mlp = st.get("memberloanplan", e.get("member_loan_plan_id"));
            if (r.has("branch_id") && !r.q("branch_id").equals(str(e, "branch_id"))) continue;
            if (r.has("agent_id") && !r.q("agent_id").equals(str(mlp, "agent_id"))) continue;
            if (r.has("member_id") && !r.q("member_id").equals(str(e, "member_id"))) continue;
            if (str(r.user, "type").equals("member") && !str(r.user.get("id")).equals(str(e, "member_id"))) continue;
            if (r.has("loanType") && !r.q("loanType").equalsIgnoreCase("all")
                    && !r.q("loanType").equalsIgnoreCase(str(st.get("disbursement", e.get("disbursement_id")), "planType"))) continue;
            LocalDate d = date(str(e, "emiDate"));
            boolean paid = str(e, "status").equals("paid");
            boolean keep = switch (status) {
                case "paid" -> paid && (on == null || d.equals(on));
                case "partial" -> str(e, "status").equals("partial") && (on == null || d.equals(on));
                case "overdue" -> !paid && d.isBefore(ref);
                case "unpaid" -> !paid && !d.isAfter(ref);
                case "all" -> on == null || d.equals(on);
                default -> !paid && (on != null ? d.equals(on) : !d.isAfter(today()));
            };
            if (keep && (!r.has("searchTerm") || b.text("memberemi", e).contains(r.q("searchTerm").toLowerCase()))) rows.add(e);
        }
        rows.sort(Comparator.comparing((JsonObject e) -> str(e, "emiDate")).thenComparingInt(e -> num(e.get("id"))));
        JsonArray out = new JsonArray();
        for (JsonObject e : rows) {
            JsonObject o = st.out("memberemi", e, 2);
            JsonArray pending = new JsonArray(), penalties = new JsonArray();
            for (JsonObject c : st.where("membercollection", "member_loan_plan_id", e.get("member_loan_plan_id")))
                if (str(c, "status").equals("pending")) pending.add(obj("id", c.get("id"), "amt", c.get("amt"), "paymentDate", str(c, "paymentDate"), "type", str(c, "type")));
            for (JsonObject p : st.where("member-penalty", "member_emi_id", e.get("id")))
                if (str(p, "status").equals("pending") && !str(p, "waivedStatus").equals("yes")) penalties.add(st.out("member-penalty", p, 0));
            o.add("member_collection_pending", pending);
            o.add("member_penalty", penalties);
            out.add(o);
        }
        if (r.has("per_page")) {
            List<JsonElement> l = new ArrayList<>();
            out.forEach(l::add);
            return Backend.page(l, r.q("per_page"), r.q("page"));
        }
        return obj("data", out);
    }

    /** GET membercollection: the generic list plus loanType (via the loan) and "loanType=all". */
    JsonObject collections(Backend.Req r) {
        List<JsonObject> src = new ArrayList<>(st.list("membercollection"));
        String lt = r.q("loanType");
        if (lt.equalsIgnoreCase("all")) r.query.remove("receivedBy");
        else if (!lt.isEmpty())
            src.removeIf(c -> !str(st.get("disbursement", c.get("disbursement_id")), "planType").equalsIgnoreCase(lt));
        return b.list(r, "membercollection", src);
    }

    /** POST membercollection: records a pending payment (auto-approved when the company setting says so). */
    JsonObject collect(Backend.Req r) {
        JsonObject c = Backend.normalize(r.body);
        if (dbl(c.get("amt")) <= 0) throw fail(422, "The amt field is required.");
        if (str(c, "type").isEmpty()) c.addProperty("type", "emi");
        JsonObject mlp = st.get("memberloanplan", c.get("member_loan_plan_id"));
        if (mlp == null && str(c, "type").equals("emi")) throw fail(422, "Member loan plan not found");
        if (mlp != null) for (String k : List.of("member_id", "disbursement_id", "branch_id", "agent_id", "collection_center_id"))
            if (str(c, k).isEmpty()) c.add(k, mlp.get(k));
        if (str(c, "receivedBy").isEmpty()) c.add("receivedBy", r.user.get("id"));
        if (str(c, "branch_ledger_id").isEmpty()) c.add("branch_ledger_id", bl(c.get("branch_id"), CASH).get("id"));
        if (str(c, "paymentDate").isEmpty()) c.addProperty("paymentDate", today().toString());
        c.add("amt", jnum(dbl(c.get("amt"))));
        c.addProperty("status", "pending");
        JsonObject rec = b.create(r, "membercollection", c);
        if (yes(st.settings, "autoApproveMemberCollection")) approve(rec, r.user);
        return obj("message", "Collection saved successfully.", "data", st.out("membercollection", rec, 1));
    }

    /** membercollection/approve/{id}: approved, applied to the EMIs, posted to the books. */
    void approve(JsonObject c, JsonObject user) {
        if (str(c, "status").equals("approved")) throw fail(422, "Collection already approved");
        c.addProperty("status", "approved");
        c.addProperty("approvedDate", today().toString());
        if (user != null) c.add("approved_by_id", user.get("id"));
        JsonObject mlp = st.get("memberloanplan", c.get("member_loan_plan_id"));
        if (mlp != null) reapply(mlp);
        // a fee collection pays the application's fees
        JsonObject d = str(c, "type").equals("fee") ? st.get("disbursement", c.get("disbursement_id")) : null;
        if (d != null) for (String k : List.of("insuranceFeeStatus", "processingFeeStatus", "filechargeStatus")) d.addProperty(k, "paid");
        postCollection(c);
    }

    /** Penalties for EMIs of loans with a penalty scheme that are unpaid past the grace period (one per EMI). */
    void assessPenalties() {
        for (JsonObject d : st.list("disbursement")) {
            JsonObject scheme = st.get("penalty-scheme", d.get("penalty_scheme_id"));
            JsonObject mlp = st.get("memberloanplan", d.get("member_loan_plan_id"));
            if (scheme == null || mlp == null || !str(scheme, "status").equals("active") || !RUNNING.contains(str(mlp, "status"))) continue;
            for (JsonObject e : emis(mlp)) {
                LocalDate due = date(str(e, "emiDate"));
                if (str(e, "status").equals("paid") || due == null || !due.plusDays(num(scheme.get("grace_period"))).isBefore(today())) continue;
                if (!st.where("member-penalty", "member_emi_id", e.get("id")).isEmpty()) continue;
                double amt = str(scheme, "penalty_type").equals("fixed") ? dbl(scheme.get("penalty_amount"))
                        : Math.max(dbl(scheme.get("minimum_amount")), dbl(e.get("total")) * dbl(scheme.get("penalty_percent")) / 100);
                st.insert("member-penalty", obj("member_emi_id", e.get("id"), "branch_id", e.get("branch_id"), "member_loan_plan_id", mlp.get("id"),
                        "member_id", e.get("member_id"), "disbursement_id", d.get("id"), "penalty_scheme_id", scheme.get("id"),
                        "amt", String.valueOf(Math.round(amt)), "status", "pending",
                        "date", due.plusDays(num(scheme.get("grace_period")) + 1L).toString(), "waivedStatus", "no", "waivedAmt", "", "waivedDate", null));
            }
        }
    }

    void collectPenalty(JsonObject p, Backend.Req r) {
        if (str(p, "status").equals("collected")) return;
        double amt = dbl(p.get("amt")) - (str(p, "waivedStatus").equals("yes") ? dbl(p.get("waivedAmt")) : 0);
        String blId = r.b("branch_ledger_id").isEmpty() ? str(bl(p.get("branch_id"), CASH).get("id")) : r.b("branch_ledger_id");
        String on = r.b("paymentDate").isEmpty() ? today().toString() : Backend.normalize(obj("paymentDate", r.b("paymentDate"))).get("paymentDate").getAsString();
        p.addProperty("status", "collected");
        p.addProperty("paymentDate", on);
        p.addProperty("paymentMode", r.b("paymentMode"));
        p.addProperty("branch_ledger_id", blId);
        if (amt <= 0) return;
        JsonObject c = b.create(r, "membercollection", obj("type", "panulty", "member_id", p.get("member_id"), "member_loan_plan_id", p.get("member_loan_plan_id"),
                "disbursement_id", p.get("disbursement_id"), "branch_id", p.get("branch_id"), "branch_ledger_id", blId, "amt", jnum(amt),
                "paymentDate", on, "receivedBy", r.user.get("id"), "member_penalty_id", p.get("id"), "status", "approved"));
        postCollection(c);
    }

    // ---------------------------------------------------------------- settlement, salary, people

    JsonObject settle(Backend.Req r) {
        if (r.b("member_loan_plan_id").isEmpty()) throw fail(422, "The member loan plan id field is required.");
        JsonObject mlp = b.need("memberloanplan", r.b("member_loan_plan_id"));
        if (!RUNNING.contains(str(mlp, "status")) && !str(mlp, "status").equals("pending")) throw fail(422, "This loan is already closed");
        JsonObject s = Backend.normalize(r.body);
        s.addProperty("status", "pending");
        if (str(s, "branch_ledger_id").isEmpty()) s.add("branch_ledger_id", bl(mlp.get("branch_id"), CASH).get("id"));
        if (str(s, "member_id").isEmpty()) s.add("member_id", mlp.get("member_id"));
        JsonObject rec = b.create(r, "sattlement", s);
        mlp.add("sattlement_id", rec.get("id"));
        return obj("message", "Sattlement created successfully.", "data", st.out("sattlement", rec, 1));
    }

    JsonObject approveSettlement(JsonObject s) {
        if (str(s, "status").equals("approved")) throw fail(422, "Sattlement already approved");
        s.addProperty("status", "approved");
        JsonObject mlp = st.get("memberloanplan", s.get("member_loan_plan_id"));
        if (mlp != null) {
            mlp.addProperty("status", "sattlement");
            mlp.addProperty("closeDate", str(s, "sattlementDate").isEmpty() ? today().toString() : str(s, "sattlementDate"));
            reapply(mlp);
        }
        postSettlement(s);
        return obj("message", "Sattlement approved successfully.");
    }

    JsonObject newMember(Backend.Req r) {
        JsonObject body = Backend.normalize(r.body);
        JsonObject u = newUser(body, "member", "Customer", "memberPrefix", "memberSeries");
        JsonObject m = new JsonObject();
        m.add("id", u.get("id"));
        m.add("user_id", u.get("id"));
        for (String k : body.keySet()) if (!USER_FIELDS.contains(k)) m.add(k, body.get(k));
        for (String k : List.of("photoStatus", "aadharStatus", "voterCardStatus", "panStatus", "passbookStatus", "rationCardStatus", "demandProcessingNoteStatus",
                "jointLiabilityGroupStatus", "drivingLicenceStatus", "guarantorPhotoStatus", "guarantorPanStatus", "guarantorAadharStatus"))
            if (!m.has(k)) m.addProperty(k, "false");
        m.addProperty("status", "pending");
        JsonObject rec = b.create(r, "member", m);
        return obj("message", "Member created successfully.", "massage", "Member created successfully.", "data", st.out("member", rec, 2));
    }

    JsonObject newStaff(Backend.Req r) {
        JsonObject body = Backend.normalize(r.body);
        JsonObject u = newUser(body, "staff", "Agent", "agentPrefix", "agentSeries");
        JsonObject s = new JsonObject();
        s.add("user_id", u.get("id"));
        for (String k : body.keySet()) if (!USER_FIELDS.contains(k)) s.add(k, body.get(k));
        JsonObject rec = b.create(r, "staff", s);
        if (!str(rec, "branch_id").isEmpty()) st.insert("staffbranches", obj("user_id", u.get("id"), "branch_id", rec.get("branch_id"), "status", "active"));
        return obj("message", "Staff created successfully.", "data", st.out("staff", rec, 2));
    }

    JsonObject newInvestor(Backend.Req r) {
        JsonObject body = Backend.normalize(r.body);
        if (str(body, "role_id").isEmpty()) body.addProperty("role_id", 4);
        JsonObject u = newUser(body, "investor", "Investor", null, null);
        JsonObject l = st.insert("ledger", obj("name", str(u, "name"), "alias", str(u, "code"), "group_id", 9, "openingBalance", 0, "type", "investor", "status", "active"));
        JsonObject inv = new JsonObject();
        inv.add("user_id", u.get("id"));
        inv.add("ledger_id", l.get("id"));
        for (String k : body.keySet()) if (!USER_FIELDS.contains(k) && !k.equals("code")) inv.add(k, body.get(k));
        JsonObject rec = b.create(r, "investor", inv);
        return obj("message", "Investor created successfully.", "data", st.out("investor", rec, 2));
    }

    /** A login for a new member, staff or investor: unique mobile and email, code from the series. */
    JsonObject newUser(JsonObject body, String type, String roleName, String prefixKey, String seriesKey) {
        if (str(body, "name").isBlank()) throw fail(422, "The name field is required.");
        if (str(body, "mobile").isBlank()) throw fail(422, "The mobile field is required.");
        for (JsonObject u : st.list("user")) {
            if (str(u, "mobile").equals(str(body, "mobile"))) throw fail(422, "The mobile has already been taken.");
            if (!str(body, "email").isEmpty() && str(u, "email").equalsIgnoreCase(str(body, "email"))) throw fail(422, "The email has already been taken.");
        }
        JsonObject role = null;
        for (JsonObject x : st.list("role")) if (str(x, "name").equals(roleName)) role = x;
        String code = str(body, "code");
        if (code.isEmpty() && prefixKey != null) {
            JsonObject s = st.list("series").get(0);
            int next = num(s.get(seriesKey)) + 1;
            s.addProperty(seriesKey, String.valueOf(next));
            code = str(s, prefixKey) + String.format("%03d", next);
        }
        return st.insert("user", obj("name", str(body, "name"), "alias", str(body, "alias"), "email", str(body, "email"), "mobile", str(body, "mobile"),
                "code", code, "type", type, "role_id", str(body, "role_id").isEmpty() && role != null ? role.get("id") : body.get("role_id"),
                "status", "active", "fatherName", str(body, "fatherName"),
                "password", str(body, "password").isEmpty() ? str(body, "mobile") : str(body, "password"), "permissions", new JsonArray()));
    }

    /** PUT member/{id} or staff/{id}: login fields to the user, the rest to the profile. */
    JsonObject editPerson(Backend.Req r, String c) {
        JsonObject rec = b.need(c, r.seg[1]);
        JsonObject u = st.get("user", rec.get("user_id")), rest = new JsonObject(), userPart = new JsonObject();
        for (String k : r.body.keySet()) (USER_FIELDS.contains(k) ? userPart : rest).add(k, r.body.get(k));
        if (u != null) {
            for (JsonObject x : st.list("user"))
                if (x != u && !str(userPart, "mobile").isEmpty() && str(x, "mobile").equals(str(userPart, "mobile"))) throw fail(422, "The mobile has already been taken.");
            if (str(userPart, "role_id").isEmpty()) userPart.remove("role_id");
            b.update("user", u, userPart);
        }
        b.update(c, rec, rest);
        return obj("message", Backend.title(c) + " updated successfully.", "data", st.out(c, rec, 2));
    }

    JsonObject memberTransfer(Backend.Req r) {
        JsonObject from = b.need("staff", r.b("previous_employee_id")), to = b.need("staff", r.b("employee_id"));
        JsonObject t = Backend.normalize(r.body);
        t.add("previous_employee", st.out("user", st.get("user", from.get("user_id")), 0));
        t.add("employee", st.out("user", st.get("user", to.get("user_id")), 0));
        // set by the server on create: who made the transfer and from where
        t.add("updatedBy", r.user.get("id"));
        t.addProperty("ipAddress", r.ip);
        JsonObject rec = b.create(r, "membertransfer", t);
        if (str(rec, "status").equals("active")) {
            for (String c : str(rec, "transferType").equals("loan") ? List.of("memberloanplan", "disbursement", "memberemi") : List.of("member", "memberloanplan", "disbursement", "memberemi"))
                for (JsonObject x : st.list(c))
                    if (same(x.get("agent_id"), from.get("user_id")) && (r.b("branch_id").isEmpty() || same(x.get("branch_id"), r.body.get("branch_id"))))
                        x.add("agent_id", to.get("user_id"));
        }
        return obj("message", "Members transferred successfully.", "data", st.out("membertransfer", rec, 1));
    }

    /** GET loanhistory[?disbursement_id=N]: the events of one loan, or of every loan, newest first. */
    JsonObject loanHistory(Backend.Req r) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject d : st.list("disbursement")) {
            if (r.has("disbursement_id") && !r.q("disbursement_id").equals(str(d.get("id")))) continue;
            JsonObject base = obj("disbursement_id", d.get("id"), "member_id", d.get("member_id"), "branch_id", d.get("branch_id"), "member_loan_plan_id", d.get("member_loan_plan_id"));
            events.add(event(base, "Loan applied", str(d, "created_at"), "", d.get("loanAmount"), "disbursement"));
            if (str(d, "status").equals("disbursed"))
                events.add(event(base, "Loan disbursed", str(d, "disbursementDate") + " 00:00:00", ledgerName(d.get("branch_ledger_id")), d.get("loanAmount"), "disbursement"));
            for (JsonObject c : st.where("membercollection", "disbursement_id", d.get("id")))
                events.add(event(base, (str(c, "type").equals("emi") ? "EMI" : str(c, "type").equals("fee") ? "Fee" : "Penalty") + " collection (" + str(c, "status") + ")",
                        str(c, "created_at"), ledgerName(c.get("branch_ledger_id")), c.get("amt"), "membercollection"));
        }
        events.sort(Comparator.comparing((JsonObject e) -> str(e, "created_at")).reversed());
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject e : events) rows.add(st.out("loanhistory", e, 2));
        if (r.has("per_page")) return Backend.page(rows, r.q("per_page"), r.q("page"));
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return obj("data", a);
    }

    static JsonObject event(JsonObject base, String title, String at, String method, JsonElement amt, String type) {
        JsonObject e = base.deepCopy();
        e.addProperty("title", title);
        e.addProperty("date", at.split(" ")[0]);
        e.addProperty("created_at", at);
        e.addProperty("method", method);
        e.add("amt", amt);
        e.addProperty("relation_type", type);
        return e;
    }

    String ledgerName(JsonElement blId) {
        JsonObject x = st.get("branchledger", blId);
        return x == null ? "" : str(st.get("ledger", x.get("ledger_id")), "name");
    }

    // ---------------------------------------------------------------- books: vouchers and balances

    static boolean same(JsonElement a, JsonElement b) {
        return !str(a).isEmpty() && str(a).equals(str(b));
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    /** The branch's row for a ledger (created with opening 0 when missing). */
    JsonObject bl(JsonElement branch, int ledgerId) {
        for (JsonObject x : st.list("branchledger")) if (same(x.get("branch_id"), branch) && num(x.get("ledger_id")) == ledgerId) return x;
        JsonObject l = st.get("ledger", ledgerId);
        return st.insert("branchledger", obj("branch_id", branch, "ledger_id", ledgerId, "group_id", l == null ? null : l.get("group_id"),
                "openingAmt", 0, "remark", null, "status", "active", "type", "system"));
    }

    JsonObject group(JsonObject branchLedger) {
        JsonObject l = st.get("ledger", branchLedger.get("ledger_id"));
        return st.get("group", l != null && !str(l, "group_id").isEmpty() ? l.get("group_id") : branchLedger.get("group_id"));
    }

    /** Assets and expenses grow on the debit side; liabilities and income on the credit side. */
    boolean drSide(JsonObject branchLedger) {
        String t = str(group(branchLedger), "type");
        return t.isEmpty() || t.equals("asset") || t.equals("expense");
    }

    /** {debits, credits} of a branch ledger between two dates (inclusive; null = open). */
    double[] drcr(int blId, LocalDate from, LocalDate to) {
        double dr = 0, cr = 0;
        for (JsonObject v : st.list("voucher")) {
            LocalDate d = date(str(v, "date"));
            if (from != null && (d == null || d.isBefore(from)) || to != null && (d == null || d.isAfter(to))) continue;
            for (JsonElement x : arr(v, "entries")) {
                JsonObject e = x.getAsJsonObject();
                if (num(e.get("dr")) == blId) dr += dbl(e.get("amt"));
                if (num(e.get("cr")) == blId) cr += dbl(e.get("amt"));
            }
        }
        return new double[]{dr, cr};
    }

    double balance(JsonObject branchLedger) {
        double[] t = drcr(num(branchLedger.get("id")), null, null);
        return dbl(branchLedger.get("openingAmt")) + (drSide(branchLedger) ? t[0] - t[1] : t[1] - t[0]);
    }

    /** Opening on the debit-positive scale (credit-side openings count negative). */
    double openingDr(JsonObject branchLedger, LocalDate before) {
        double o = dbl(branchLedger.get("openingAmt")) * (drSide(branchLedger) ? 1 : -1);
        if (before == null) return o;
        double[] t = drcr(num(branchLedger.get("id")), null, before.minusDays(1));
        return o + t[0] - t[1];
    }

    /** One voucher: entries are {debit branch-ledger id, credit branch-ledger id, amount}. */
    JsonObject post(String type, String date, JsonElement branch, String narration, String ref, JsonElement disbursementId, List<double[]> entries) {
        JsonArray es = new JsonArray();
        Map<Integer, Double> dr = new LinkedHashMap<>(), cr = new LinkedHashMap<>();
        for (double[] e : entries) {
            if (e[2] < 0.005) continue;
            es.add(obj("dr", (int) e[0], "cr", (int) e[1], "amt", jnum(e[2])));
            dr.merge((int) e[0], e[2], Double::sum);
            cr.merge((int) e[1], e[2], Double::sum);
        }
        if (es.size() == 0) return null;
        JsonObject s = st.list("voucherseries").get(0);
        int next = num(s.get(type + "Series")) + 1;
        s.addProperty(type + "Series", String.valueOf(next));
        return st.insert("voucher", obj("voucherNo", str(s, type + "Prefix") + today().getYear() + next, "voucherType", type,
                "date", date == null || date.isEmpty() ? today().toString() : date, "branch_id", branch, "narration", narration, "ref", ref,
                "disbursement_id", disbursementId, "entries", es, "dr_ledger", sides(dr), "cr_ledger", sides(cr), "status", "approved"));
    }

    JsonArray sides(Map<Integer, Double> m) {
        JsonArray a = new JsonArray();
        m.forEach((id, amt) -> a.add(obj("branch_ledger_id", id, "ledger_id", st.get("branchledger", id) == null ? null : st.get("branchledger", id).get("ledger_id"), "amt", jnum(amt))));
        return a;
    }

    boolean posted(String c, JsonObject rec) {
        return !st.where("voucher", "ref", c + ":" + str(rec.get("id"))).isEmpty();
    }

    void unpost(String ref) {
        st.list("voucher").removeIf(v -> ref.equals(str(v, "ref")));
    }

    int blOf(JsonObject rec, JsonElement branch) {
        return str(rec, "branch_ledger_id").isEmpty() ? num(bl(branch, CASH).get("id")) : num(rec.get("branch_ledger_id"));
    }

    void postDisbursement(JsonObject d) {
        post("payment", str(d, "disbursementDate"), d.get("branch_id"), "Loan disbursed", "disbursement:" + str(d.get("id")), d.get("id"),
                List.of(new double[]{num(bl(d.get("branch_id"), LOAN).get("id")), blOf(d, d.get("branch_id")), dbl(d.get("loanAmount"))}));
    }

    void postCollection(JsonObject c) {
        double amt = dbl(c.get("amt"));
        int cash = blOf(c, c.get("branch_id"));
        List<double[]> es = new ArrayList<>();
        String type = str(c, "type");
        if (type.equals("emi")) {
            double total = 0, interest = 0;
            for (JsonObject e : st.where("memberemi", "member_loan_plan_id", c.get("member_loan_plan_id"))) {
                total += dbl(e.get("total"));
                interest += dbl(e.get("intrest"));
            }
            double in = total == 0 ? 0 : Math.round(amt * interest / total);
            es.add(new double[]{cash, num(bl(c.get("branch_id"), LOAN).get("id")), amt - in});
            es.add(new double[]{cash, num(bl(c.get("branch_id"), INTEREST).get("id")), in});
        } else es.add(new double[]{cash, num(bl(c.get("branch_id"), type.equals("fee") ? FEE : PENALTY).get("id")), amt});
        post("receipt", str(c, "paymentDate"), c.get("branch_id"), "Collection " + type, "membercollection:" + str(c.get("id")), c.get("disbursement_id"), es);
    }

    void postSalary(JsonObject s) {
        post("payment", str(s, "transactionDate"), s.get("branch_id"), "Salary " + str(s, "remark"), "salarydisbursement:" + str(s.get("id")), null,
                List.of(new double[]{num(bl(s.get("branch_id"), SALARY).get("id")), blOf(s, s.get("branch_id")), dbl(s.get("salary"))}));
    }

    void postSettlement(JsonObject s) {
        double total = dbl(s.get("totalAmountPaidWithSettlement")), in = Math.min(total, dbl(s.get("interestPaidWithSattlement")));
        int cash = blOf(s, s.get("branch_id"));
        JsonObject mlp = st.get("memberloanplan", s.get("member_loan_plan_id"));
        post("receipt", str(s, "sattlementDate"), s.get("branch_id"), "Loan settlement", "sattlement:" + str(s.get("id")), mlp == null ? null : mlp.get("disbursement_id"),
                List.of(new double[]{cash, num(bl(s.get("branch_id"), LOAN).get("id")), total - in}, new double[]{cash, num(bl(s.get("branch_id"), INTEREST).get("id")), in}));
    }

    void postInvestment(JsonObject i) {
        post("receipt", str(i, "date"), i.get("branch_id"), "Investment " + str(i.get("id")), "investment:" + str(i.get("id")), null,
                List.of(new double[]{blOf(i, i.get("branch_id")), num(bl(i.get("branch_id"), num(i.get("ledger_id"))).get("id")), dbl(i.get("amount"))}));
    }

    void postInvestorTxn(JsonObject t) {
        int cash = blOf(t, t.get("branch_id")), inv = num(bl(t.get("branch_id"), num(t.get("ledger_id"))).get("id"));
        boolean payment = !str(t, "txnType").equals("collection");
        post(payment ? "payment" : "receipt", str(t, "date"), t.get("branch_id"), "Investor " + str(t, "type") + " " + str(t, "txnType"),
                "investor-transactions:" + str(t.get("id")), null, List.of(payment ? new double[]{inv, cash, dbl(t.get("amount"))} : new double[]{cash, inv, dbl(t.get("amount"))}));
    }

    void postTransfer(JsonObject t) {
        int from = str(t, "from_branch_ledger_cb_id").isEmpty() ? num(bl(t.get("from_branch_id"), num(t.get("from_ledger_id"))).get("id")) : num(t.get("from_branch_ledger_cb_id"));
        int to = str(t, "to_branch_ledger_cb_id").isEmpty() ? num(bl(t.get("to_branch_id"), num(t.get("to_ledger_id"))).get("id")) : num(t.get("to_branch_ledger_cb_id"));
        post("contra", str(t, "date"), t.get("from_branch_id"), str(t, "narration"), "btobtransfer:" + str(t.get("id")), null, List.of(new double[]{to, from, dbl(t.get("amount"))}));
    }

    JsonObject transfer(Backend.Req r) {
        JsonObject t = Backend.normalize(r.body);
        if (dbl(t.get("amount")) <= 0) throw fail(422, "The amount field is required.");
        if (same(t.get("from_branch_ledger_cb_id"), t.get("to_branch_ledger_cb_id"))) throw fail(422, "From and to ledgers must differ.");
        t.add("transfer_by_id", r.user.get("id"));
        t.addProperty("status", "approved");
        JsonObject rec = b.create(r, "btobtransfer", t);
        postTransfer(rec);
        return obj("message", "Fund transferred successfully.", "data", st.out("btobtransfer", rec, 2));
    }

    /** POST voucher: rows [{amt, type dr|cr, branchLedger{id}}]; debits must equal credits; posted as debit/credit pairs. */
    JsonObject voucher(Backend.Req r) {
        List<double[]> drs = new ArrayList<>(), crs = new ArrayList<>();
        for (JsonElement x : arr(r.body, "branchLedgers")) {
            JsonObject row = x.getAsJsonObject();
            JsonObject blRec = row.has("branchLedger") && row.get("branchLedger").isJsonObject() ? row.getAsJsonObject("branchLedger") : row;
            int id = num(blRec.has("id") ? blRec.get("id") : row.get("branch_ledger_id"));
            if (st.get("branchledger", id) == null) throw fail(422, "Branch ledger " + id + " not found");
            (str(row, "type").equals("dr") ? drs : crs).add(new double[]{id, dbl(row.get("amt"))});
        }
        double dr = drs.stream().mapToDouble(a -> a[1]).sum(), cr = crs.stream().mapToDouble(a -> a[1]).sum();
        if (drs.isEmpty() || crs.isEmpty() || Math.abs(dr - cr) > 0.01) throw fail(422, "Debit and credit totals must be equal.");
        List<double[]> entries = new ArrayList<>();
        int i = 0, j = 0;
        while (i < drs.size() && j < crs.size()) {
            double amt = Math.min(drs.get(i)[1], crs.get(j)[1]);
            entries.add(new double[]{drs.get(i)[0], crs.get(j)[0], amt});
            drs.get(i)[1] -= amt;
            crs.get(j)[1] -= amt;
            if (drs.get(i)[1] < 0.005) i++;
            if (crs.get(j)[1] < 0.005) j++;
        }
        String type = str(r.body, "voucherType").isEmpty() ? "journal" : str(r.body, "voucherType");
        JsonObject v = post(type, Backend.normalize(obj("date", r.b("date"))).get("date").getAsString(), r.body.get("branch_id"), r.b("narration"), "voucher", null, entries);
        if (!r.b("voucher_no").isEmpty()) v.addProperty("voucherNo", r.b("voucher_no"));
        v.add("createdBy", r.user.get("id"));
        return obj("message", "Voucher saved successfully.", "data", st.out("voucher", v, 1));
    }

    /** rokad/cash, rokad/bank and financial/summery: a ledger book with opening, per-ledger totals and closing. */
    JsonObject book(Backend.Req r) {
        boolean range = r.path.equals("financial/summery");
        LocalDate from = date(r.b("date")), to = range ? date(r.b("endDate")) : from;
        if (!range && from == null) from = to = today();
        Set<Integer> ledgers = new HashSet<>();
        if (!r.b("ledger_id").isEmpty()) ledgers.add(num(r.body.get("ledger_id")));
        else for (JsonObject l : st.list("ledger"))
            if (r.path.equals("rokad/bank") ? Set.of(1, 2).contains(num(l.get("group_id"))) : num(l.get("group_id")) == 4) ledgers.add(num(l.get("id")));
        Set<Integer> ids = new HashSet<>();
        double open = 0;
        for (JsonObject x : st.list("branchledger"))
            if (ledgers.contains(num(x.get("ledger_id"))) && (r.b("branch_id").isEmpty() || same(x.get("branch_id"), r.body.get("branch_id")))) {
                ids.add(num(x.get("id")));
                open += openingDr(x, from);
            }
        Map<String, Double> lines = new LinkedHashMap<>();
        double in = 0, out = 0;
        for (JsonObject v : st.list("voucher")) {
            LocalDate d = date(str(v, "date"));
            if (from != null && (d == null || d.isBefore(from)) || to != null && (d == null || d.isAfter(to))) continue;
            for (JsonElement x : arr(v, "entries")) {
                JsonObject e = x.getAsJsonObject();
                boolean debit = ids.contains(num(e.get("dr"))), credit = ids.contains(num(e.get("cr")));
                if (debit == credit) continue;
                JsonObject contra = st.get("branchledger", debit ? e.get("cr") : e.get("dr"));
                lines.merge((debit ? "cr" : "dr") + "|" + str(contra == null ? null : contra.get("ledger_id")), dbl(e.get("amt")), Double::sum);
                if (debit) in += dbl(e.get("amt"));
                else out += dbl(e.get("amt"));
            }
        }
        JsonArray vouchers = new JsonArray();
        lines.forEach((k, amt) -> {
            JsonObject l = st.get("ledger", k.split("\\|", -1)[1]);
            vouchers.add(obj("type", k.split("\\|")[0], "ledger_id", l == null ? null : l.get("id"),
                    "ledger", obj("id", l == null ? null : l.get("id"), "name", str(l, "name")), "total_amt", jnum(amt)));
        });
        double close = open + in - out;
        return obj("opening_balance", jnum(Math.abs(open)), "opening_balance_type", open >= 0 ? "dr" : "cr", "vouchers", vouchers,
                "dr_total", jnum(in), "cr_total", jnum(out), "closing_balance", jnum(Math.abs(close)), "closing_balance_type", close >= 0 ? "dr" : "cr");
    }

    /** Groups -> ledgers -> per-branch {branch, opening, dr_amt, cr_amt} over a period. */
    JsonArray ledgerTree(String branch, LocalDate from, LocalDate to, Set<String> groupTypes) {
        JsonArray out = new JsonArray();
        List<JsonObject> groups = new ArrayList<>(st.list("group"));
        groups.sort(Comparator.comparingInt(g -> num(g.get("id"))));
        for (JsonObject g : groups) {
            if (groupTypes != null && !groupTypes.contains(str(g, "type"))) continue;
            JsonArray ledgers = new JsonArray();
            for (JsonObject l : st.where("ledger", "group_id", g.get("id"))) {
                JsonArray brs = new JsonArray();
                for (JsonObject x : st.where("branchledger", "ledger_id", l.get("id"))) {
                    if (!branch.isEmpty() && !branch.equals(str(x, "branch_id"))) continue;
                    double[] t = drcr(num(x.get("id")), from, to);
                    JsonObject br = st.get("branch", x.get("branch_id"));
                    double opening = openingDr(x, from);
                    brs.add(obj("id", x.get("id"), "branch_id", x.get("branch_id"), "branch", obj("id", br == null ? null : br.get("id"), "name", str(br, "name")),
                            "openingAmt", jnum(opening), "dr_amt", jnum(t[0]), "cr_amt", jnum(t[1]), "fy_opening_balance", obj("openingBalance", jnum(opening))));
                }
                ledgers.add(obj("id", l.get("id"), "name", str(l, "name"), "alias", str(l, "alias"), "br_ledgers", brs));
            }
            out.add(obj("id", g.get("id"), "group", str(g, "group"), "type", str(g, "type"), "ledgers", ledgers));
        }
        return out;
    }

    JsonArray profitLoss(Backend.Req r) {
        return ledgerTree(r.q("branch_id"), date(r.q("startDate")), date(r.q("endDate")), Set.of("income", "expense"));
    }

    JsonArray trialBalance(Backend.Req r) {
        JsonObject session = st.get("session", st.settings.get("currentSession"));
        return ledgerTree(r.q("branch_id"), date(str(session, "startDate")), date(str(session, "endDate")), null);
    }

    // ---------------------------------------------------------------- dashboard

    static boolean within(String date, LocalDate from) {
        LocalDate d = date(date);
        return d != null && !d.isAfter(today()) && (from == null || !d.isBefore(from));
    }

    /** GET dashboard: the positional figures, for one branch or all. */
    JsonObject dashboard(String branch) {
        LocalDate t = today();
        LocalDate[] periods = {t, t.with(DayOfWeek.MONDAY), t.withDayOfMonth(1), null};
        String[] names = {"Daily", "Weekly", "Monthly", "Total"};
        List<JsonObject> cols = new ArrayList<>(), dis = new ArrayList<>(), plans = new ArrayList<>();
        for (JsonObject c : st.list("membercollection")) if (branch.isEmpty() || branch.equals(str(c, "branch_id"))) cols.add(c);
        for (JsonObject d : st.list("disbursement")) if (branch.isEmpty() || branch.equals(str(d, "branch_id"))) dis.add(d);
        for (JsonObject m : st.list("memberloanplan")) if (branch.isEmpty() || branch.equals(str(m, "branch_id"))) plans.add(m);
        double collected = 0, disbursed = 0, outstanding = 0;
        for (JsonObject c : cols) if (str(c, "status").equals("approved")) collected += dbl(c.get("amt"));
        for (JsonObject d : dis) if (str(d, "status").equals("disbursed")) disbursed += dbl(d.get("loanAmount"));
        for (JsonObject m : plans) if (RUNNING.contains(str(m, "status"))) outstanding += dbl(m.get("totalAmt")) - dbl(m.get("receivedAmt"));
        JsonArray a = new JsonArray();
        a.add(obj("totalCollection", String.valueOf(jnum(collected))));
        a.add(obj("totalDisbursment", Math.round(disbursed)));
        a.add(obj("totalOutstanding", Math.round(outstanding)));
        for (String kind : List.of("Cash", "Bank")) {
            double dr = 0, cr = 0, open = 0;
            for (JsonObject x : st.list("branchledger")) {
                int g = num(st.get("ledger", x.get("ledger_id")) == null ? x.get("group_id") : st.get("ledger", x.get("ledger_id")).get("group_id"));
                if (!(kind.equals("Cash") ? g == 4 : g == 1 || g == 2) || !branch.isEmpty() && !branch.equals(str(x, "branch_id"))) continue;
                double[] s = drcr(num(x.get("id")), null, null);
                dr += s[0];
                cr += s[1];
                open += dbl(x.get("openingAmt"));
            }
            JsonArray v = new JsonArray();
            v.add(one(obj("total" + kind + "Dr", jnum(dr))));
            v.add(one(obj("total" + kind + "Cr", jnum(cr))));
            v.add(one(obj("total" + kind + "OpeningBalance", jnum(open))));
            a.add(obj(kind.toLowerCase(), v));
        }
        double intDr = 0, intCr = 0;
        for (JsonObject x : st.where("branchledger", "ledger_id", INTEREST))
            if (branch.isEmpty() || branch.equals(str(x, "branch_id"))) {
                double[] s = drcr(num(x.get("id")), null, null);
                intDr += s[0];
                intCr += s[1];
            }
        JsonArray interest = new JsonArray();
        interest.add(obj("totalInterestDr", jnum(intDr)));
        interest.add(obj("totalInterestCr", Math.round(intCr)));
        a.add(obj("interest", interest));
        a.add(obj("collectionApproved", "approved"));
        for (int i = 0; i < 4; i++) a.add(obj("collectionApproved" + names[i], jnum(sum(cols, "approved", "paymentDate", "amt", periods[i]))));
        a.add(obj("collectionPending", "pending"));
        for (int i = 0; i < 4; i++) a.add(obj("collectionPending" + names[i], jnum(sum(cols, "pending", "paymentDate", "amt", periods[i]))));
        a.add(obj("disbursmentApproved", "disbursed"));
        for (int i = 0; i < 4; i++) a.add(obj("disbursmentApproved" + names[i], jnum(sum(dis, "disbursed", "disbursementDate", "loanAmount", periods[i]))));
        a.add(obj("disbursmentPending", "pending"));
        for (int i = 0; i < 4; i++) a.add(obj("disbursmentPending" + names[i] + "Rows", jnum(sum(dis, "pending", "created_at", null, periods[i]))));
        a.add(obj("memberLoanPlan", "counts"));
        a.add(obj("memberLoanPlanPending", count(plans, "pending")));
        a.add(obj("memberLoanPlanOverdue", count(plans, "overdue")));
        a.add(obj("activeMemberLoanPlan", count(plans, "processing") + count(plans, "overdue")));
        a.add(obj("completeMemberLoanPlan", count(plans, "complete")));
        a.add(obj("sattlementMemberLoanPlan", count(plans, "sattlement")));
        return obj("message", "Dashboard", "dashboard", a);
    }

    static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** Sum of amtKey (or the row count when null) over rows with the status whose dateKey is in [from, today]. */
    static double sum(List<JsonObject> rows, String status, String dateKey, String amtKey, LocalDate from) {
        double s = 0;
        for (JsonObject x : rows) if (str(x, "status").equals(status) && within(str(x, dateKey), from)) s += amtKey == null ? 1 : dbl(x.get(amtKey));
        return s;
    }

    static int count(List<JsonObject> rows, String status) {
        int n = 0;
        for (JsonObject x : rows) if (str(x, "status").equals(status)) n++;
        return n;
    }

    // ---------------------------------------------------------------- printable documents (WebView, no auth)

    static boolean isDocument(Backend.Req r) {
        return r.method.equals("GET") && (r.path.matches("loan/(agreement|sunction|demand|emicard)/\\d+(/form|/promissorynote)?")
                || r.path.matches("investment/\\d+/certificate") || r.path.matches("staff/offer-letter/\\d+"));
    }

    /** A plain HTML page of the record the document is about. */
    Object document(Backend.Req r) {
        String c = r.seg[0].equals("loan") ? "disbursement" : r.seg[0].equals("investment") ? "investment" : "staff";
        // the offer letter names its staff member by user id, as the staff list passes it
        JsonObject rec = b.need(c, r.seg[0].equals("investment") ? r.seg[1] : c.equals("staff") ? str(st.first("staff", "user_id", r.seg[2]), "id") : r.seg[2]);
        JsonObject o = st.out(c, rec, 1);
        StringBuilder h = new StringBuilder("<html><body><h2>" + str(st.settings, "companyName") + "</h2><h3>" + r.path.replace('/', ' ') + "</h3><table>");
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String v = e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("name") ? str(e.getValue().getAsJsonObject().get("name"))
                    : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null;
            if (v != null) h.append("<tr><td>").append(e.getKey()).append("</td><td>").append(v.replace("<", "&lt;")).append("</td></tr>");
        }
        return new Backend.Raw(200, "text/html", h.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
