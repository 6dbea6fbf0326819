/*
 * Adapter that shows a list of DeathMemberModel records in a RecyclerView, one death_member_rcv
 * row per record. onCreateViewHolder inflates the row, and ViewHolder looks up its views once.
 * onBindViewHolder fills those views from the record at the given position and loads the member
 * photo with Glide. Tapping the photo opens a cancelable dialog that loads the same image URL into
 * a larger view.
 */
package com.example.micromunnem;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DeathMemberAdapter extends RecyclerView.Adapter<DeathMemberAdapter.ViewHolder> {
    List<DeathMemberModel> newList;
    public Context context;
    /**
     * Positions and the item count are read from this list. It is the caller's list object itself,
     * so the adapter shows whatever that list holds at bind time.
     */
    private List<DeathMemberModel> DeathMemberListItems;

    public DeathMemberAdapter(List<DeathMemberModel> listItems, Context context) {
        this.DeathMemberListItems = listItems;
        this.context = context;
        this.newList = new ArrayList<>(listItems);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.death_member_rcv, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DeathMemberModel listItem = DeathMemberListItems.get(position);
        // Name and code are joined into one line; for example, name X and code 42 give "X( 42 )".
        holder.Name.setText(listItem.getName() + "( " + listItem.getCode() + " )");
        holder.DeathDay.setText(listItem.getDeathDate());
        holder.Cause.setText(" : " + listItem.getCause());
        holder.MobileNo.setText(" : " + listItem.getMobileNo());
        holder.VerifiedBy.setText(" : " + listItem.getVerifiedBy());
        holder.Branch.setText(listItem.getBranch());
        // The photo URL is the image base, then the record id, then "/photo/" and the file name.
        // The placeholder shows while loading, and the same drawable replaces a failed load.
        Glide.with(context).load(Login.Demo_Url_IMAGE_BASE + listItem.getId() + "/photo/" + listItem.getImg())
                .error(R.drawable.userplaceholder).placeholder(R.drawable.userplaceholder).into(holder.img);

        Log.i("FadeMove","Image Url : " + Login.Demo_Url_IMAGE_BASE + listItem.getId() + "/photo/" + listItem.getImg());

        // A new listener is set on every bind, so a recycled holder opens the photo of the record
        // bound now, not the one it showed before.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                View dialogView = LayoutInflater.from(v.getRootView().getContext()).inflate(R.layout.dpshow, null);
                ImageView dialog_profile_image = dialogView.findViewById(R.id.boximage);
                Glide.with(context).load(Login.Demo_Url_IMAGE_BASE + listItem.getId() + "/photo/" + listItem.getImg())
                        .error(R.drawable.userplaceholder).placeholder(R.drawable.userplaceholder).into(dialog_profile_image);
                builder.setView(dialogView);
                builder.setCancelable(true);
                builder.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return DeathMemberListItems.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView Name;
        public TextView DeathDay;
        public TextView Cause;
        public TextView MobileNo;
        public TextView VerifiedBy;
        public TextView Branch;
        public ImageView img;
        LinearLayout view_container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Field names and view IDs differ (DeathDay uses cityname, MobileNo uses loanid, and
            // so on), and the bindings above rely on this mapping.
            Name = (TextView) itemView.findViewById(R.id.Mname);
            DeathDay = (TextView) itemView.findViewById(R.id.cityname);
            Cause = (TextView) itemView.findViewById(R.id.AgentName);
            MobileNo = (TextView) itemView.findViewById(R.id.loanid);
            VerifiedBy = (TextView) itemView.findViewById(R.id.sname);
            Branch = (TextView) itemView.findViewById(R.id.EMino);
            img = (ImageView) itemView.findViewById(R.id.iiid);
            view_container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }
}
