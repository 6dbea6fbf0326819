/*
 * Shows a customer's uploaded documents in a RecyclerView, one row per CustomerOtherDocs item,
 * with the title, upload date, a thumbnail and an approval badge. onCreateViewHolder inflates
 * customer_other_docs_rcv, and the ViewHolder looks up its four views once. onBindViewHolder then
 * fills those views from the item at the given position. The list is kept by reference, so
 * getItemCount follows the caller's list.
 */
package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class customerOtherDocsAdapter extends RecyclerView.Adapter<customerOtherDocsAdapter.ViewHolder> {
    private List<CustomerOtherDocs> OtherDocumentListItems;
    public Context context;
    List<CustomerOtherDocs> newList;
    String sus = "";
    public customerOtherDocsAdapter(List<CustomerOtherDocs> listItems, Context context) {
        this.OtherDocumentListItems = listItems;
        this.context = context;
        newList = new ArrayList<>(listItems);


    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_other_docs_rcv, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CustomerOtherDocs listItem = OtherDocumentListItems.get(position);

        holder.DocsName.setText(listItem.getDocumentTitle());
        holder.Status.setText(listItem.getStatus());
        holder.UploadDate.setText(listItem.getDate());
        // The image URL is Login.Demo_Url_IMAGE_BASE + "/document/" + the file name. The
        // placeholder shows while loading and also when loading fails.
        Glide.with(context)
                .load( Login.Demo_Url_IMAGE_BASE+"/document/"+listItem.getDocumentImg())
                .error(R.drawable.userplaceholder)
                .placeholder(R.drawable.userplaceholder)
                .into(holder.imageView);
        // The status arrives as text, so only the exact string "true" counts as approved, and a
        // null status throws here. Both branches set the text, background and colour, so a
        // recycled row never keeps the previous row's badge.
        if (listItem.getStatus().equals("true")){
            holder.Status.setText("✓ Approved");
            holder.Status.setBackgroundResource(R.drawable.success_background_colour);
            holder.Status.setTextColor(context.getResources().getColor(R.color.Green));
        }
        // Any other status is shown as rejected
        else {
            holder.Status.setText("✘  Rejected ");
            holder.Status.setBackgroundResource(R.drawable.reject_backfround_color);
            holder.Status.setTextColor(context.getResources().getColor(R.color.red));
        }







    }

    @Override
    public int getItemCount() {
        return OtherDocumentListItems.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated, so binds reuse them without
     * searching the layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView DocsName;
        public ImageView imageView;
        public TextView UploadDate;
        public TextView Status;



        public ViewHolder(View itemView) {
            super(itemView);
            DocsName = (TextView) itemView.findViewById(R.id.DrisvingLiasdasdccencesdc);
            imageView = itemView.findViewById(R.id.CoApplicanAadharFront);
            UploadDate = (TextView) itemView.findViewById(R.id.CoAadharCHOOSE);
            Status = (TextView) itemView.findViewById(R.id.PanStatus);



        }
    }



}
