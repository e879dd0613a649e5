// Stands in for a device's media store, which the host lacks (there insertImage answers null):
// MediaStore.Images.Media.insertImage keeps each image as a JPEG and hands back its content URI.
package host;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stored images live in one static map shared across tests until reset clears it.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {

	private static final Map<String, byte[]> sImages = new HashMap<String, byte[]>();

	@Implementation
	protected static String insertImage(ContentResolver resolver, Bitmap source, String title, String description) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The ID is the stored count plus one, so the first image gets EXTERNAL_CONTENT_URI/1 and
		// the second gets /2. Numbering restarts at 1 after reset.
		String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sImages.size() + 1).toString();
		sImages.put(uri, jpeg.toByteArray());
		return uri;
	}

	/** The image stored under a content URI, or null. */
	public static byte[] getImage(String uri) {
		return sImages.get(uri);
	}

	/**
	 * Robolectric calls this between tests, so images from one test never show up in the next.
	 */
	@Resetter
	public static void reset() {
		sImages.clear();
	}
}
