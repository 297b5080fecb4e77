/*
 * Decodes images from byte arrays, files and streams under a pixel budget, and reshapes bitmaps by
 * circular masking, center cropping or rendering a view. Files and streams are first read fully
 * into memory by readStream and then passed to decodeBytes. That method decodes twice, once for
 * bounds and once with a sample size from roundSampleSize. Decode failures, including
 * OutOfMemoryError, are logged and come back as a null result rather than being thrown.
 */
package bitmap.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.gardania.merucab.utilities.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Collection of utility functions helpful for processing bitmaps.
 */
public class BitmapUtils {

	private static final String TAG = "c";
	/**
	 * Passed for either limit to mean that limit is not applied.
	 */
	private static final int UNLIMITED = -1;	// magic value

	/**
	 * Finds a raw subsampling factor. The lower bound is the smallest factor that brings width
	 * times height within maxNumOfPixels, and the upper bound is the largest that keeps both sides
	 * at least minSideLength. For 4000x3000 and a budget of 1,000,000 pixels, sqrt(12) is about
	 * 3.46, so lowerBound is 4; with no side limit the upper bound is 128, so 4 is returned.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int w = options.outWidth;
        int h = options.outHeight;
        int lowerBound = (maxNumOfPixels == UNLIMITED) ? 1 :
                (int) Math.ceil(Math.sqrt((double) w * h / maxNumOfPixels));
        int upperBound = (minSideLength == UNLIMITED) ? 128 :
                (int) Math.min(Math.floor((double) w / minSideLength),
                Math.floor((double) h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == UNLIMITED) && (minSideLength == UNLIMITED)) {
            return 1;
        } else if (minSideLength == UNLIMITED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Rounds the raw factor up to a power of two when it is 8 or less, and to a multiple of 8
     * above that, so 3 becomes 4 and 10 becomes 16.
     */
    private static int roundSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

        if (initialSize <= 8) {
            int roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
            return roundedSize;
        } else {
            return (initialSize + 7) / 8 * 8;
        }
    }

    /**
     * Returns null for null bytes or on any decode failure.
     */
    public static Bitmap decodeBytes(byte bytes[], int maxNumOfPixels) {
    	Bitmap result = null;
    	if (bytes == null) {
    		return result;
		}

		try {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight
	        // without allocating pixels, and the sample size computation reads those fields.
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	        options.inJustDecodeBounds = false;
	        options.inSampleSize = roundSampleSize(options, UNLIMITED, maxNumOfPixels);
	        result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
       	} 	catch (OutOfMemoryError e) {
			AppLogger.log(TAG, e.getMessage());
		} 	catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
    	
        return result;
	}

    /**
     * Opens the file, reads it whole and decodes it. A path that cannot be opened or a failed read
     * yields null, and the finally block closes the stream in every case.
     */
    public static Bitmap decodeFile(String filePath, int maxNumOfPixels) {
    	FileInputStream in = null;
    	Bitmap result = null;
		try {
	    	
	    	try {
	    		in = new FileInputStream(new File(filePath));
	    	} 	catch (Exception e1) {
	    		AppLogger.log(TAG, e1.getMessage());
	    		return result;
			}
	    	
	    	try {
	    		result = decodeBytes(readStream(in), maxNumOfPixels);			
			} 	catch (Exception e) {
				AppLogger.log(TAG, e.getMessage());
				return result;
			}
       
		} finally {
	        try {
	        	if (in != null) 
	        		in.close();
	        } catch(Exception e) {
	            AppLogger.log(TAG, e.getMessage());
	        }
		}
        return result;
	}

	/**
	 * The caller keeps ownership of the stream; it is read to its end but not closed here.
	 */
	public static Bitmap decodeStream(InputStream in, int maxNumOfPixels) {
		Bitmap result = null;
		if (in == null) {
			return result;
		}
		try {
			result = decodeBytes(readStream(in), maxNumOfPixels);
		} 	catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * Returns a same-sized ARGB_8888 copy in which only a centered circle keeps the source pixels
	 * and the rest is transparent. The circle's diameter is the shorter side.
	 */
	public static Bitmap toCircle(Bitmap bitmap, ImageView imageView) {
		 final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                 bitmap.getHeight(), Bitmap.Config.ARGB_8888);
         final Canvas canvas = new Canvas(output);
         final Paint paint = new Paint();
         final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
         paint.setAntiAlias(true);
         canvas.drawARGB(0, 0, 0, 0);
         paint.setColor(0xff424242); //gray
         int smaller;
        if(bitmap.getHeight() < bitmap.getWidth()){
        	smaller = bitmap.getHeight();
        } 	else {
        	smaller = bitmap.getWidth();
		}
         canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, smaller/2, paint);
         // SRC_IN draws the source only where the destination already has alpha, that is inside
         // the circle just painted, so the gray fill never shows.
         paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
         canvas.drawBitmap(bitmap, rect, rect, paint);
         return output;
	}

	/**
	 * Needs a view that has been laid out, because createBitmap rejects a zero width or height.
	 */
	public static Bitmap captureView(View view) {
		Bitmap result = null;
		result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Re-applies the view's current bounds before drawing it into the bitmap.
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		view.draw(canvas);
		return result;
	}

	private static byte[] readStream(InputStream inputStream) throws IOException {
		// available() on a ByteArrayInputStream is the exact count of remaining bytes, so one read
		// gets them all. Other streams are copied in 1 KB chunks until read returns -1.
		if (inputStream instanceof ByteArrayInputStream)  {
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer, 0, size);
			return buffer;
		} 	
		else {
		    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];
		    int length = 0;
		    while ((length = inputStream.read(buffer,0,buffer.length)) != -1) {
		        byteStream.write(buffer,0,length);
		    }
		    return byteStream.toByteArray();
		}
	}
	
	/**
	 * Scales the bitmap so it covers the cropWidth by cropHeight box, centers it and cuts the
	 * overflow; height comes before width in the parameters. For a 200x100 source and a 100x100
	 * crop, scale is max(0.5, 1.0) = 1.0, so dx is -50 and dy is 0, trimming 50 pixels from each
	 * side.
	 */
	public static Bitmap centerCrop(Bitmap bm, int cropHeight, int cropWidth)
	{
			try {
				int sourceWidth = bm.getWidth();
				int sourceHeight = bm.getHeight();
				
				float xScale = (float) cropWidth / sourceWidth;
		        float yScale = (float) cropHeight / sourceHeight;
		        float scale = Math.max(xScale, yScale);
		
		        //get the resulting size after scaling
		        float scaledWidth = scale * sourceWidth;
		        float scaledHeight = scale * sourceHeight;
		
		        //figure out where we should translate to
		        float dx = (cropWidth - scaledWidth) / 2;
		        float dy = (cropHeight - scaledHeight) / 2;
		
		        RectF targetRect = new RectF(dx, dy, dx + scaledWidth,
		                dy + scaledHeight);
		
		        Bitmap dest = Bitmap.createBitmap(cropWidth,
		                cropHeight, bm.getConfig());
		
		        Canvas canvas = new Canvas(dest);
		        canvas.drawBitmap(bm, null, targetRect, null);
		        
		        return dest;
			} catch (OutOfMemoryError e) {
				return bm;
			} catch (Exception e) {
				return bm;
			}
	}
}
