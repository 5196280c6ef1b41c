// Stand-in for libGDX's ShaderProgram (stubs/): compiles when both sources are there, and keeps
// the uniform values set, so what a frame set can be read back.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.math.Matrix4;

import java.util.HashMap;
import java.util.Map;

public class ShaderProgram {
	public final Map<String, Object> uniforms = new HashMap<String, Object>();
	private final boolean compiled;

	public ShaderProgram(String vertexShader, String fragmentShader) {
		compiled = vertexShader != null && fragmentShader != null;
	}

	public boolean isCompiled() {
		return compiled;
	}

	public String getLog() {
		return compiled ? "" : "a shader source is missing";
	}

	public void begin() {
	}

	public static void end() {
	}

	public void setUniformMatrix(String name, Matrix4 matrix) {
		uniforms.put(name, matrix.val.clone());
	}

	public void setUniformi(String name, int value) {
		uniforms.put(name, value);
	}

	/** Nothing to do without GL. */
	public void enableVertexAttribute(String name) {
	}

	public void setUniformf(String name, float x, float y) {
		uniforms.put(name, new float[] { x, y });
	}

	public void dispose() {
	}
}
