package com.zenvidex.dhbplugin.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 类描述：把可序列化对象转成文本（Java 序列化 + Base64）以便存入偏好设置，及反向还原
 */
public class DataUtil {

    /**
     * The object and everything it references must be Serializable, or writeObject throws
     * NotSerializableException. NO_WRAP keeps the text on one line.
     */
    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Reading needs the same classes with a compatible serialVersionUID. Otherwise it throws
     * ClassNotFoundException or InvalidClassException.
     */
    public static Object deserialize(String data) throws IOException, ClassNotFoundException {
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        }
    }
}
