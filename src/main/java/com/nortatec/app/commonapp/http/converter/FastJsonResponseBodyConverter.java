/*
 * Parses a response body into the Retrofit method's declared type with fastjson, using the parser
 * settings taken from the factory.
 */
package com.nortatec.app.commonapp.http.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final Feature[] EMPTY_FEATURES = new Feature[0];
    private Type type;
    private ParserConfig parserConfig;
    private int parserFeature;
    private Feature[] features;

    FastJsonResponseBodyConverter(Type type, ParserConfig parserConfig, int parserFeature, Feature... features) {
        this.type = type;
        this.parserConfig = parserConfig;
        this.parserFeature = parserFeature;
        this.features = features;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // Reads the whole body into one string before parsing, and passes EMPTY_FEATURES when
            // no features were set.
            return JSON.parseObject(value.string(), type, parserConfig, parserFeature, features != null ? features : EMPTY_FEATURES);
        } finally {
            // Closes the body even when reading or parsing throws, which releases the connection.
            value.close();
        }
    }
}
