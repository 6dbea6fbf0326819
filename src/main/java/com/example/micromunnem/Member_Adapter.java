/*
 * Feeds a RecyclerView with member rows built from a list of Member_Modal items, one row per item.
 * onCreateViewHolder wires the row click once per holder. onBindViewHolder fills every field, sets
 * the dial and photo-enlarge listeners, and scans Login.AllPermissionArray to set the adapter-wide
 * memberperview flag that the row click reads later. Dates is another adapter-wide field:
 * picformateChange writes it and the bind step reads it straight after, so the two steps must stay
 * in that order within a single bind.
 */
package com.example.micromunnem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class Member_Adapter extends RecyclerView.Adapter<Member_Adapter.ViewHolder>{
    /**
     * Backing list read by position when binding and clicking. The adapter keeps the caller's list
     * object itself, so changes the caller makes show up on the next bind or item count.
     */
    private List<Member_Modal> MemberlistItems;
    public Context context;
    String staus="";
    String Dates="";
    /**
     * Starts as the text "null", not a null reference. It becomes "member-view" during a bind once
     * that permission is found, and nothing in this class sets it back.
     */
    String memberperview = "null";

    public Member_Adapter(List<Member_Modal> listItems, Context context) {
        this. MemberlistItems = listItems;
        this.context = context;
        // Copy taken once at construction, a separate ArrayList from MemberlistItems that holds
        // the same items.
        newList = new ArrayList<>(listItems);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.member_rcv, parent, false);

        final ViewHolder viewHolder = new ViewHolder(v);
        // Attached once per holder rather than on every bind, so the item must be looked up from
        // the holder's position at the moment of the click.
        viewHolder. view_container.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Read when the row is clicked, not when the holder was made. A row opens full
                // member data only if some bind has already found the member-view permission;
                // otherwise the tap opens MainActivity.
                if(memberperview.equals("member-view")){
                    Intent i = new Intent(context, memberfulldata.class);
                    // getAdapterPosition gives the row's current position, which stays right after
                    // items move, unlike a position captured when the listener was built. The id
                    // and member status reach memberfulldata as the extras "id" and "status".
                    i.putExtra("id",MemberlistItems.get(viewHolder.getAdapterPosition()).getMemdataId());
                    i.putExtra("status",MemberlistItems.get(viewHolder.getAdapterPosition()).getMember());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when the adapter's
                    // context is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                else {
                    Intent i = new Intent(context, MainActivity.class);
                    i. addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            }
        });


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final  Member_Modal listItem =  MemberlistItems.get(position);
        holder.textViewId.setText(listItem.getId());
        // Name and age are joined with spaced parentheses, so a member aged 30 shows as "<name>(
        // 30 )".
        holder. textViewName.setText(listItem.getEmployee_name()+"( "+listItem.getEmployee_age()+" )");
        holder.textViewSalary.setText(listItem.getEmployee_salary());
        // This text and the callnow area both open the dialer with whatever text this view holds
        // at click time. ACTION_DIAL only fills in the number and leaves placing the call to the
        // user.
        holder. textViewSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = holder.textViewSalary.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        });
        holder. callnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = holder.textViewSalary.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        });
        holder. textViewAge.setText(listItem.getEmployee_age());
        holder.AllMember.setText( listItem.getMember());
        holder. SpouseName.setText(listItem.getSname());
        holder.City.setText(listItem.getCityName());
        String D =listItem.getCreateDate();
        // Leaves its result in the Dates field, which the DATE text reads further down in this
        // bind.
        picformateChange(D);
        // Shown as branch name followed by the branch code in parentheses, for example
        // "Main(B01)".
        holder. BranchName.setText(listItem.getBranchName()+"("+listItem.getBcode()+")");

        // Photo URL is the image base, then the member id, then "/photo/", then the file name. The
        // placeholder drawable shows while loading and also replaces a failed load.
        Glide.with(context)
                .load(Login.Demo_Url_IMAGE_BASE+listItem.getMemId()+"/photo/"+listItem.getImage())
                .error(R.drawable.userplaceholder)
                .placeholder(R.drawable.userplaceholder)
                .into( holder.Pimage);

        holder.MemberId.setText(listItem.getMemId());
        holder.MemDataId.setText(listItem.getMemdataId());
        holder.LoginStatus.setText(listItem.getLoginStatus());
        // The "active" case (any letter case) shows the green icon; other statuses restore the
        // layout's original icon.
        if (listItem.getLoginStatus().equalsIgnoreCase("active")){
            holder.lgIcon.setImageResource(R.drawable.activegreen);
        } else {
            holder.lgIcon.setImageDrawable(holder.lgIconDefault);
        }


        // Show the member photo enlarged in a dialog
        holder.  Pimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog is built from the clicked view's root context, and the enlarged image
                // uses the same URL and fallback drawables as the row photo.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                LayoutInflater layoutInflater = LayoutInflater.from(view.getRootView().getContext());
                View dialogView = layoutInflater.inflate(R.layout.dpshow, null);
                ImageView dialog_profile_image = (ImageView) dialogView.findViewById(R.id.boximage);
                Glide.with(context)
                        .load(Login.Demo_Url_IMAGE_BASE+listItem.getMemId()+"/photo/"+listItem.getImage())
                        .error(R.drawable.userplaceholder)
                        .placeholder(R.drawable.userplaceholder)
                        .into(dialog_profile_image);

                builder.setView(dialogView);
                builder.setCancelable(true);
                builder.show();
            }
        });

        String status=listItem.getMember();
        // Comparison ignores case and the label is rewritten in lower case, so "VERIFIED" shows as
        // green "verified" and "reject" shows in red. Every other value, including empty text,
        // shows orange "Pending".
        if (status.equalsIgnoreCase("verified")){
                holder.AllMember.setText("verified");
                holder.AllMember.setTextColor(Color.parseColor("#32CD32"));

        } else if (status. equalsIgnoreCase("reject")){
            holder.AllMember.setText("reject");
            holder.AllMember.setTextColor(Color.parseColor("#FF0000"));

        }else {
            holder.AllMember.setText("Pending");
            holder.AllMember.setTextColor(Color.parseColor("#FFFF9800"));
        }
        // Result of picformateChange above, which is empty text when the date could not be parsed.
        holder.  DATE.setText(Dates);

        // For Get member-view Show Or Not
        for (int i=0; i<Login.AllPermissionArray.length(); i++)
        {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("member-view")){
                memberperview = "member-view";
            }
        }

        // AgentName Null
        Log.i("FadeMove", "AgentName"+listItem.getAgentName());
        // An empty agent name shows the literal text "Null" rather than a blank.
        if(listItem.getAgentname().equals("")){
            holder.Agen.setText("Null");
        }
        else {
            holder.Agen.setText(listItem.getAgentName());
        }

        /*cibilScore*/
        if (listItem.getCibilScore() != null && !listItem.getCibilScore().equals("null")){
            holder.cibilScore.setVisibility(View.VISIBLE);
            holder.cibilScore.setText("Cibil Score - "+listItem.getCibilScore()+"/900");
        } else {
            holder.cibilScore.setVisibility(View.GONE);
            holder.cibilScore.setText("");
        }




    }

