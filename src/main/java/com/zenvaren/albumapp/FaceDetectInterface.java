/*
 * Wraps a native face detector. The first call loads the native library and extracts the model
 * files from the app assets; detectFaces then runs detection on an image path and turns the JSON
 * it returns into rectangles. State lives in static fields, so after a successful load these steps
 * happen once per process, while a failed load leaves the flag false and the next call tries
 * again. initialize passes the model folder to the native Init and reports success when Init
 * returns 0.
 */
package com.zenvaren.albumapp;

import android.graphics.Rect;

import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectInterface {

    private static boolean loaded = false;
    private static String modelPath = "";

    public static class FaceDetectResult {
        public ArrayList<Rect> rects;
    }

    /**
     * Returns null when the library cannot be loaded, when the native result is empty, or when the
     * JSON is malformed or lacks face_num or rects. Otherwise rects holds one Rect for each entry
     * whose rect array has exactly four numbers, and other entries are skipped.
     */
    public static FaceDetectResult detectFaces(String sPath) {
        FaceDetectResult result = null;

        if (ensureLoaded()) {
            String sResult = FaceDetectFromFile(sPath);

            if (!AppUtil.isEmpty(sResult)) {
                FaceDetectResult results = new FaceDetectResult();

                try {
                    JSONObject jData = new JSONObject(sResult);
                    jData.getInt("face_num");

                    JSONArray jRects = jData.getJSONArray("rects");

                    if (jRects != null) {
                        results.rects = new ArrayList<Rect>();

                        for (int index = 0; index < jRects.length(); index ++) {
                            JSONObject jRect = jRects.getJSONObject(index);

                            if (jRect != null) {
                                JSONArray jPoint = jRect.getJSONArray("rect");
                                if ((jPoint != null) && (jPoint.length() == 4)) {
                                    Rect rect = new Rect();

                                    // The array order is left, right, top, bottom, unlike the Rect
                                    // constructor; for example [10, 50, 20, 80] gives a 40 by 60
                                    // box.
                                    rect.left = jPoint.getInt(0);
                                    rect.right = jPoint.getInt(1);
                                    rect.top = jPoint.getInt(2);
                                    rect.bottom = jPoint.getInt(3);

                                    results.rects.add(rect);
                                }
                            }
                        }
                    }

                    result = results;
                } catch (JSONException exception) {
                    // Malformed result; return null.
                }
            }
        }

        return result;
    }

    public static boolean initialize() {
        boolean result = false;

        if (ensureLoaded()) {
            result = (Init(modelPath) == 0);
        }

        return result;
    }

    private static void loadNativeLibrary() {
        if (!loaded) {
            try{
                System.loadLibrary("faceapi360");
                loaded = true;
            } catch (Exception | UnsatisfiedLinkError e){
                e.printStackTrace();
            }
        }
    }

    private static boolean ensureLoaded() {
        boolean result = true;
        if (!loaded) {
            loadNativeLibrary();
            prepareModel();
            result = loaded;
        }

        return result;
    }

    private static void prepareModel() {
        AlbumApplication app = AlbumApplication.getInstance();

        // Model files go under the database path in a folder named facemodel. Extraction runs when
        // that folder is missing, when its inner facemodel entry is missing, or when that entry is
        // a plain file, which is deleted first.
        File pathDir = app.getDatabasePath("facemodel");
        modelPath = pathDir.getPath();

        boolean rebuild = false;

        if (!pathDir.exists()) {
            pathDir.mkdirs();
            rebuild = true;
        } else {
            String sPath = modelPath + File.separator + "facemodel";
            File fileName = new File(sPath);
            if (fileName.exists()) {
                if (fileName.isFile()) {
                    fileName.delete();
                    rebuild = true;
                }
            } else {
                rebuild = true;
            }
        }

        try {
            if (rebuild) {
                ZipUtils.unzipAsset("face_models.zip", modelPath);
            }
        } catch (Exception ee) {
            // Extraction failures are ignored.
        }
    }

    private static native String FaceDetectFromFile(String path);
    private static native int Init(String path);
}
