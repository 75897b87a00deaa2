/*
 * Writes one Serializable object to a named file in the app's private files folder and reads it
 * back. deserialize expects a file written by serialize under the same name. Each stream is closed
 * by try-with-resources even when writing or reading fails.
 */
package nz.co.meldavia.android.util;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of objects to and from files in the application's private files folder.
 */
public final class JSASerializationUtil {

    private JSASerializationUtil() {
    }

    public static void serialize(Serializable object, Context context, String fileName) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        }
    }

    public static Object deserialize(Context context, String fileName) throws IOException, ClassNotFoundException {
        // A missing file fails here with FileNotFoundException; the result must be cast by the
        // caller.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        }
    }
}
