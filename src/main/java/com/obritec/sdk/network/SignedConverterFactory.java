/*
 * Serializes every request object into a signed form-urlencoded body and parses every response as
 * JSON with the supplied Gson. The object's public fields are sorted by name; each value kept is
 * URL-encoded into a name=value pair and also appended, after the access code, to the string
 * signed with the merchant secure key. The signature is appended as a final secure_hash parameter.
 * Response bodies are read fully into a string, closed, and handed to the Gson adapter for the
 * declared return type.
 */
package com.obritec.sdk.network;

import android.net.Uri;

import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.util.DebugFlags;
import com.obritec.sdk.util.InputValidator;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

class SignedConverterFactory extends Converter.Factory {

    private final Gson gson;

    private SignedConverterFactory(Gson gson) {
        this.gson = gson;
    }

    static SignedConverterFactory create(Gson gson) {
        return new SignedConverterFactory(gson);
    }

    // Builds a form body from the public fields sorted by name and appends a secure_hash over their values
    private static <T> String buildSignedParams(T body) {
        // signed starts with the access code, so the hash covers it even though it never appears
        // in the form.
        StringBuilder raw = new StringBuilder();
        StringBuilder signed = new StringBuilder(BplusSdk.getAccessCode());

        // getFields also returns inherited public fields; the fixed-size list from Arrays.asList
        // can still be sorted in place.
        List<Field> fields = Arrays.asList(body.getClass().getFields());
        Collections.sort(fields, new FieldNameComparator());

        for (Field field : fields) {
            if (field.getName().equals("serialVersionUID")) {
                continue;
            }
            String value = "";
            try {
                // A null field becomes the text "null"; a failed read leaves the value as "".
                value = String.valueOf(field.get(body));
            } catch (IllegalAccessException e) {
                if (DebugFlags.DEBUG) {
                    e.printStackTrace();
                }
            }
            // Values are added to both builders or neither, keeping form and hash in step.
            // Example: amount=5 with note skipped gives raw "amount=5&" and signed accessCode+"5".
            if (!InputValidator.isEmpty(value)) {
                raw.append(field.getName()).append('=').append(Uri.encode(value)).append('&');
                signed.append(value);
            }
        }

        // If signing fails the hash stays "", and the body is still sent with an empty
        // secure_hash.
        String hash = "";
        try {
            hash = InputValidator.sign(signed.toString(), BplusSdk.getMerchantSecureKey());
        } catch (SignatureException e) {
            if (DebugFlags.DEBUG) {
                e.printStackTrace();
            }
        }

        // The hash is appended without URL encoding, unlike the field values.
        return raw.append("secure_hash").append('=').append(hash).toString();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Every @Body type gets the same form converter; the type argument is not used.
        return new FormRequestConverter<Object>(type);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is for the full declared type, such as Rep<Account>, so the envelope and
        // data parse together.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseConverter<>(adapter);
    }

    class FormRequestConverter<T> implements Converter<T, RequestBody> {

        FormRequestConverter(Type type) {
        }

        @Override
        public RequestBody convert(T object) {
            String form = buildSignedParams(object);
            return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form);
        }

    }

    class ResponseConverter<T> implements Converter<ResponseBody, T> {

        private final TypeAdapter<T> adapter;

        ResponseConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            Reader reader = value.charStream();
            try {
                StringBuilder builder = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    builder.append((char) c);
                }
                String content = builder.toString();
                return adapter.fromJson(content);
            } finally {
                value.close();
            }
        }

    }

    private static class FieldNameComparator implements Comparator<Field> {

        @Override
        public int compare(Field f1, Field f2) {
            // Plain String ordering is case-sensitive, so "Zeta" sorts before "alpha"; this order
            // decides both the form order and the signed string.
            return f1.getName().compareTo(f2.getName());
        }

    }

}
