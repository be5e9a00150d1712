/*
 * Holds one shared instance of each converter that reads the whole response body as a string and
 * turns it into a String or a boxed scalar; the factory c hands these out by type.
 */
package retrofit2.y.b;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class b {
    private b() {
    }

    static final class a implements Converter<ResponseBody, Boolean> {
        static final b.a a = new b.a();

        a() {
        }

        @Override
        public Boolean convert(ResponseBody responseBody) throws IOException {
            // Boolean.valueOf never throws: only "true", in any letter case, gives TRUE, while "1"
            // or "yes" give FALSE.
            return Boolean.valueOf(responseBody.string());
        }
    }

    static final class b_2 implements Converter<ResponseBody, Byte> {
        static final b_2 a = new b_2();

        b_2() {
        }

        @Override
        public Byte convert(ResponseBody responseBody) throws IOException {
            // Byte.valueOf accepts only decimal text in -128..127 with no surrounding whitespace;
            // "200", or "5" followed by a newline, throws NumberFormatException.
            return Byte.valueOf(responseBody.string());
        }
    }

    static final class c implements Converter<ResponseBody, Character> {
        static final c a = new c();

        c() {
        }

        @Override
        public Character convert(ResponseBody responseBody) throws IOException {
            String string = responseBody.string();
            // Exactly one char is required: an empty body or "ab" is reported as length 0 or 2 in
            // the IOException.
            if (string.length() == 1) {
                return Character.valueOf(string.charAt(0));
            }
            throw new IOException("Expected body of length 1 for Character conversion but was " + string.length());
        }
    }

    static final class d implements Converter<ResponseBody, Double> {
        static final d a = new d();

        d() {
        }

        @Override
        public Double convert(ResponseBody responseBody) throws IOException {
            // Double.valueOf ignores leading and trailing whitespace, unlike the integer
            // converters, and also accepts forms such as "1e3" or "NaN".
            return Double.valueOf(responseBody.string());
        }
    }

    static final class e implements Converter<ResponseBody, Float> {
        static final e a = new e();

        e() {
        }

        @Override
        public Float convert(ResponseBody responseBody) throws IOException {
            return Float.valueOf(responseBody.string());
        }
    }

    static final class f implements Converter<ResponseBody, Integer> {
        static final f a = new f();

        f() {
        }

        @Override
        public Integer convert(ResponseBody responseBody) throws IOException {
            // Values outside the int range, such as "2147483648", throw NumberFormatException
            // rather than wrapping.
            return Integer.valueOf(responseBody.string());
        }
    }

    static final class g implements Converter<ResponseBody, Long> {
        static final g a = new g();

        g() {
        }

        @Override
        public Long convert(ResponseBody responseBody) throws IOException {
            return Long.valueOf(responseBody.string());
        }
    }

    static final class h implements Converter<ResponseBody, Short> {
        static final h a = new h();

        h() {
        }

        @Override
        public Short convert(ResponseBody responseBody) throws IOException {
            // The Short range is -32768..32767, so "40000" fails.
            return Short.valueOf(responseBody.string());
        }
    }

    static final class i implements Converter<ResponseBody, String> {
        static final i a = new i();

        i() {
        }

        @Override
        public String convert(ResponseBody responseBody) throws IOException {
            // string() reads the entire body into memory and closes it, as it does for every
            // converter here.
            return responseBody.string();
        }
    }
}
