package com.lordemex.common.virt;

import android.os.Build;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reaches into non-public fields and methods of the platform's dex class loading through
 * reflection.
 */
public class FrameworkHack {

    private static final String TAG = "FrameworkHack";

    private FrameworkHack() {
        // Utility classes should not have public constructor.
    }

    /**
     * Appends the files in the input {@code list} to the end of the {@code dexElements} of the
     * {@code pathList} in the {@code pathClassLoader}.
     *
     * @param list                  The list of files to append.
     * @param pathClassLoader       The classloader.
     * @param virtualFolder         The folder passed on to {@code makeDexElements}.
     * @throws Exception            if the reflective access fails.
     */
    public static void appendDexList(ArrayList<File> list, PathClassLoader pathClassLoader, File virtualFolder) throws Exception {
        final String baseDexClassLoaderClassName = "dalvik.system.BaseDexClassLoader";
        final String dexPathListFieldName = "pathList";
        final String dexElementsListFieldName = "dexElements";
        final String dexElementClassName = "dalvik.system.DexPathList$Element";

        // Retrieve the list of dex files.
        Field dexPathListField = Class.forName(baseDexClassLoaderClassName).getDeclaredField(dexPathListFieldName);
        // Non-public fields must be made accessible before get and set work.
        dexPathListField.setAccessible(true);
        Object dexPathList = dexPathListField.get(pathClassLoader);

        // Retrieve the list of dex elements.
        Class dexPathListClazz = dexPathList.getClass();
        Field dexElementsListField = dexPathListClazz.getDeclaredField(dexElementsListFieldName);
        dexElementsListField.setAccessible(true);
        Object dexElements = dexElementsListField.get(dexPathList);
        int originalLength = Array.getLength(dexElements);

        // Prepare a new list of DexElement's
        Class dexElementsClazz = Class.forName(dexElementClassName);
        int addElementsSize = list.size();
        // The array cannot grow, so a larger copy is built. For example, 3 existing elements plus
        // 2 files give 5 slots, and the new entries go at indexes 3 and 4.
        Object newDexElements = Array.newInstance(dexElementsClazz, originalLength + addElementsSize);

        // Fill the new list with the contents of the original list.
        System.arraycopy(dexElements, 0, newDexElements, 0, originalLength);

        // Fill the remaining space in the list with the Elements in the input list.
        // makeDexElements has a different signature from API 19 on, so prepare for this via
        // the updateNumber variable
        int updateNumber = Build.VERSION.SDK_INT >= 19 ? 1 : 0;
        Method makeDexElements;
        if (updateNumber != 0) {
            // invoke is called with a null receiver, so the method found here must be static.
            makeDexElements = dexPathListClazz.getDeclaredMethod("makeDexElements", ArrayList.class, File.class,
                    ArrayList.class);
        } else {
            makeDexElements = dexPathListClazz.getDeclaredMethod("makeDexElements", ArrayList.class, File.class);
        }
        makeDexElements.setAccessible(true);

        // Invoke the makeDexElements method. A list collecting load errors is passed as the 3rd parameter on API 19+.
        ArrayList<IOException> suppressedExceptions = new ArrayList<>();
        Object elements = (updateNumber != 0) ? makeDexElements.invoke(null, list, virtualFolder,
                suppressedExceptions) : makeDexElements.invoke(null,
                list, virtualFolder);
        for (IOException e : suppressedExceptions) {
            Utils.logD(TAG, "Failed to load dex element: " + e);
        }

        // Fill the array with the list.
        int loadedSize = Array.getLength(elements);
        for (int i = 0; i < loadedSize; ++i) {
            Array.set(newDexElements, originalLength + i, Array.get(elements, i));
        }
        newDexElements = Arrays.copyOf((Object[]) newDexElements, originalLength + loadedSize);

        // Stores the combined array back into the field of the live path list, so the class loader
        // sees the appended files.
        Utils.forceSet(dexPathList, dexElementsListField, newDexElements);
    }

    /**
     * Logs the backing file of each element with its index.
     */
    private static void debugDexElements(Object dexElements) throws Exception {
        Object[] da = (Object[]) dexElements;
        Field fileField;
        Class c = Class.forName("dalvik.system.DexPathList$Element");
        fileField = c.getDeclaredField("file");
        fileField.setAccessible(true);
        for (int i = 0; i < da.length; i++) {
            Object o = da[i];
            Object file = fileField.get(o);
            Utils.logD(TAG, "["+i+"] "+((File) file));
        }
    }
}
