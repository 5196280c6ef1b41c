// Stand-in for libGDX's Mesh (stubs/): keeps its vertices and indices; rendering draws nothing.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class Mesh {
	public final VertexAttribute[] attributes;
	public float[] vertices;
	public short[] indices;

	public Mesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) {
		this.attributes = attributes;
	}

	public Mesh setVertices(float[] vertices) {
		this.vertices = vertices;
		return this;
	}

	public Mesh setIndices(short[] indices) {
		this.indices = indices;
		return this;
	}

	public void render(ShaderProgram shader) {
	}

	public void dispose() {
	}
}
