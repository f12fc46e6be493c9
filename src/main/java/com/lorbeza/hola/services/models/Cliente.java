/*
 * Gson model of a client as the data load delivers it. Every scalar is a string read from its
 * snake_case JSON key, and the entries are nested Entrada objects. Only entradas has a setter; the
 * other fields are read-only once parsed.
 */
package com.lorbeza.hola.services.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one place, with the beacon uuid and major that identify it.
 */
public class Cliente {

    @SerializedName("cliente_id")
    @Expose
    private String clienteId;

    @SerializedName("nombre")
    @Expose
    private String nombre;

    @SerializedName("descripcion")
    @Expose
    private String descripcion;

    @SerializedName("logo")
    @Expose
    private String logo;

    @SerializedName("uuid")
    @Expose
    private String uuid;

    /**
     * Kept as a string; HolaStart builds a ranged beacon from this value and the uuid.
     */
    @SerializedName("major")
    @Expose
    private String major;

    @SerializedName("entradas")
    @Expose
    private List<Entrada> entradas;

    /**
     * A string id, which EntryAdapter passes on as the "client" extra.
     */
    public String getClienteId() {
        return clienteId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getLogo() {
        return logo;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMajor() {
        return major;
    }

    public List<Entrada> getEntradas() {
        return entradas;
    }

    /**
     * Replaces the list reference itself. An EntryAdapter copies the list when it is built, so an
     * adapter made earlier keeps its old rows.
     */
    public void setEntradas(List<Entrada> entradas) {
        this.entradas = entradas;
    }

}
