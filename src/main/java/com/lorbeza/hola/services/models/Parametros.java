/*
 * Gson model of two size values, alto and ancho, read by their JSON keys and exposed through
 * getters only.
 */
package com.lorbeza.hola.services.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a photo content's size, both values as integer strings.
 */
public class Parametros {

    @SerializedName("alto")
    @Expose
    private String alto;

    @SerializedName("ancho")
    @Expose
    private String ancho;

    public String getAlto() {
        return alto;
    }

    public String getAncho() {
        return ancho;
    }

}
