/*
 * Saves, checks for, loads and deletes per-user profile images in the app's private files
 * directory, naming each file by appending ".bmp" to a caller-supplied name. A lazily created
 * single instance keeps the Context from the first getInstance call in a static field, and each
 * method builds its path from it. Errors while saving or loading are printed and swallowed, so
 * callers see only a null result or nothing.
 */
package com.melneren.towners.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserProfileImageData {
    private static UserProfileImageData userImageData = null;
    private static Context mContext;

    /**
     * Only the first call builds the instance, so the Context passed to any later call is ignored.
     */
    public static UserProfileImageData getInstance(Context ctx) {
        if (userImageData == null) {
            userImageData = new UserProfileImageData(ctx);
        }
        return userImageData;
    }

    private UserProfileImageData(Context mContext) {
        UserProfileImageData.mContext = mContext;
    }

    // Stores the bitmap as JPEG data in the app's private files directory under "<fileName>.bmp".
    public void saveUserProfileImageFile(String fileName, Bitmap bitmap) {
        File imageFile = new File(mContext.getFilesDir(),fileName.concat(".bmp"));
        if(imageFile.exists())
            imageFile.delete();
        FileOutputStream fos = null;
        try {
            fos = mContext.getApplicationContext().openFileOutput(fileName.concat(".bmp"),Context.MODE_PRIVATE);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail at the largest size; the whole image is compressed
            // into memory before any byte reaches the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
            byte[] byteArray = stream.toByteArray();
            fos.write(byteArray);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Accepts null so the finally blocks can run when the stream was never opened; a failed close
     * is printed, not thrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean checkPhotoExists(String uid) {
        // Scans every file in the directory and compares names exactly, so "abc" matches only
        // "abc.bmp" and the match is case-sensitive.
        File imageFiles[] = new File(mContext.getFilesDir().getAbsolutePath()).listFiles();
        for (File f : imageFiles) {
            if (f.getName().equals(uid + ".bmp")) {
                return true;
            }
        }
        return false;
    }

    public Bitmap getUserProfileImage(String imageName) {
        File imagePath = new File(mContext.getFilesDir(), imageName.concat(".bmp"));
        Bitmap b = null;
        if(imagePath.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(imagePath);
                // decodeStream gives null when the bytes cannot be decoded, and that null is
                // returned as is.
                b = BitmapFactory.decodeStream(fis);
                return b;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fis);
            }
        }
        return null;
    }

    public void deleteUserProfileImage(String imageName) {
        File imagePath = new File(mContext.getFilesDir(), imageName.concat(".bmp"));
        if(imagePath.exists()) {
            imagePath.delete();
        }
    }
}
