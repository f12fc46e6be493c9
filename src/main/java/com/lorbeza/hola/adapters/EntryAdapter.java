/*
 * Lists a client's entries as RecyclerView rows and starts a screen for the entry that is tapped.
 * The adapter works on its own list, copied from the client when it is built. addItem, remove and
 * removeAll change only that list and then send the matching notify call. Each bound row gets a
 * click listener that picks the target activity from the type of the entry's first content, and
 * passes the client and entry ids as string extras.
 */
package com.lorbeza.hola.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbeza.hola.ContentType;
import com.lorbeza.hola.R;
import com.lorbeza.hola.activities.ContentActivity;
import com.lorbeza.hola.activities.ContentBrowserActivity;
import com.lorbeza.hola.activities.EntryActivity;
import com.lorbeza.hola.services.models.Cliente;
import com.lorbeza.hola.services.models.Entrada;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a client's entry titles. Tapping a row opens ContentActivity for that entry, or
 * ContentBrowserActivity when its first content is a URL.
 */
public class EntryAdapter extends RecyclerView.Adapter<ClientViewHolder> {

    /**
     * A copy of the client's entries, so rows can be removed without dropping them from the client.
     */
    public List<Entrada> entradaList;
    private Cliente cliente;
    private EntryActivity context;

    public EntryAdapter(Cliente cliente, EntryActivity context) {
        this.cliente = cliente;
        this.context = context;
        this.entradaList = new ArrayList<>(cliente.getEntradas());
    }

    public void addItem(Entrada entrada) {
        entradaList.add(entrada);
        // The new row is appended, so its position is the last index after the add. For example, 3
        // rows become 4 and position 3 is announced.
        notifyItemInserted(entradaList.size() - 1);
    }

    public void remove(Entrada entrada) {
        // indexOf matches with equals, which Entrada does not override. The same instance that the
        // list holds must therefore be passed in.
        int position = entradaList.indexOf(entrada);
        entradaList.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll() {
        entradaList.clear();
        // Nothing is left to announce by position, so the whole data set is reported changed.
        notifyDataSetChanged();
    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.places_list_row, parent, false);
        return new ClientViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ClientViewHolder holder, int position) {
        // The final local ties the listener made below to this binding's entry. When the holder is
        // rebound for another position, it gets a new listener.
        final Entrada entrada = entradaList.get(position);

        holder.titleText.setText(entrada.getTitulo());

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The type id arrives as a string and is parsed to an int before it is compared
                // with ContentType.URL. Only the first content decides, so an entry whose first
                // content is a URL opens the browser even if its later contents are of other
                // types.
                Class<?> screen = Integer.parseInt(entrada.getContenidos().get(0).getTipoContenidoId()) == ContentType.URL
                        ? ContentBrowserActivity.class : ContentActivity.class;
                Intent entryIntent = new Intent(context, screen);
                // Both ids travel as strings; the tests read them back with getStringExtra, for
                // example client "1" and entry "11".
                entryIntent.putExtra("client", cliente.getClienteId());
                entryIntent.putExtra("entry", entrada.getEntradaId());
                context.startActivity(entryIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entradaList.size();
    }
}
