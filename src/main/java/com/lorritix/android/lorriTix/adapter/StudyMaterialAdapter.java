/*
 * Shows study-material rows in a RecyclerView with two row layouts, chosen per item by its
 * is_header flag. getItemViewType picks the type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it. The adapter reads the caller's list directly, so the caller must
 * notify it after changing that list.
 */
package com.lorritix.android.lorriTix.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorritix.android.lorriTix.R;
import com.lorritix.android.lorriTix.models.StudyMaterialHandler;

import java.util.List;

/**
 * Lists the study material: a row whose is_header is 1 is a section heading; tapping any other
 * row that has a link opens it.
 */
public class StudyMaterialAdapter extends RecyclerView.Adapter<StudyMaterialAdapter.ViewHolder> {
    Context context;
    List<StudyMaterialHandler> materialList;

    public StudyMaterialAdapter(Context context, List<StudyMaterialHandler> materialList) {
        this.context = context;
        this.materialList = materialList;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a heading and 0 is anything else, so is_header 2 still gives 0.
        return materialList.get(position).getIs_header() == 1 ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts need a view with the id name, since every row sets it.
        int layout = viewType == 1 ? R.layout.header : R.layout.row_study_material;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StudyMaterialHandler item = materialList.get(position);
        holder.name.setText(item.getMaterial_name());
        // Headings show only the name and get no dates, status or click, so those views may be
        // absent from the header layout.
        if (item.getIs_header() == 1) {
            return;
        }
        // Shown as "start - end".
        holder.dates.setText(item.getStart_date() + " - " + item.getEnd_date());
        holder.status.setText(item.getStaus());
        // Setting null for a row without a link also clears a listener that the recycled view kept
        // from an earlier row.
        holder.itemView.setOnClickListener(item.getMaterial_link().isEmpty() ? null : v ->
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getMaterial_link()))));
    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    /**
     * findViewById gives null for views a layout lacks; dates and status are only touched for
     * non-heading rows.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, dates, status;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            dates = itemView.findViewById(R.id.dates);
            status = itemView.findViewById(R.id.status);
        }
    }
}
