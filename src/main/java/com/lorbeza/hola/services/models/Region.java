/*
 * Gson model of a region keyed by beacon uuid, with the title and body of its notification. All
 * three fields are strings with getters only.
 */
package com.lorbeza.hola.services.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a beacon region and the notification shown on entering it.
 */
public class Region {

    /**
     * HolaApplicationTest expects a beacon whose uuid is in lower case to match this value as
     * well.
     */
    @SerializedName("uuid")
    @Expose
    private String uuid;

    @SerializedName("notificacion_titulo")
    @Expose
    private String notificacionTitulo;

    @SerializedName("notificacion_contenido")
    @Expose
    private String notificacionContenido;

    public String getUuid() {
        return uuid;
    }

    public String getNotificacionTitulo() {
        return notificacionTitulo;
    }

    public String getNotificacionContenido() {
        return notificacionContenido;
    }

}
