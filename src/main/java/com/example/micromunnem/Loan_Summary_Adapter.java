/*
 * Binds Loan_Summary_Records to loan_summary_rcv rows, filling four text views from the record's
 * id, code, emiNo (after a rupee sign) and alias, plus a status with a matching icon and colour.
 * Tapping a row opens memberloanfullshow with the record's USERid, and tapping the name opens
 * memberfulldata with its MemProfileId. When Login.AllPermissionArray grants
 * member-penalty-create, each row shows a task button. Its popup offers apply, update or remove
 * penalty and hands the chosen record to the TaskActionListener given at construction, so the
 * hosting screen performs the change.
 */
package com.example.micromunnem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Loan_Summary_Adapter extends RecyclerView.Adapter<Loan_Summary_Adapter.ViewHolder> {
    private List<Loan_Summary_Records> listItems;
    public Context context;
    /**
     * Set to "member-penalty-create" the first time any bind finds that permission and not reset
     * afterwards, so the value persists for all later binds.
     */
    String MemberPenaltyRemoveApply = "null";
    String staus = "";
    /**
     * Copy taken at construction; later changes to the caller's list or a filterList swap do not
     * appear in it.
     */
    List<Loan_Summary_Records> newList;

    // Interface instance
    private TaskActionListener taskActionListener;

    public Loan_Summary_Adapter(List<Loan_Summary_Records> listItems, Context context, TaskActionListener listener) {
        this.listItems = listItems;
        this.context = context;
        this.taskActionListener = listener;
        this.newList = new ArrayList<>(listItems);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loan_summary_rcv, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Registered once per inflated row rather than on each bind, so recycling a holder does
        // not recreate this listener.
        viewHolder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so the record currently bound to this holder
                // is used even after items move.
                String UID = listItems.get(viewHolder.getAdapterPosition()).getUSERid();
                Intent i = new Intent(context, memberloanfullshow.class);
                i.putExtra("id", UID);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context requires this flag.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Loan_Summary_Records listItem = listItems.get(position);

        Log.i("FadeMove","Loan TopUp Status === "+listItem.getTopup_id());
        // The top-up label shows for any topup_id other than the exact text "null"; an empty
        // string still shows it.
        if(!"null".equals(listItem.getTopup_id())){
            holder.LoanTopupStatus.setVisibility(View.VISIBLE);
        } else {
            holder.LoanTopupStatus.setVisibility(View.GONE);
        }

        holder.textViewId.setText(listItem.getId());
        holder.textViewName.setText(listItem.getEmployee_name());
        holder.textViewSalary.setText("\u20B9  " + listItem.getEmployee_salary());
        holder.textViewAge.setText(listItem.getEmployee_age());
        holder.AllMember.setText(listItem.getMember());


        // Replaced on every bind; it also reads the position at click time to choose the record.
        holder.textViewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, memberfulldata.class);
                i.putExtra("id", listItems.get(holder.getAdapterPosition()).getMemProfileId());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });

        // The text from getMember picks the icon and colour case-insensitively, so "COMPLETE"
        // matches complete. Overdue keeps its own text with the pending icon. Any unmatched value,
        // including an empty string, is relabelled "Pending".
        String status = listItem.getMember();
        if (status.equalsIgnoreCase("Sattlement")) {
            holder.icon.setImageResource(R.drawable.settlement);
            holder.AllMember.setTextColor(Color.parseColor("#FF7D7D"));
        } else if (status.equalsIgnoreCase("processing")) {
            holder.icon.setImageResource(R.drawable.process);
            holder.AllMember.setTextColor(Color.parseColor("#7debff"));

        } else if (status.equalsIgnoreCase("complete")) {
            holder.icon.setImageResource(R.drawable.compelete);
            holder.AllMember.setTextColor(Color.parseColor("#5eac24"));
        } else if (status.equalsIgnoreCase("overdue")) {
            holder.icon.setImageResource(R.drawable.pending);
            holder.AllMember.setTextColor(Color.parseColor("#FF9200"));
        } else {
            holder.AllMember.setText("Pending");
            holder.icon.setImageResource(R.drawable.pending);
            holder.AllMember.setTextColor(Color.parseColor("#FF9200"));
        }

        // Permissions are rescanned on every bind, once per visible row.
        for (int x = 0; x < Login.AllPermissionArray.length(); x++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(x);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("member-penalty-create")) {
                MemberPenaltyRemoveApply = "member-penalty-create";
            }
        }

        if (MemberPenaltyRemoveApply.equals("member-penalty-create")) {
            holder.btnTask.setVisibility(View.VISIBLE);
        } else {
            holder.btnTask.setVisibility(View.GONE);
        }



        // The lambda captures this bind's listItem, and the menu is rebuilt on each click, so the
        // labels follow that record's penalty_scheme_id.
        holder.btnTask.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(context, holder.btnTask);

            String penaltySchemeId = listItem.getPenalty_scheme_id();
            // A scheme counts as absent when it is null, empty or the text "null". For example,
            // "5" gives Update Penalty plus Remove Penalty, while "null" gives only Apply Penalty.
            String applyPenaltyLabel = (penaltySchemeId == null || penaltySchemeId.isEmpty() || penaltySchemeId.equals("null")) ? "Apply Penalty" : "Update Penalty";

            popupMenu.getMenu().add(applyPenaltyLabel);

            if (penaltySchemeId != null && !penaltySchemeId.isEmpty() && !penaltySchemeId.equals("null")) {
                popupMenu.getMenu().add("Remove Penalty");
            }

            popupMenu.setOnMenuItemClickListener(item -> {
                String title = item.getTitle().toString();
                // Dispatch compares titles with the labels added above, so renaming a label means
                // changing both places.
                if (title.equals("Apply Penalty") || title.equals("Update Penalty")) {
                    taskActionListener.onApplyPenalty(listItem);
                } else if (title.equals("Remove Penalty")) {
                    taskActionListener.onRemovePenalty(listItem);
                }
                return true;
            });
            popupMenu.show();
        });
    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void filterList(List<Loan_Summary_Records> filterList) {
        // Replaces the list reference itself rather than copying it, then redraws every row.
        listItems = filterList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewId;
        public TextView textViewName;
        public TextView textViewAge;
        public TextView textViewSalary;
        public TextView AllMember, LoanTopupStatus;
        public ImageView icon;
        LinearLayout view_container;

        public TextView btnTask;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iiid);
            view_container = itemView.findViewById(R.id.container);
            textViewId = itemView.findViewById(R.id.loanid);
            textViewName = itemView.findViewById(R.id.Mname);
            textViewSalary = itemView.findViewById(R.id.EMino);
            textViewAge = itemView.findViewById(R.id.EmiDATE);
            AllMember = itemView.findViewById(R.id.Status);
            LoanTopupStatus = itemView.findViewById(R.id.textVizxccew4);
            btnTask = itemView.findViewById(R.id.btnTask);
        }
    }
}
