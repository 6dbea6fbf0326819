/*
 * Shows a month calendar of one staff member's attendance. onCreate sets the current date and
 * draws the empty month, then fetchEventDataFromAPI fills eventMap and redraws the grid. eventMap
 * is keyed by date and holds each day's record as raw JSON text. Tapping a day looks that date up,
 * parses the stored JSON back and fills the time, remark and location card, hiding the card when
 * the day has no record. The month arrows move selectedDate and rebuild the grid from the same
 * eventMap.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Staff_Attendance extends AppCompatActivity implements CalendarAdapter.OnItemListener
{
    private TextView monthYearText;
    private RecyclerView calendarRecyclerView;
    private LocalDate selectedDate;
    TextView Time, Remark, Location;
    CardView cardView ;
    /**
     * Data holds the JSON text of a tapped day's record, and M1 the label for the tapped day. s is
     * the "*****true"/"*****false" flag onItemClick uses to hide the card.
     */
    String Data="",M1="";
    String StaffID="";
    String s ="";

    /**
     * Only fetchEventDataFromAPI adds to this map. When the response has several entries for one
     * date, the last one is kept.
     */
    private HashMap<LocalDate,String> eventMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendance);
        Time = findViewById(R.id.PrEmiToday);
        Remark = findViewById(R.id.PrAmtToday);
        // initWidgets must run before setMonthView, which writes to monthYearText and
        // calendarRecyclerView. The first draw uses an empty eventMap until the fetch redraws.
        initWidgets();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            selectedDate = LocalDate.now();
        }
        cardView = (CardView) findViewById(R.id.PendingRecordCard);

        setMonthView();
        // The id extra is the record ID sent by the adapter's attendance option; it is used only
        // as the staff_id query parameter.
        String Subdata=getIntent().getExtras().getString("id");
        StaffID=Subdata;
        Toast.makeText(this, "sss"+StaffID, Toast.LENGTH_SHORT).show();
        fetchEventDataFromAPI(StaffID);
    }

    private void fetchEventDataFromAPI(String staffID) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // URL for the API
        String url = Login.Demo_Url + "staffattendance?staff_id=" + staffID;
        Log.i("PaymentActivity", "URL : " + url);

        // Volley request
        RequestQueue queue = Volley.newRequestQueue(this);
        // A new request queue is created on each call. If a JSONException stops the loop, the
        // entries already stored stay in eventMap, and the catch still closes the progress dialog
        // and redraws the grid.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                        progressDialog.dismiss();
                        Log.i("PaymentActivity", "attendance Data : "+ response.getJSONObject("data"));

                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject dataObject = dataArray.getJSONObject(i);
                                String dateStr = dataObject.getString("date");
                                // the remaining fields must be present; the whole entry is stored as text
                                dataObject.getString("attendance");
                                dataObject.getString("time");
                                dataObject.getString("location");

                                // The whole entry is kept as JSON text so onItemClick can read any
                                // field later. The map key is the LocalDate parsed from the
                                // entry's yyyy-MM-dd date string.
                                String Remark=String.valueOf(dataObject);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    LocalDate date = LocalDate.parse(dateStr, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                                }

                                eventMap.put(LocalDate.parse(dateStr),  Remark);

                            }
                            setMonthView();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        setMonthView();
                    }
                },
                error -> {
                    // On a network or HTTP error, eventMap is left as it was and a toast reports
                    // the failure.
                    progressDialog.dismiss();
                    Toast.makeText(Staff_Attendance.this, "Failed to fetch data", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(jsonObjectRequest);
    }



    private void initWidgets()
    {
        calendarRecyclerView = findViewById(R.id.calendarRecyclerView);
        monthYearText = findViewById(R.id.monthYearTV);

    }

    /**
     * Each call builds a new CalendarAdapter from the month's 42 cells and the current eventMap,
     * laid out seven cells to a row.
     */
    private void setMonthView()
    {
        monthYearText.setText(monthYearFromDate(selectedDate));
        ArrayList<String> daysInMonth = daysInMonthArray(selectedDate);

        CalendarAdapter calendarAdapter = new CalendarAdapter(daysInMonth, eventMap, this);
        calendarAdapter.setSelectedDate(selectedDate); // Pass the selected date to the adapter

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 7);
        calendarRecyclerView.setLayoutManager(layoutManager);
        calendarRecyclerView.setAdapter(calendarAdapter);
    }
    /**
     * Returns exactly 42 cells, six rows of seven. getDayOfWeek().getValue() counts from Monday 1
     * to Sunday 7, and that many blank cells come before day 1. For a 30-day month starting on a
     * Wednesday, cells 1–3 are blank, cell 4 is "1", cell 33 is "30" and cells 34–42 are blank. A
     * month starting on a Sunday therefore gets a fully blank first row.
     */
    private ArrayList<String> daysInMonthArray(LocalDate date)
    {
        ArrayList<String> daysInMonthArray = new ArrayList<>();
        YearMonth yearMonth = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            yearMonth = YearMonth.from(date);
        }


        int daysInMonth = yearMonth.lengthOfMonth();

        LocalDate firstOfMonth = selectedDate.withDayOfMonth(1);
        int dayOfWeek = firstOfMonth.getDayOfWeek().getValue();

        for(int i = 1; i <= 42; i++)
        {
            if(i <= dayOfWeek || i > daysInMonth + dayOfWeek)
            {
                daysInMonthArray.add("");
            }
            else
            {
                int dayOfMonth = i - dayOfWeek;
                daysInMonthArray.add(String.valueOf(dayOfMonth));
            }
        }
        return daysInMonthArray;
    }

    private String monthYearFromDate(LocalDate date)
    {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMMM yyyy");
        return date.format(formatter);
    }

    /**
     * LocalDate keeps the day of month where it exists and otherwise uses the month's last day:
     * the 31st moved into a 30-day month becomes the 30th.
     */
    public void previousMonthAction(View view)
    {
        selectedDate = selectedDate.minusMonths(1);
        setMonthView();
    }

    public void nextMonthAction(View view)
    {
        selectedDate = selectedDate.plusMonths(1);
        setMonthView();
    }

    @Override
    public void onItemClick(int position, String dayText)
    {

         // The card is shown first and hidden below when the tapped day has no record. Tapping an
         // empty cell leaves M1, Data and s as the previous tap left them.
         cardView =(CardView)findViewById(R.id.PendingRecordCard);
            cardView.setVisibility(View.VISIBLE);

        if (!dayText.isEmpty()) {
            int day = Integer.parseInt(dayText);
            LocalDate date = LocalDate.of(selectedDate.getYear(), selectedDate.getMonthValue(), day);
            M1 = "Selected Date " + dayText + " " + monthYearFromDate(selectedDate);
            if (eventMap.containsKey(date)) {
                String event = eventMap.get(date);
                Data=event;
            }
            TextView subject = (TextView) findViewById(R.id.subject);
            subject.setText(M1);
            s = String.format("*****%s", eventMap.containsKey(date));
            System.out.println(s);
        }

        if (s.equals("*****false")) {
            cardView.setVisibility(View.GONE);
        }

        // Data is parsed even when the tapped day has no record; it then still holds the previous
        // record or is empty. An empty or malformed string throws, and the catch leaves the views
        // unchanged.
        try {
            JSONObject jsonObj = new JSONObject(Data);

            TextView textViewd=(TextView)findViewById(R.id.textViewd);
            textViewd.setText(M1);

            // time and location were required when the entries were fetched; an entry without a
            // remark shows an empty one.
            Time.setText(jsonObj.getString("time"));
            Remark.setText(jsonObj.optString("remark"));

            TextView location=(TextView)findViewById(R.id.PrNumberEmiToday);
            location.setText(jsonObj.getString("location"));



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
