/*
 * Shows one entry of a client as a web page. onResume looks up the client and entry named by the
 * intent extras in the saved places data, fills the header, and loads the URL held in the first
 * content item into the WebView.
 */
package com.lorbeza.hola.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbeza.hola.R;
import com.lorbeza.hola.helpers.SettingsHelper;
import com.lorbeza.hola.services.models.Cliente;
import com.lorbeza.hola.services.models.DataLoadResponse;
import com.lorbeza.hola.services.models.Entrada;

public class ContentBrowserActivity extends HolaActivity {

    private TextView titleText;
    private TextView subtitleText;
    private WebView webView;

    private Cliente selectedClient;
    private Entrada selectedEntry;
    private DataLoadResponse loadedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_browser);

        titleText = (TextView) findViewById(R.id.place_title);
        subtitleText = (TextView) findViewById(R.id.place_subtitle);

        webView = (WebView) findViewById(R.id.webView);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The lookup and page load run on every resume, so the page reloads each time the activity
        // returns to the front.
        loadedData = SettingsHelper.GetVariable("PLACES_RESPONSE", DataLoadResponse.class);

        String client = getIntent().getStringExtra("client");
        String entry = getIntent().getStringExtra("entry");

        for(Cliente clienteItem: loadedData.getClientes()){
            if(clienteItem.getClienteId().equals(client)){
                selectedClient = clienteItem;

                for(Entrada entryItem: clienteItem.getEntradas()){
                    if(entryItem.getEntradaId().equals(entry)){
                        selectedEntry = entryItem;
                        break;
                    }
                }
            }
        }

        // Without a match the header stays blank and nothing is loaded.
        if(selectedEntry == null){
            return;
        }

        // LLENAR LA INFORMACION EN LOS LABELS
        titleText.setText(selectedEntry.getTitulo());
        subtitleText.setText(selectedClient.getNombre());

        // Busca la información de contenido
        String contentUrl = selectedEntry.getContenidos().get(0).getValor();

        // Set before loadUrl so that scripts run on the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(contentUrl);
    }

    public void back(View view){
        super.onBackPressed();
    }
}
