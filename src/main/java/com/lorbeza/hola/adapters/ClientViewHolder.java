/*
 * Holds a places_list_row's title and subtitle views, found once when the row is inflated, so
 * ClientAdapter only sets their text on each bind.
 */
package com.lorbeza.hola.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorbeza.hola.R;

public class ClientViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;

    public ClientViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.place_title);
        subtitleText = (TextView) itemView.findViewById(R.id.place_subtitle);
    }
}
