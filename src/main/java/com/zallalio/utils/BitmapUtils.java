package com.zallalio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.zallalio.utils.preferences.Preferences;
import com.zallalio.utils.fileprovider.FileProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * setContext must be called before asset loading, export or the cache path fallback, all of which
 * use the static context.
 */
public class BitmapUtils {

	private static String cachePath;
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

    /**
     * Width and height 0 decode the asset at full size.
     */
    public static Bitmap getNoLogoBitmap() {		
    	return loadAssetBitmap("nologo.png", 0, 0);
	}

	/**
	 * Also stores the path through Preferences, which resolveCachePath reads whenever the field is
	 * null. Callers supply the trailing separator.
	 */
	public static void setCachePath(String path) {
        Preferences.setDefaultImagePath(path);
        cachePath = path;
    }

    public static String getCachePath() {
        return resolveCachePath(null);
    }

    /**
     * Lookup order is the field, then the stored preference, then the storage cache dir. For
     * example, base "/c/" with path "img/" gives "/c/img".
     */
    public static String resolveCachePath(String path) {
        if (cachePath == null) {
            cachePath = Preferences.getDefaultImagePath();
            if (cachePath == null) {
                cachePath = StorageUtils.getImageCacheDir(context).getAbsolutePath();
                // setCachePath replaces the field with the separator-terminated form.
                setCachePath(cachePath.endsWith(File.separator) ? cachePath : (cachePath + File.separator));
            }
        }

        if (path == null) {
            path = "";
        } else if (path.endsWith(File.separator)) {
            // Only one trailing separator is stripped, and null returns the base path itself.
            path = path.substring(0, path.length() - 1);
        }

        return cachePath + path;
    }
    

