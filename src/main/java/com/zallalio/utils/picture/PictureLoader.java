package com.zallalio.utils.picture;

import android.content.Context;
import android.graphics.Path;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Reads shapes from a raw text resource, one shape a line: its name, then path commands with
 * absolute coordinates, as in SVG: "M x y" moves, "L x y" draws a line, "Q x1 y1 x y" a quadratic
 * and "C x1 y1 x2 y2 x y" a cubic curve, "Z" closes the figure. Empty lines and lines starting
 * with "#" are skipped.
 */
public class PictureLoader {

	/**
	 * Loads the shapes whose names start with one of the prefixes. With evenOdd the shapes are
	 * filled by the even-odd rule, so overlapping figures leave holes, else by the winding rule.
	 */
	public static PictureHolder loadShapes(Context context, int rawRes, List<String> prefixes, boolean evenOdd)
			throws IOException {
		PictureHolder holder = new PictureHolder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(rawRes), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] tokens = line.split("\\s+");
				for (String prefix : prefixes) {
					if (tokens[0].startsWith(prefix)) {
						Path path = parsePath(tokens);
						path.setFillType(evenOdd ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
						holder.getItems().add(new PictureItem(tokens[0], path));
						break;
					}
				}
			}
		} finally {
			reader.close();
		}
		return holder;
	}

	/**
	 * Builds the path from the tokens after the name.
	 */
	private static Path parsePath(String[] tokens) throws IOException {
		Path path = new Path();
		int i = 1;
		try {
			while (i < tokens.length) {
				String command = tokens[i++];
				if ("M".equals(command)) {
					path.moveTo(number(tokens, i++), number(tokens, i++));
				} else if ("L".equals(command)) {
					path.lineTo(number(tokens, i++), number(tokens, i++));
				} else if ("Q".equals(command)) {
					path.quadTo(number(tokens, i++), number(tokens, i++), number(tokens, i++), number(tokens, i++));
				} else if ("C".equals(command)) {
					path.cubicTo(number(tokens, i++), number(tokens, i++), number(tokens, i++), number(tokens, i++),
							number(tokens, i++), number(tokens, i++));
				} else if ("Z".equals(command)) {
					path.close();
				} else {
					throw new IOException("Unknown command " + command + " in shape " + tokens[0]);
				}
			}
		} catch (RuntimeException e) {
			throw new IOException("Bad shape " + tokens[0], e);
		}
		return path;
	}

	private static float number(String[] tokens, int index) {
		return Float.parseFloat(tokens[index]);
	}

}
