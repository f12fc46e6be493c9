/*
 * Shows one entry of one client as a list of its contents, with text-to-speech once the device
 * confirms voice data. onCreate finds the views and starts the voice-data check. onResume looks up
 * the client and entry named by the intent extras in the saved places data, fills the header and
 * attaches a ContentAdapter. The check's result either hands the adapter a Speaker or sends the
 * user to install voice data, and onDestroy releases the adapter.
 */
package com.lorbeza.hola.activities;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorbeza.hola.R;
import com.lorbeza.hola.adapters.ContentAdapter;
import com.lorbeza.hola.helpers.SettingsHelper;
import com.lorbeza.hola.helpers.Speaker;
import com.lorbeza.hola.services.models.Cliente;
import com.lorbeza.hola.services.models.DataLoadResponse;
import com.lorbeza.hola.services.models.Entrada;

public class ContentActivity extends HolaActivity {

    private TextView titleText;
    private TextView subtitleText;
    private RecyclerView contentList;
    private ContentAdapter adapter;

    private Cliente selectedClient;
    private Entrada selectedEntry;
    private DataLoadResponse loadedData;

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 123 is the request code that checkTTS passes, so only that check's result is handled
        // here.
        if (requestCode == 123)
        {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // There is no list to read aloud when the entry is not in the data.
                if (adapter != null) adapter.setSpeaker(new Speaker(this));
            }
            else
            {
                Intent installVoice = new Intent();
                installVoice.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                startActivity(installVoice);
            }
        }
    }

    /**
     * Asks the speech engine whether its voice data is installed; the answer comes back through
     * onActivityResult.
     */
    public void checkTTS()
    {
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
        startActivityForResult(checkTTSIntent, 123);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        titleText = (TextView) findViewById(R.id.place_title);
        subtitleText = (TextView) findViewById(R.id.place_subtitle);
        contentList = (RecyclerView) findViewById(R.id.contentList);

        checkTTS();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the lookup once per activity instance; later resumes, such as returning from the
        // voice-data check, keep the existing views and adapter.
        if(loadedData == null){

            loadedData = SettingsHelper.GetVariable("PLACES_RESPONSE", DataLoadResponse.class);

            String client = getIntent().getStringExtra("client");
            String entry = getIntent().getStringExtra("entry");

            // The break only leaves the entry loop, so the client search continues through the
            // remaining clients.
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

            // With no matching entry the labels stay empty, and because loadedData is already set,
            // later resumes do not retry.
            if(selectedEntry == null){
                return;
            }

            // LLENAR LA INFORMACION EN LOS LABELS
            titleText.setText(selectedEntry.getTitulo());
            subtitleText.setText(selectedClient.getNombre());

            contentList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            contentList.setItemAnimator(new DefaultItemAnimator());

            if(adapter == null){
                adapter = new ContentAdapter(selectedEntry.getContenidos(), this);
                contentList.setAdapter(adapter);
            }

            // Logged once per instance, with the entry id taken from the intent.
            Bundle params = new Bundle();
            params.putString("entrada_id", entry);
            logEvent("entrada_leida", params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // adapter is null if no entry was found.
        if(adapter != null) adapter.release();
    }

    /**
     * Click handler taking the clicked view; it acts like pressing the back button.
     */
    public void back(View view){
        super.onBackPressed();
    }
}
