/*
 * Top-level Gson model of the data load: the client list plus the regions and their notification
 * texts. HolaStart reads it back from the saved PLACES_RESPONSE setting.
 */
package com.lorbeza.hola.services.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the whole data load: the clients and the notification regions.
 */
public class DataLoadResponse {

    @SerializedName("clientes")
    @Expose
    private List<Cliente> clientes;

    @SerializedName("regiones")
    @Expose
    private List<Region> regiones;

    public List<Cliente> getClientes() {
        return clientes;
    }

    public List<Region> getRegiones() {
        return regiones;
    }

}
