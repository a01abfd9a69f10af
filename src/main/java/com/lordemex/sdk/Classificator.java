/*
 * Bridges Java callers to a native tagging library through JNI, with JSON as the exchange format.
 * The constructor serialises a Context to JSON and obtains a native handle. Each instance method
 * then turns its Java arguments into JSON or plain values and calls the matching native method. It
 * deserialises the JSON the native side returns into ClassificationTag, Tags, TagsResult or a map.
 * The handle lives as long as the instance and is released in finalize when it is nonzero.
 */
package com.lordemex.sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class Classificator {

    /**
     * Value from createNativeHandle; finalize releases it unless it is 0.
     */
    private long nativeHandle;

    public static final int TAG_OPTION_NONE = 0;
    /**
     * Option bits for the options argument, combined with bitwise OR, e.g.
     * TAG_OPTION_DO_NOT_CREATE_TEMP_FILES | TAG_OPTION_SKIP_CLASSIFICATION_TAG is 1 | 4 = 5, while
     * TAG_OPTION_NONE (0) sets none.
     */
    public static final int TAG_OPTION_DO_NOT_CREATE_TEMP_FILES = (1 << 0);
    public static final int TAG_OPTION_SKIP_METADATA_TAGS = (1 << 1);
    public static final int TAG_OPTION_SKIP_CLASSIFICATION_TAG = (1 << 2);
    public static final int TAG_OPTION_DO_NOT_ALLOW_RECLASSIFICATION = (1 << 3);
    public static final int TAG_OPTION_THROW_IF_UNABLE_TO_APPLY_VISUAL = (1 << 4);
    public static final int TAG_OPTION_REMOVE_VERA_FILE_ID = (1 << 5);
    public static final int TAG_OPTION_USE_OFFICE_CUSTOM_PROPERTIES_FOR_TAGS = (1 << 6);
    public static final int TAG_OPTION_USE_PROVIDED_VERA_FILE_ID = (1 << 7);

    /**
     * Codes read back through TagsResult.getClassificationTagResult.
     */
    public static final int CLASSIFICATION_TAG_RESULT_UNKNOWN = 0;
    public static final int CLASSIFICATION_TAG_RESULT_NEW_TAG = 1;
    public static final int CLASSIFICATION_TAG_RESULT_UPDATED_TAG = 2;
    public static final int CLASSIFICATION_TAG_RESULT_ALREADY_TAGGED = 3;
    public static final int CLASSIFICATION_TAG_RESULT_NOT_TAGGED = 4;

    /**
     * Codes read back through TagsResult.getMetadataTagsResult.
     */
    public static final int METADATA_TAGS_RESULT_SUCCESS = 0;
    public static final int METADATA_TAGS_RESULT_NOT_TAGGED = 1;

    /**
     * Outcome of putTagsForFile or removeTagsFromFile; Gson fills its fields from the native JSON
     * under the keys metadataTagsResult, classificationTagResult and fileId.
     */
    public static class TagsResult {

        private int metadataTagsResult;
        private int classificationTagResult;
        private String fileId;

        TagsResult(int metadataTagsResult, int classificationTagResult, String fileId) {
            this.metadataTagsResult = metadataTagsResult;
            this.classificationTagResult = classificationTagResult;
            this.fileId = fileId;
        }

        public int getMetadataTagsResult() { return metadataTagsResult; }

        public int getClassificationTagResult() { return classificationTagResult; }

        public String getFileId() { return fileId; }

        String serializeToJson() {
            return new Gson().toJson(this);
        }

        static TagsResult deserializeFromJson(String json) {
            return new Gson().fromJson(json, TagsResult.class);
        }
    }

    /**
     * Bundle of metadata tags and one classification tag, sent to or read from the native side as
     * a single JSON object with keys metadataTags and classificationTag.
     */
    public static class Tags {

        private Hashtable<String, String> metadataTags;
        private ClassificationTag classificationTag;

        public Tags() {

        }

        /**
         * Copies the map into a Hashtable so later caller changes do not leak in; null keys or
         * values make that copy throw NullPointerException, while a null map simply stays null.
         */
        public Tags(Map<String, String> metadataTags, ClassificationTag classificationTag) {
            this.metadataTags = metadataTags != null ? new Hashtable<>(metadataTags) : null;
            this.classificationTag = classificationTag;
        }

        public Hashtable<String, String> getMetadataTags() { return metadataTags; }

        public ClassificationTag getClassificationTag() { return classificationTag; }

        String serializeToJson() {
            return new Gson().toJson(this);
        }

        static Tags deserializeFromJson(String json) {
            return new Gson().fromJson(json, Tags.class);
        }
    }

    /**
     * A null context passes null to the native constructor; otherwise the Context is sent as its
     * Gson JSON.
     */
    public Classificator(Context context) {
        if (context == null)
            this.nativeHandle = createNativeHandle(null);
        else
            this.nativeHandle = createNativeHandle(context.toJson());
    }

    /**
     * The map is sent as a JSON object; the int result comes straight from the native call.
     */
    public int putMetadataTagsForFile(String filePath, String veraFileId, Map<String, String> metadataTags, int options) {
        String jsonString = new Gson().toJson(metadataTags);
        return nativePutMetadataTagsForFile(filePath, veraFileId, jsonString, options);
    }

    public Map<String, String> getMetadataTagsForFile(String filePath, int options) {
        String result = nativeGetMetadataTagsForFile(filePath, options);
        // A null native result becomes an empty, mutable HashMap instead of null.
        if (result == null) {
            return new HashMap<>();
        }
        // The TypeToken keeps the generic type so Gson builds a map of string to string.
        Type typeOfHashMap = new TypeToken<Map<String, String>>() {}.getType();
        return (Map<String, String>)(new Gson().fromJson(result, typeOfHashMap));
    }

    public int putClassificationTagForFile(String filePath, String veraFileId, ClassificationTag classificationTag, int options) {
        // A null tag is sent as an empty string rather than as JSON.
        String tagJson = classificationTag != null ? classificationTag.serializeToJson() : "";
        return nativePutClassificationTagForFile(filePath, veraFileId, tagJson, options);
    }

    public ClassificationTag getClassificationTagForFile(String filePath, int options) {
        String result = nativeGetClassificationTagForFile(filePath, options);
        // Returns null when the native call returns null, since Gson yields null for null input.
        return ClassificationTag.deserializeFromJson(result);
    }

    public ClassificationTag[] getClassificationTags() {
        String result = nativeGetClassificationTags();
        // Parses a JSON array into one ClassificationTag per element.
        return new Gson().fromJson(result, ClassificationTag[].class);
    }

    public TagsResult putTagsForFile(String filePath, String veraFileId, Tags tags, int options) {
        // tags must not be null, because its serialisation is called directly on it.
        String resultJson = nativePutTagsForFile(filePath, veraFileId, tags.serializeToJson(), options);
        return TagsResult.deserializeFromJson(resultJson);
    }

    public TagsResult removeTagsFromFile(String filePath, String veraFileId, int options) {
        String resultJson = nativeRemoveTagsFromFile(filePath, veraFileId, options);
        return TagsResult.deserializeFromJson(resultJson);
    }

    public Tags getTagsForFile(String filePath, int options) {
        String resultJson = nativeGetTagsForFile(filePath, options);
        return Tags.deserializeFromJson(resultJson);
    }

    /**
     * Releases the native handle when the collector finalises this object; no other method in this
     * class frees it.
     */
    @Override
    protected void finalize() {
        if (this.nativeHandle != 0) {
            deleteNativeHandle(this.nativeHandle);
        }
    }

    private static native long createNativeHandle(String contextJson);
    private static native void deleteNativeHandle(long nativeHandle);
    private native int nativePutMetadataTagsForFile(String filePath, String veraFileId, String tagsJson, int options);
    private native String nativeGetMetadataTagsForFile(String filePath, int options);
    private native int nativePutClassificationTagForFile(String filePath, String veraFileId, String tagJson, int options);
    private native String nativeGetClassificationTagForFile(String filePath, int options);
    private native String nativeGetClassificationTags();
    private native String nativePutTagsForFile(String filePath, String veraFileId, String contentJson, int options);
    private native String nativeGetTagsForFile(String filePath, int options);
    private native String nativeRemoveTagsFromFile(String filePath, String veraFileId, int options);
}
