/*
 * Package-private JSAArrayUtil.GenerationFunction for Bundle, with no members of its own.
 */
package nz.co.meldavia.android.background;

import android.os.Bundle;

import nz.co.meldavia.android.util.JSAArrayUtil;

class BundleGenerationFunction
  implements JSAArrayUtil.GenerationFunction<Bundle> {
}
