/*
 * Uses reflection to swap a static Typeface field for a font loaded from assets, so views that use
 * that default face draw with the asset font.
 */
package onliner.ir.talebian.woocommerce.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypeFaceUtil {
    // Replaces one of Typeface's default faces (such as "SERIF") by a font from the assets
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            // The name must match a field declared in Typeface, such as "SERIF". The null target
            // in set works because that field is static.
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
