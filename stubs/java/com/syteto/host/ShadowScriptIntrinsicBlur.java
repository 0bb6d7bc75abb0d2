// SKELETON: host stand-in (Robolectric shadow of ScriptIntrinsicBlur), to be written (issue 6).
package com.syteto.host;

import android.renderscript.ScriptIntrinsicBlur;
import org.robolectric.annotation.Implements;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
}
