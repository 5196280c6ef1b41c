/*
 * Reads a shader file from a libGDX FileHandle line by line, ending every line, the last one
 * included, with a single '\n'. It then prepends a GLSL version directive: 120 when compatible is
 * false and 100 when true. An IOException while reading returns null instead of a partial source.
 */
package evderix.depthimagelwp;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ShaderSourceLoader {
	public static String readShaderSource(final FileHandle handle, final boolean compatible) {
		final InputStream in = handle.read();
		final InputStreamReader streamreader = new InputStreamReader(in);
		final BufferedReader reader = new BufferedReader(streamreader);
		final StringBuilder src = new StringBuilder();
		{
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					src.append(line);
					src.append('\n');
				}
			} catch (IOException e) {
				return null;
			} finally {
				try {
					// Closing the BufferedReader closes the wrapped stream too; a failure on close
					// is ignored so the text already read is still returned.
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// Prepend the GLSL version directive
		src.insert(0, !compatible? "#version 120\n": "#version 100\n");
		return src.toString();
	}
	
}
