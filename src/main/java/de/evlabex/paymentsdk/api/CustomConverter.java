/*
 * Splits Retrofit body conversion between two factories: request bodies go to one and response
 * bodies to the other, so a service can write one format and read another. ElasticApiFactory uses
 * it to write SimpleXML requests and read Gson responses.
 */
package de.evlabex.paymentsdk.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomConverter extends Converter.Factory {

    private Converter.Factory responseFactory;
    private Converter.Factory requestFactory;

    private CustomConverter(Converter.Factory responseFactory, Converter.Factory requestFactory) {
        this.responseFactory = responseFactory;
        this.requestFactory = requestFactory;
    }

    public static CustomConverter create(Converter.Factory responseFactory, Converter.Factory requestFactory) {
        return new CustomConverter(responseFactory, requestFactory);
    }

    /**
     * Whatever the delegate returns is passed on unchanged, including null, which Retrofit treats
     * as this factory declining the type.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return responseFactory.responseBodyConverter(type, annotations, retrofit);
    }

}
