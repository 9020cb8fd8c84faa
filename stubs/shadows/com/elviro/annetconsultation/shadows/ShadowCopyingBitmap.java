// Test-only correction of Robolectric's legacy Bitmap shadow, which answers
// Bitmap.createBitmap(source, 0, 0, width, height, null, false) with the source itself even when the
// source is mutable. The platform gives back the source only when it is immutable and otherwise
// copies it (a view's drawing cache is mutable, and is recycled when the cache is switched off), so
// this shadow copies a mutable source into a new mutable bitmap, as the platform does. Used by the
// tests that need it through @Config(shadows = ...).
package com.elviro.annetconsultation.shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(Bitmap.class)
public class ShadowCopyingBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        if (source.isMutable() && x == 0 && y == 0 && width == source.getWidth() && height == source.getHeight() && (m == null || m.isIdentity())) {
            return source.copy(source.getConfig(), true);
        }
        return ShadowLegacyBitmap.createBitmap(source, x, y, width, height, m, filter);
    }
}
