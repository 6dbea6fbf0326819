/*
 * Lists investors in a RecyclerView. Each row is filled from the investor's nested user record
 * (name, mobile, email) plus its city and status. Glide loads the profile photo from a URL built
 * from the user id and the photo file name. Tapping the row reports the investor and its position
 * to the OnInvestorClickListener given at construction. Tapping the photo opens a cancelable
 * dialog that shows the same image larger.
 */
package com.example.micromunnem;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class InvestorAdapter extends RecyclerView.Adapter<InvestorAdapter.ViewHolder> {

    private Context context;
    private List<InvestorModel> investorList;
    /**
     * May be null; the row click checks it before calling.
     */
    private OnInvestorClickListener listener;

    public interface OnInvestorClickListener {
        void onInvestorClick(InvestorModel investor, int position);
    }

    public InvestorAdapter(Context context, List<InvestorModel> investorList, OnInvestorClickListener listener) {
        this.context = context;
        this.investorList = investorList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_investor, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InvestorModel model = investorList.get(position);
        // getUser() must be non-null here, since it is dereferenced three times with no check.
        holder.tvName.setText(model.getUser().getName());
        holder.tvMobile.setText(model.getUser().getMobile());
        holder.tvEmail.setText(model.getUser().getEmail());
        holder.tvCity.setText(model.getCity());
        holder.tvStatus.setText(model.getStatus());
        // ✅ Click Listener on Entire Row
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is the index this row was bound with, captured by the lambda at
                // bind time.
                listener.onInvestorClick(model, position);
            }
        });
        // With base B, user id 42 and photo "p.jpg", the URL is B + "investor/42/photo/p.jpg". The
        // placeholder shows while the image loads.
        Glide.with(context)
                .load(Login.Demo_Url_IMAGE_BASE + "investor/" +
                        model.getUser_id() + "/photo/" + model.getPhoto())
                .placeholder(R.drawable.userplaceholder)
                .into(holder.userImage);


        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder and inflater take the root view's context. The layout is inflated
                // with no parent because setView places it inside the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                View dialogView = LayoutInflater.from(v.getRootView().getContext()).inflate(R.layout.dpshow, null);

                ImageView dialog_profile_image = dialogView.findViewById(R.id.boximage);

                //Image
                Glide.with(context)
                        .load(Login.Demo_Url_IMAGE_BASE + "investor/" +
                                model.getUser_id() + "/photo/" + model.getPhoto())
                        .error(R.drawable.userplaceholder)
                        .placeholder(R.drawable.userplaceholder)
                        .into(dialog_profile_image);

                builder.setView(dialogView);
                builder.setCancelable(true);
                // Each tap creates and shows a new dialog. setCancelable(true) lets the back key
                // dismiss it.
                builder.show();


            }
        });
    }


    @Override
    public int getItemCount() {
        return investorList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvMobile, tvEmail, tvCity, tvStatus;
        ImageView userImage;


        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.Mname);
            tvMobile = v.findViewById(R.id.EMino);
            tvEmail = v.findViewById(R.id.loanid);
            tvCity = v.findViewById(R.id.cityname);
            tvStatus = v.findViewById(R.id.Status);
            // tvEmail and userImage are bound to the layout ids loanid and iiid, so those layout
            // ids must stay in step with this lookup.
            userImage=v.findViewById(R.id.iiid);
        }
    }

}
