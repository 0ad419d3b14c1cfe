package net.solvetra.jiaba.retrofit;

import com.google.gson.Gson;

import net.solvetra.jiaba.constants.APIConstants;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit services. The API base is APIConstants.apiServer() and the upload base
 * APIConstants.API_BASE_URL_UPLOAD; the system properties "jiaba.api.server" and
 * "jiaba.upload.server", read on each call, replace them when set.
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass) {
        return create(serviceClass, System.getProperty("jiaba.api.server", APIConstants.apiServer()));
    }

    public static <S> S createUploadService(Class<S> serviceClass) {
        return create(serviceClass, System.getProperty("jiaba.upload.server", APIConstants.API_BASE_URL_UPLOAD));
    }

    private static <S> S create(Class<S> serviceClass, String endpoint) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(new GsonConverter(new Gson()))
                .build();
        return adapter.create(serviceClass);
    }
}
