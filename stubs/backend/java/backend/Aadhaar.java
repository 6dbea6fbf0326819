// Test/dev stand-in of an outside service the real server calls: Aadhaar verification by OTP (cashfree/aadhar/*),
// answering from the small registry "aadhaar" in data.json.
package backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Store.obj;
import static backend.Store.str;

/** Sends an OTP for an Aadhaar number the registry knows; the right OTP for its ref_id returns the holder's details. */
public class Aadhaar {
    final Backend b;
    /** Open requests by ref_id: {Aadhaar number, OTP}. */
    final Map<String, String[]> requests = new HashMap<>();

    Aadhaar(Backend b) {
        this.b = b;
    }

    /** The OTP last sent for an Aadhaar number and not yet used (null if none), for tests. */
    public String otpFor(String aadhaarNo) {
        synchronized (b.store) {
            String otp = null;
            for (String[] x : requests.values()) if (x[0].equals(aadhaarNo)) otp = x[1];
            return otp;
        }
    }

    Object route(Backend.Req r) {
        if (r.is("POST", "cashfree/aadhar/generate-otp")) {
            String no = r.b("aadhaar_number").trim();
            if (!no.matches("\\d{12}")) throw fail(400, "aadhaar_number should be 12 digits");
            if (b.store.first("aadhaar", "aadhaarNo", no) == null) throw fail(400, "Aadhaar number does not exist");
            String ref = String.valueOf(1_000_000 + Backend.RND.nextInt(9_000_000));
            requests.values().removeIf(x -> x[0].equals(no));
            requests.put(ref, new String[]{no, String.format("%06d", Backend.RND.nextInt(1_000_000))});
            return obj("status", "SUCCESS", "message", "OTP sent successfully", "ref_id", ref);
        }
        if (r.is("POST", "cashfree/aadhar/verify-otp")) {
            String[] req = requests.get(r.q("ref_id"));
            if (req == null) throw fail(400, "Invalid ref_id");
            if (!req[1].equals(r.q("otp"))) throw fail(400, "Invalid OTP");
            requests.remove(r.q("ref_id"));
            JsonObject p = b.store.first("aadhaar", "aadhaarNo", req[0]);
            JsonObject address = obj("house", str(p, "house"), "street", str(p, "street"), "landmark", str(p, "landmark"),
                    "dist", str(p, "dist"), "pincode", str(p, "pincode"), "state", str(p, "state"), "country", "India");
            return obj("data", obj("data", obj("ref_id", r.q("ref_id"), "status", "VALID", "message", "Aadhaar Card Exists",
                    "name", str(p, "name"), "photo_link", Base64.getEncoder().encodeToString(Backend.PNG), "care_of", str(p, "care_of"),
                    "email", str(p, "email"), "split_address", address, "dob", str(p, "dob"), "gender", str(p, "gender"),
                    "address", String.join(", ", str(p, "house"), str(p, "street"), str(p, "landmark"), str(p, "dist"), str(p, "state"), str(p, "pincode")))));
        }
        return null;
    }
}
