/*
 * Java serialization of one object per file, named by the caller, in a directory.
 */
package com.privevia.assemble.cache.serializable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerialStore {

    public static boolean exists(String dir, String name) {
        return new File(dir, name).exists();
    }

    public static boolean save(String dir, String name, Serializable object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when there is no such file or it does not hold a readable object.
     */
    public static Object read(String dir, String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