/* date formate change function */
    private void picformateChange(String d){
        // Cleared first so that a failed parse leaves empty text rather than the previous row's
        // date.
        Dates="";
        // Reads "yyyy-MM-dd HH:mm:ss" and writes "dd-MM-yyyy h:mm a": day and year swap ends, and
        // a 24-hour time such as 14:05 becomes 2:05 followed by the default locale's PM marker.
        SimpleDateFormat input_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat output_format = new SimpleDateFormat("dd-MM-yyyy h:mm a");
        Date oneWayTripDate;
        try {
            // Text that does not match the input pattern throws ParseException, which is caught
            // below, so Dates stays empty.
            oneWayTripDate = input_format.parse(d);
            String NewDate =   output_format.format(oneWayTripDate);
            Dates=NewDate;

        }
        catch (ParseException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return MemberlistItems.size();
    }

    List<Member_Modal> newList;
    /**
     * Looks up each row's views once, so binds reuse them instead of searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        public TextView textViewId,Agen,cibilScore;
        public TextView textViewName;
        public TextView textViewAge;
        public TextView textViewSalary;
        public TextView  DATE;
        public TextView  AllMember;
        public TextView BranchName;
        public TextView B_Code;
        public TextView SpouseName;
        public TextView MemberId;
        public TextView MemDataId;
        public TextView City;
        public TextView LoginStatus;
        public ImageView icon,Pimage;
        public ImageView lgIcon;
        Drawable lgIconDefault;
        LinearLayout view_container;
        public ConstraintLayout callnow;


        public ViewHolder(View itemView) {

            super(itemView);

            lgIcon = (ImageView) itemView.findViewById(R.id.sdvf);
            // Saved before any bind changes the icon, so the bind's else branch can restore the
            // layout's own drawable on a recycled row.
            lgIconDefault = lgIcon.getDrawable();

            icon = (ImageView) itemView.findViewById(R.id.iiid);
            this. view_container=(LinearLayout) itemView.findViewById(R.id.container);
            this.textViewId = (TextView) itemView.findViewById(R.id.loanid);
            this.textViewName = (TextView) itemView.findViewById(R.id.Mname);
            this.textViewSalary = (TextView) itemView.findViewById(R.id.EMino);
            this.textViewAge = (TextView) itemView.findViewById(R.id.EmiDATE);
            this. AllMember = (TextView) itemView.findViewById(R.id.Status);
            this.   SpouseName= (TextView) itemView.findViewById(R.id.sname);
            this. Agen= (TextView) itemView.findViewById(R.id.AgentName);
            this.City = (TextView) itemView.findViewById(R.id.cityname);
            this. DATE  = (TextView) itemView.findViewById(R.id.date);
            this.cibilScore  = (TextView) itemView.findViewById(R.id.cibilScore);
            this. BranchName= (TextView) itemView.findViewById(R.id.branchh);
            this.B_Code = (TextView) itemView.findViewById(R.id.bcode);
            // Uses the same id as icon, so icon and Pimage refer to one ImageView.
            this. Pimage = (ImageView) itemView.findViewById(R.id.iiid);
            this.MemberId = (TextView) itemView.findViewById(R.id.memberid);
            this.MemDataId = (TextView) itemView.findViewById(R.id.memberiddata);
            this.LoginStatus = (TextView) itemView.findViewById(R.id.sdf);
            this. callnow = (ConstraintLayout) itemView.findViewById(R.id.callnow);

        }
    }


}
