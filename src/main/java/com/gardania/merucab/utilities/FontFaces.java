/*
 * Holds four system sans-serif typefaces: light, medium, regular and thin. Each is created once in
 * the constructor by family name in normal style, so callers can reuse one instance's fields.
 */
package com.gardania.merucab.utilities;

import android.content.Context;
import android.graphics.Typeface;

/**
 * It is responsible for providing the font faces of fonts.
 **/
public class FontFaces {

	public Typeface regularFace = null;

	public Typeface mediumFace = null;

	public Typeface thinFace = null;

	public Typeface lightFace = null;

	// constructor
	public FontFaces(Context context) {

		lightFace = Typeface.create("sans-serif-light", Typeface.NORMAL);

		mediumFace = Typeface.create("sans-serif-medium", Typeface.NORMAL);

		regularFace = Typeface.create("sans-serif-regular", Typeface.NORMAL);

		thinFace = Typeface.create("sans-serif-thin", Typeface.NORMAL);

	}
}
