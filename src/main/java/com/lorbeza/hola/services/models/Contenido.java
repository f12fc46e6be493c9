/*
 * Gson model for one content item: snake_case JSON keys map to camelCase fields, scalars including
 * the order arrive as strings, and a nested Parametros object comes with them. RestClient's Gson
 * is built without excludeFieldsWithoutExposeAnnotation, so fields parse whether or not they carry
 * @Expose.
 */
package com.lorbeza.hola.services.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Contenido {

    @SerializedName("entrada_contenido_id")
    @Expose
    private String entradaContenidoId;

    @SerializedName("tipo_contenido_id")
    @Expose
    private String tipoContenidoId;

    @SerializedName("valor")
    @Expose
    private String valor;

    /**
     * Held as text, so sorting on it directly puts "10" before "9"; it must be parsed to a number
     * to order items correctly.
     */
    @SerializedName("orden")
    @Expose
    private String orden;

    /**
     * Left null when the JSON has no parametros key, so callers must check before reading it.
     */
    @SerializedName("parametros")
    @Expose
    private Parametros parametros;

    public String getEntradaContenidoId() {
        return entradaContenidoId;
    }

    public void setEntradaContenidoId(String entradaContenidoId) {
        this.entradaContenidoId = entradaContenidoId;
    }

    public String getTipoContenidoId() {
        return tipoContenidoId;
    }

    public void setTipoContenidoId(String tipoContenidoId) {
        this.tipoContenidoId = tipoContenidoId;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public Parametros getParametros() {
        return parametros;
    }

    public void setParametros(Parametros parametros) {
        this.parametros = parametros;
    }

}
