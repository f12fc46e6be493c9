/*
 * Gson model of one entry. Every scalar is a string and the contents are a list of Contenido. The
 * fields have getters only, so an entry is read-only after parsing.
 */
package com.lorbeza.hola.services.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one entry of a place; minor is the beacon that shows it.
 */
public class Entrada {

    @SerializedName("entrada_id")
    @Expose
    private String entradaId;

    @SerializedName("titulo")
    @Expose
    private String titulo;

    /**
     * EntryAdapter reads only the first element's type to choose a screen, so the order of this
     * list matters.
     */
    @SerializedName("contenidos")
    @Expose
    private List<Contenido> contenidos;

    /**
     * Kept as the raw string from the JSON; a reader must interpret it before using it as a flag.
     */
    @SerializedName("forzar_vista")
    @Expose
    private String forzarVista;

    @SerializedName("siempre_visible")
    @Expose
    private String siempreVisible;

    @SerializedName("minor")
    @Expose
    private String minor;

    public String getEntradaId() {
        return entradaId;
    }

    public String getTitulo() {
        return titulo;
    }

    public List<Contenido> getContenidos() {
        return contenidos;
    }

    public String getForzarVista() {
        return forzarVista;
    }

    public String getSiempreVisible() {
        return siempreVisible;
    }

    public String getMinor() {
        return minor;
    }

}
