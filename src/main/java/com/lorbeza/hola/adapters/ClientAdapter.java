/*
 * Shows clients as rows of name and description in a RecyclerView and opens EntryActivity for the
 * tapped client. The rows come from the public displayedClients list, which MainActivity also
 * reads to save the rows and assigns to restore them. Ranging results replace its contents through
 * processRegion. Every change calls notifyDataSetChanged, so the whole list is rebound.
 */
package com.lorbeza.hola.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbeza.hola.R;
import com.lorbeza.hola.activities.EntryActivity;
import com.lorbeza.hola.services.models.Cliente;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClientAdapter extends RecyclerView.Adapter<ClientViewHolder> {

    public List<Cliente> displayedClients;

    /**
     * A null argument becomes an empty list, so displayedClients is not null after construction.
     */
    public ClientAdapter(List<Cliente> clienteList) {
        this.displayedClients = clienteList;
        if (clienteList == null) {
            this.displayedClients = new ArrayList<>();
        }
    }

    /**
     * The list is cleared and refilled in place. Passing displayedClients itself as list would
     * leave it empty, because it is cleared first.
     */
    public void processRegion(String uuid, List<Cliente> list) {
        removeAll();
        for(final Cliente client : list)
        {
            displayedClients.add(client);
        }
        notifyDataSetChanged();
    }

    public void removeRegion(String uuid) {
        for (Iterator<Cliente> iterator = displayedClients.iterator(); iterator.hasNext(); ) {
            Cliente currentClient = iterator.next();
            // Only the stored UUID is upper-cased, so uuid must already be in upper case to match.
            if (currentClient.getUuid().toUpperCase().equals(uuid)) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    public void removeAll() {
        displayedClients.clear();
        notifyDataSetChanged();
    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.places_list_row, parent, false);
        return new ClientViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ClientViewHolder holder, int position) {
        final Cliente client = displayedClients.get(position);

        holder.titleText.setText(client.getNombre());
        holder.subtitleText.setText(client.getDescripcion());

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent clientIntent = new Intent(holder.itemView.getContext(), EntryActivity.class);
                // EntryActivity receives the client's id under the key "client".
                clientIntent.putExtra("client", client.getClienteId());
                holder.itemView.getContext().startActivity(clientIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return displayedClients.size();
    }
}
