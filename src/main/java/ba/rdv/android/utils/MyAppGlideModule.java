/*
 * Overrides nothing, so Glide keeps the defaults inherited from AppGlideModule.
 */
package ba.rdv.android.utils;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
}
