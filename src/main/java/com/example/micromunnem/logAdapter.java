/*
 * Shows activity-log entries in a RecyclerView, one log_record_rcv row per log_record_model.
 * onCreateViewHolder inflates the row, finds its views once in a ViewHolder and attaches a click
 * listener to the row container, and onBindViewHolder then fills the method, time, user, subject
 * and IP text. Tapping a row toggles between a collapsed state showing the one-line Subject and an
 * expanded section, animated by an AutoTransition. The expanded state lives only in view
 * visibility and onBindViewHolder never resets it, so a recycled row keeps whatever state it had
 * when shown for another position.
 */
package com.example.micromunnem;

import android.content.Context;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class logAdapter extends RecyclerView.Adapter<logAdapter.ViewHolder>{

    public Context context;
    private List<log_record_model> loRecordList;

    public logAdapter(List<log_record_model> listItems, Context context) {
        this.loRecordList = listItems;
        this.context = context;
        NewloRecordList= new ArrayList<>(listItems);
    }

    List<log_record_model> NewloRecordList;


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        log_record_model listItem = loRecordList.get(position);
        // Two spaces pad each side of the method text, so "GET" shows as "  GET  ".
        holder.Method.setText("  "+listItem.getMethod()+"  ");
        holder.CreateAt.setText(listItem.getCreateAT());
        holder.User.setText(listItem.getUser());
        // The same subject string fills both Subject, the collapsed line, and Subjects, inside the
        // expandable section, so whichever one is visible shows it.
        holder.Subject.setText(listItem.getSubject());
        holder.Subjects.setText(listItem.getSubject());
        holder.Ip.setText(listItem.getIP());
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.log_record_rcv, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        // The listener is set once per ViewHolder, not on each bind, and acts only on that
        // holder's own views, so it stays correct after the holder is rebound to another position.
        viewHolder.Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GONE means collapsed: expand the section and hide the short subject; otherwise
                // collapse it and show the short subject again. beginDelayedTransition runs before
                // each visibility change so the transition can record the starting layout.
                if (viewHolder.expandableLayout.getVisibility() == View.GONE)
                {
                    TransitionManager.beginDelayedTransition(viewHolder.Container, new AutoTransition());
                    viewHolder.expandableLayout.setVisibility(View.VISIBLE);
                    viewHolder.Subject.setVisibility(View.GONE);
                }
                else {
                    TransitionManager.beginDelayedTransition(viewHolder.Container, new AutoTransition());
                    viewHolder.expandableLayout.setVisibility(View.GONE);
                    viewHolder.Subject.setVisibility(View.VISIBLE);                }
            }
        });
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return loRecordList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Method ;
        public TextView CreateAt;
        public TextView User;
        public TextView Subject ;
        public TextView Subjects ;
        public TextView Ip;
        public ConstraintLayout expandableLayout;
        public LinearLayout Container;

        public ViewHolder(View itemView) {
            super(itemView);
            Method = (TextView) itemView.findViewById(R.id.method);
            CreateAt = (TextView) itemView.findViewById(R.id.create_at);
            User = (TextView) itemView.findViewById(R.id.UserName);
            Subject = (TextView) itemView.findViewById(R.id.Subject);
            Subjects = (TextView) itemView.findViewById(R.id.Subjects);
            Ip = (TextView) itemView.findViewById(R.id.ip);
            expandableLayout = itemView.findViewById(R.id.expandableView);
            Container = itemView.findViewById(R.id.container);
        }
    }
}
