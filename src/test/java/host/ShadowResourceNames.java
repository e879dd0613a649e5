// Corrects the host, not the game: a device's resource table skips a leading '@' in a name such as
// "@drawable/sunflower1", as GameActivity looks its pictures up; Robolectric's copy of that table does not
// and answers 0. This shadow of Resources.getIdentifier drops the '@' and hands on to the real lookup.
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Resources.class)
public class ShadowResourceNames extends ShadowResources {

	@RealObject
	private Resources mResources;

	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		// Only one leading '@' is dropped, so "@@x" is looked up as "@x". A name without '@' is
		// passed on as it is.
		String plainName = name.startsWith("@") ? name.substring(1) : name;
		// @Direct reaches the real Resources.getIdentifier. Calling mResources.getIdentifier would
		// land in this shadow again and recurse.
		return reflector(IdentifierLookup.class, mResources).getIdentifier(plainName, defType, defPackage);
	}

	@ForType(Resources.class)
	interface IdentifierLookup {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);
	}
}
