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

	/** isCompiled */
	public boolean b() {
		return compiled;
	}

	/** getLog */
	public String a() {
		return compiled ? "" : "a shader source is missing";
	}

	/** begin */
	public void c() {
	}

	/** end */
	public static void d() {
	}

	/** setUniformMatrix */
	public void a(String name, Matrix4 matrix) {
		uniforms.put(name, matrix.b.clone());
	}

	/** setUniformi */
	public void a(String name, int value) {
		uniforms.put(name, value);
	}

	/** enableVertexAttribute: nothing to do without GL */
	public void a(String name) {
	}

	/** setUniformf */
	public void a(String name, float x, float y) {
		uniforms.put(name, new float[] { x, y });
	}

	public void dispose() {
	}
}
