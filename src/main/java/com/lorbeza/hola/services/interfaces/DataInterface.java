/*
 * Declares one GET endpoint, resolved against RestClient's base URL, whose body Gson parses into a
 * DataLoadResponse.
 */
package com.lorbeza.hola.services.interfaces;

import com.lorbeza.hola.services.models.DataLoadResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface DataInterface {
    @GET("obtenerDataClientes.php")
    Call<DataLoadResponse> LoadData();
}
