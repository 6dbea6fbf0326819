/*
 * Binds a list of loan-history entries into scrollable cards. Each card shows the member's
 * details, a reformatted creation date, an underlined application number read from a JSON string,
 * and a photo loaded by Glide. onCreateViewHolder attaches the click listeners once per card, and
 * they look up the current entry by adapter position when tapped. Tapping the card opens
 * LoanHistoryFullDetails with the entry's fields as extras, tapping the application number opens
 * memberloanfullshow with the loan id, and tapping the photo shows it larger in a dialog. Date
 * formatting hands its result back through the Dates field, so picformateChange must run before
 * Dates is read.
 */
package com.example.micromunnem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanHistoryAdapter extends RecyclerView.Adapter<LoanHistoryAdapter.ViewHolder> {

    public Context context;
    /**
     * A separate copy of the list, taken in the constructor. The displayed rows and the item count
     * come from LoanHistoryList, so later changes to one list do not appear in the other.
     */
    List<LoanHistoryModel> NewLoanHistoryList;
    private List<LoanHistoryModel> LoanHistoryList;
    /**
     * Output slot written by picformateChange. It keeps its last successful value, so a row whose
     * date cannot be parsed shows the date from the previous bind.
     */
    String Dates = "";
    String LoanID = "";


    public LoanHistoryAdapter(List<LoanHistoryModel> listItems, Context context) {
        this.LoanHistoryList = listItems;
        this.context = context;

        this.NewLoanHistoryList = new ArrayList<>(listItems);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final LoanHistoryModel listItem = LoanHistoryList.get(position);
        holder.MeName.setText(listItem.getMemsName());
        holder.MemCode.setText(listItem.getMemsCode());
        holder.Title.setText(listItem.getTitle());
        holder.RelationType.setText(listItem.getRelationTitle());
        holder.Method.setText(listItem.getMethod());
        holder.Branch.setText(listItem.getBranch());
        holder.CreateDate.setText(listItem.getCreateDate());

        // The raw date written just above is replaced by the reformatted value that this call
        // leaves in Dates.
        String Date = listItem.getCreateDate();
        picformateChange(Date);
        holder.CreateDate.setText(Dates);

        // The literal text "null" marks an entry without an application. Any other value is parsed
        // as JSON text and its applicationNo is shown; on a parse failure the exception is only
        // printed and the view keeps whatever text it already had.
        if (listItem.getApplication().equals("null")) {

            holder.Application.setText("Null");
        } else {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(listItem.getApplication());
                holder.Application.setText(jsonObj.getString("applicationNo"));
                String Ss = jsonObj.getString("applicationNo");
                SpannableString spannableString = new SpannableString(Ss);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                // The underline spans the whole number, from index 0 to its length, and this
                // spannable replaces the plain text set two lines above.
                spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.Application.setText(spannableString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The photo URL joins the image base, the user id, "/photo/" and the file name; for user
        // id 7 and file a.jpg it ends in "7/photo/a.jpg". The placeholder shows while loading and
        // stays if loading fails.
        Glide.with(context).load(Login.Demo_Url_IMAGE_BASE + listItem.getUserId() + "/photo/" + listItem.getImage()).error(R.drawable.userplaceholder).placeholder(R.drawable.userplaceholder).into(holder.IMG);
        holder.IMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses the root view's context and its own inflated layout, and it
                // loads the same URL again into the enlarged image. Because it is cancelable, back
                // or an outside tap closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());

                LayoutInflater layoutInflater = LayoutInflater.from(v.getRootView().getContext());
                View dialogView = layoutInflater.inflate(R.layout.dpshow, null);
                ImageView dialog_profile_image = (ImageView) dialogView.findViewById(R.id.boximage);
                Glide.with(context).load(Login.Demo_Url_IMAGE_BASE + listItem.getUserId() + "/photo/" + listItem.getImage()).error(R.drawable.userplaceholder).placeholder(R.drawable.userplaceholder).into(dialog_profile_image);
                builder.setView(dialogView);
                builder.setCancelable(true);
                builder.show();
            }

        });

    }
    private void picformateChange(String date) {
        // The input pattern carries the time to the second; the output keeps only day, month and
        // year in reversed order, so the time part is dropped.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        Date oneWayTripDate = null;  // parse input
        try {
            oneWayTripDate = input.parse(date);
            String NewDate = output.format(oneWayTripDate);
            Dates = NewDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loan_history_rcv_xml, parent, false);

        final ViewHolder viewHolder = new ViewHolder(v);
        // The entry is read through getAdapterPosition at click time rather than at creation, so
        // the listener follows whatever entry the recycled holder currently shows.
        viewHolder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String UID = LoanHistoryList.get(viewHolder.getAdapterPosition()).getMemLoanId();
                String MemName = LoanHistoryList.get(viewHolder.getAdapterPosition()).getMemsName();
                String Title = LoanHistoryList.get(viewHolder.getAdapterPosition()).getTitle();
                String RelationType = LoanHistoryList.get(viewHolder.getAdapterPosition()).getRelationTitle();
                String CreateDate = LoanHistoryList.get(viewHolder.getAdapterPosition()).getCreateDate();
                String Branch = LoanHistoryList.get(viewHolder.getAdapterPosition()).getBranch();
                String Method = LoanHistoryList.get(viewHolder.getAdapterPosition()).getMethod();
                String Application = LoanHistoryList.get(viewHolder.getAdapterPosition()).getApplication();

                Intent i = new Intent(context, LoanHistoryFullDetails.class);
                i.putExtra("id", UID);
                i.putExtra("MemName", MemName);
                i.putExtra("Title", Title);
                i.putExtra("RelationType", RelationType);
                i.putExtra("CreateDate", CreateDate);
                i.putExtra("Branch", Branch);
                i.putExtra("Method", Method);
                i.putExtra("Application", Application);
                // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an
                // Activity, and Android requires this flag when starting an activity from such a
                // context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });


        viewHolder.Application.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is empty only if nothing was ever set. Entries without an application
                // show "Null", which passes this check and moves on to the loan id test.
                if (viewHolder.Application.getText().toString().equals("")) {

                    Toast.makeText(context, "Sorry ", Toast.LENGTH_SHORT).show();
                } else {

                    String UID = LoanHistoryList.get(viewHolder.getAdapterPosition()).getMemLoanId();
                    // A loan id equal to the text "null" stops navigation with a toast; any other
                    // id is passed on as the "id" extra.
                    if(UID.equals("null")){
                        Toast.makeText(context, "Sorry ", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent i = new Intent(context, memberloanfullshow.class);
                        i.putExtra("id", UID);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                }


            }
        });


        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return LoanHistoryList.size();
    }

    /**
     * Holds the card's views, looked up once so that binding avoids repeated findViewById calls.
     * view_container is the card whose tap opens the detail screen.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView MeName;
        public TextView MemCode;
        public TextView Method;
        public TextView Application;
        public TextView Title;
        public TextView RelationType;
        public TextView Branch;
        public TextView CreateDate;
        public ImageView IMG;
        CardView view_container;

        public ViewHolder(View itemView) {
            super(itemView);
            MeName = (TextView) itemView.findViewById(R.id.Mname);
            view_container = (CardView) itemView.findViewById(R.id.container);
            MemCode = (TextView) itemView.findViewById(R.id.alice);
            Application = (TextView) itemView.findViewById(R.id.Contact1);
            Method = (TextView) itemView.findViewById(R.id.EMino);
            RelationType = (TextView) itemView.findViewById(R.id.lld1s);
            Title = (TextView) itemView.findViewById(R.id.cstatus);
            Branch = (TextView) itemView.findViewById(R.id.receivdby);
            CreateDate = (TextView) itemView.findViewById(R.id.paydate);
            IMG = (ImageView) itemView.findViewById(R.id.iiid);
        }

    }

}
