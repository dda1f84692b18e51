/*
 * Plugs fastjson into Retrofit: it holds parser and serializer settings and passes them into a new
 * response or request converter each time Retrofit asks for one. Parsing starts from fastjson's
 * global ParserConfig and default parser features; the serializer settings start null, which the
 * request converter treats as fastjson's defaults. The setters return the factory for chaining,
 * and a setting only reaches converters created after it is set.
 */
package com.nortatec.app.commonapp.http.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory {

    private ParserConfig parserConfig = ParserConfig.getGlobalInstance();
    private int parserFeature = JSON.DEFAULT_PARSER_FEATURE;
    /**
     * Left null unless setFeatures is called; the response converter then substitutes an empty
     * array.
     */
    private Feature[] features;
    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;


    private FastJsonConverterFactory() {
    }

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Never returns null, so this factory claims every response type, and Retrofit does not
        // consult factories added after it for response bodies.
        return new FastJsonResponseBodyConverter<>(type, parserConfig, parserFeature, features);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Likewise accepts any type for body parameters; the type is ignored because fastjson
        // serializes from the runtime value.
        return new FastJsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }

    public ParserConfig getParserConfig() {
        return parserConfig;
    }

    /**
     * 设置 ParserConfig
     *
     * @param parserConfig
     * @return FastJsonConverterFactory
     */
    public FastJsonConverterFactory setParserConfig(ParserConfig parserConfig) {
        this.parserConfig = parserConfig;
        return this;
    }

    public int getParserFeature() {
        return parserFeature;
    }

    /**
     * 设置 ParserFeature
     *
     * @param parserFeature
     * @return FastJsonConverterFactory
     */
    public FastJsonConverterFactory setParserFeature(int parserFeature) {
        this.parserFeature = parserFeature;
        return this;
    }

    public Feature[] getFeatures() {
        return features;
    }

    /**
     * 设置 Feature
     *
     * @param features
     * @return FastJsonConverterFactory
     */
    public FastJsonConverterFactory setFeatures(Feature[] features) {
        // The array is stored as given, not copied, so later changes to it show up in converters
        // that hold it.
        this.features = features;
        return this;
    }

    public SerializeConfig getSerializeConfig() {
        return serializeConfig;
    }

    /**
     * 设置 SerializeConfig
     *
     * @param serializeConfig
     * @return FastJsonConverterFactory
     */
    public FastJsonConverterFactory setSerializeConfig(SerializeConfig serializeConfig) {
        this.serializeConfig = serializeConfig;
        return this;
    }

    public SerializerFeature[] getSerializerFeatures() {
        return serializerFeatures;
    }

    /**
     * 设置 SerializerFeatures
     *
     * @param serializerFeatures
     * @return FastJsonConverterFactory
     */
    public FastJsonConverterFactory setSerializerFeatures(SerializerFeature[] serializerFeatures) {
        this.serializerFeatures = serializerFeatures;
        return this;
    }
}