	/**
	 * Both requested sizes must be above 0. For 4000x3000 with 1000x1000 requested, the ratios are
	 * 4 and 3, so the result is 3. The decoder uses powers of two, so it samples by 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee a final image
			// with both dimensions larger than or equal to the requested height
			// and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Method convert bitmap to string base64
	 */
	public static String encodeBitmapToBase64(Bitmap bitmap) {
		String bs64 = null;
		ByteArrayOutputStream matStream = new ByteArrayOutputStream();
		try {
			// PNG is lossless, so 100 has no effect. NO_WRAP gives one line. The result is null
			// for a null bitmap, a failed compress or any exception.
			if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, matStream)) {
				bs64 = Base64.encodeToString(matStream.toByteArray(), Base64.NO_WRAP);
			}
		} catch (Exception ex) {

		} finally {
			try {
				if (matStream != null)
					matStream.close();
			} catch (Exception ex) {

			}
		}

		return bs64;
	}

	/**
	 * Method to read bitmap image from assets folder
	 */
	public static Bitmap loadAssetBitmap(String path, int width, int height) {
		Bitmap bm = null;
		InputStream stream = null;
		try {
			// A missing asset is caught and returns null.
			stream = context.getResources().getAssets().open(path);
			bm = decodeSampledStream(stream, width, height);
		} catch (IOException e) {
			// handle exception
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Exception ex) {

			}
		}

		return bm;
	}

	public static Bitmap loadFileBitmap(File imgFile, int width, int height) {
		Bitmap bm = null;
		if (imgFile != null) {
			bm = decodeSampledFile(imgFile.getAbsolutePath(), width, height);
		}
		return bm;
	}

	/**
	 * Decodes the bitmap file and scales down to specified dimension.
	 * 
	 * @param path
	 *            The path to the file
	 * @param reqWidth
	 *            The requested width
	 * @param reqHeight
	 *            The requested height
	 * @return The decoded bitmap
	 */
	public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {

		BitmapFactory.Options options = null;
		// Unless both sizes are positive, options stays null and the image decodes at full size.
		if (reqWidth > 0 && reqHeight > 0) {
			options = new BitmapFactory.Options();
			// The first pass reads only the size; the second decodes the pixels with the computed
			// sample size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Decodes the bitmap stream and scales down to specified dimension.
	 * 
	 * @param stream
	 *            The stream to decode
	 * @param reqWidth
	 *            The requested width
	 * @param reqHeight
	 *            The requested height
	 * @return The decoded bitmap
	 */
	public static Bitmap decodeSampledStream(InputStream stream, int reqWidth, int reqHeight) {
		Bitmap bm = null;
		BitmapFactory.Options options = null;
		try {

			if (reqWidth > 0 && reqHeight > 0) {
				options = new BitmapFactory.Options();
				BufferedInputStream bufStream = new BufferedInputStream(stream);
				// reset only works if the bounds pass reads no further than the mark limit, which
				// here is the byte count available reports.
				bufStream.mark(bufStream.available());
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(bufStream, null, options);
				options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
				options.inJustDecodeBounds = false;
				bufStream.reset();
				// Reassigned so the finally block closes the buffered wrapper, which also closes
				// the caller's stream.
				stream = bufStream;
			}
			// Any exception gives null. The stream is closed in every case.
			bm = BitmapFactory.decodeStream(stream, null, options);

		} catch (Exception ex) {

		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Exception e) {
			}
		}
		return bm;
	}

	/**
	 * Sets the background of the view to the tiled version of the current
	 * background image.
	 * 
	 * @param view
	 *            View to update
	 */
	public static void setTiledBackground(View view) {
		if (view == null) return;

		Drawable background = view.getBackground();
		if (background == null) return;

		if (background instanceof BitmapDrawable) {
			BitmapDrawable backgroundDrawable = (BitmapDrawable) background;
			// mutate keeps the tiling from spreading to other drawables that share this bitmap
			// state.
			backgroundDrawable.mutate();

			backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
	}

	/**
	 * Saves the bitmap to a file at a specified path
	 * 
	 * @param bitmap
	 *            Bitmap to save
	 * @param imageFile
	 *            Target file
	 */
	public static void saveBitmap(Bitmap bitmap, File imageFile) {
		saveBitmap(bitmap, imageFile, Bitmap.CompressFormat.PNG, 100);
	}

	/**
	 * Saves the bitmap to a file at a specified path
	 * 
	 * @param bitmap
	 *            Bitmap to save
	 * @param imageFile
	 *            Target file
	 * @param imageFormat
	 *            The format of the compressed image
	 * @param quality
	 *            Hint to the compressor 0-100. 0 meaning compress for small
	 *            size, 100 meaning compress for max quality. Some formats, like
	 *            PNG which is lossless, will ignore the quality setting
	 */
	public static void saveBitmap(Bitmap bitmap, File imageFile, Bitmap.CompressFormat imageFormat, int quality) {

		// Any existing file is deleted first. Write errors are swallowed, and a failed write
		// deletes the file.
		if (imageFile.exists()) {
			imageFile.delete();
		}

		FileOutputStream out = null;
		boolean saved = false;

		try {
			out = new FileOutputStream(imageFile);
			saved = bitmap.compress(imageFormat, quality, out);
			out.flush();
		} catch (Exception e) {
			// handle exception
			saved = false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// handle exception
				saved = false;
			}
		}

		if (!saved && imageFile.exists()) {
			imageFile.delete();
		}
	}

	/**
	 * Gets the bitmap representation of each view then writes it to a temporary
	 * file.
	 * 
	 * @param exportViews
	 *            Views to export
	 * @param exportAtScreenWidth
	 *            True to limit the exported image by its width
	 * @param exportAtScreenHeight
	 *            True to limit the exported image by its height
	 * @return A list of URIs to the images that were created
	 */
	public static ArrayList<Uri> exportViews(List<View> exportViews, boolean exportAtScreenWidth, boolean exportAtScreenHeight) {
		// Files are named by list position and reused on every call, overwriting earlier exports.
		// A view that yields no bitmap leaves a gap, so the list can be shorter than the views.
		ArrayList<Uri> imageUris = new ArrayList<Uri>();

		for (int i = 0; i < exportViews.size(); i++) {
			View exportView = exportViews.get(i);

			Bitmap exportBitmap = captureView(exportView, exportAtScreenWidth, exportAtScreenHeight);
			if (exportBitmap != null) {
				File exportFile = new File(StorageUtils.getExportDirectory(context), "exported" + i + ".png");
				// The URI is built before the file is written; its authority is the package name
				// plus ".fileprovider".
				Uri imageUri = FileProvider.getUriForFile(context.getPackageName() + ".fileprovider", exportFile);

				BitmapUtils.saveBitmap(exportBitmap, exportFile);

				// The bitmap cannot be used after this.
				exportBitmap.recycle();

				if (exportFile.exists()) {
					imageUris.add(imageUri);
				}
			}
		}

		return imageUris;
	}

	/**
	 * Creates a bitmap image representation of a view
	 * 
	 * @param view
	 *            View to capture
	 * @param byWidth
	 *            Scale the image down when the width is bigger than the
	 *            maximum dimension of 800 pixels
	 * @param byHeight
	 *            Scale the image down when the height is bigger than the
	 *            maximum dimension of 800 pixels
	 * @return Bitmap representation
	 */
	public static Bitmap captureView(View view, boolean byWidth, boolean byHeight) {
		// The view must have a valid layout to function properly.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Size 0 with mode UNSPECIFIED lets the view take its natural size in both directions.
		view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// A view measuring 0 in either direction makes the later createBitmap call throw.
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();

		int dimension = 0;
		// With neither flag, dimension stays 0 and nothing is scaled.
		if (byWidth && byHeight) {
			dimension = Math.max(width, height);
		} else if (byWidth) {
			dimension = width;
		} else if (byHeight) {
			dimension = height;
		}

		float zoomAmount = 1f;
		if (800 < dimension) {
			// For example, 1600x1000 with byWidth gives 0.5, so the bitmap is 800x500.
			zoomAmount = (float) 800 / (float) dimension;
		}

		// Math.round is invoked here because casting to an int will round down
		Bitmap bitmap = Bitmap.createBitmap(Math.round(width * zoomAmount), Math.round(height * zoomAmount),
				Bitmap.Config.RGB_565);

		// The canvas is scaled, not the view, so the view draws at its laid-out size. RGB_565 has
		// no alpha, so transparent areas come out black.
		Canvas c = new Canvas(bitmap);
		c.save();
		c.scale(zoomAmount, zoomAmount);

		view.draw(c);
		c.restore();

		return bitmap;
	}
}
