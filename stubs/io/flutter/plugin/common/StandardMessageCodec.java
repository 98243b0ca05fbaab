// Stand-in for the Flutter engine embedding (io.flutter, not on Maven Central; the engine is native).
// A binary codec for the values channels carry: null, Boolean, Integer, Long, Double, String,
// byte[], int[], long[], double[], List and Map (nested freely). Each value is a type byte
// followed by its data; the layout is this stand-in's own, as no Dart side reads it here.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 6, STRING = 7,
            BYTE_ARRAY = 8, INT_ARRAY = 9, LONG_ARRAY = 10, DOUBLE_ARRAY = 11, LIST = 12, MAP = 13;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeValue(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.size());
        buffer.put(bytes.toByteArray());
        return buffer;
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        message.rewind();
        Object value = readValue(message);
        if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return value;
    }

    /**
     * Numbers and lengths go out big-endian, with a fixed four-byte length before each string,
     * array, list and map. Flutter's codec writes in the platform's byte order, uses a one-,
     * three- or five-byte size, and pads before doubles and typed arrays, so it can't read these
     * bytes, nor can this codec read Flutter's.
     */
    protected void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.writeByte(INT);
            out.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof CharSequence) {
            byte[] utf8 = value.toString().getBytes(StandardCharsets.UTF_8);
            out.writeByte(STRING);
            out.writeInt(utf8.length);
            out.write(utf8);
        } else if (value instanceof byte[]) {
            out.writeByte(BYTE_ARRAY);
            out.writeInt(((byte[]) value).length);
            out.write((byte[]) value);
        } else if (value instanceof int[]) {
            out.writeByte(INT_ARRAY);
            out.writeInt(((int[]) value).length);
            for (int v : (int[]) value) out.writeInt(v);
        } else if (value instanceof long[]) {
            out.writeByte(LONG_ARRAY);
            out.writeInt(((long[]) value).length);
            for (long v : (long[]) value) out.writeLong(v);
        } else if (value instanceof double[]) {
            out.writeByte(DOUBLE_ARRAY);
            out.writeInt(((double[]) value).length);
            for (double v : (double[]) value) out.writeDouble(v);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.writeByte(LIST);
            out.writeInt(list.size());
            for (Object o : list) writeValue(out, o);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.writeByte(MAP);
            out.writeInt(map.size());
            for (Map.Entry<?, ?> e : map.entrySet()) {
                writeValue(out, e.getKey());
                writeValue(out, e.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        byte type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case DOUBLE:
                return buffer.getDouble();
            case STRING: {
                byte[] utf8 = new byte[buffer.getInt()];
                buffer.get(utf8);
                return new String(utf8, StandardCharsets.UTF_8);
            }
            case BYTE_ARRAY: {
                byte[] bytes = new byte[buffer.getInt()];
                buffer.get(bytes);
                return bytes;
            }
            case INT_ARRAY: {
                int[] array = new int[buffer.getInt()];
                for (int i = 0; i < array.length; i++) array[i] = buffer.getInt();
                return array;
            }
            case LONG_ARRAY: {
                long[] array = new long[buffer.getInt()];
                for (int i = 0; i < array.length; i++) array[i] = buffer.getLong();
                return array;
            }
            case DOUBLE_ARRAY: {
                double[] array = new double[buffer.getInt()];
                for (int i = 0; i < array.length; i++) array[i] = buffer.getDouble();
                return array;
            }
            case LIST: {
                int size = buffer.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(buffer));
                return list;
            }
            case MAP: {
                int size = buffer.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
