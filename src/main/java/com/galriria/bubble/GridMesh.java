/*
 * Builds a line mesh of a grid of (cols + 1) by (rows + 1) vertices spaced 24 units apart. Each
 * vertex is a position and a packed colour, and each vertex is joined to its left and lower
 * neighbours. cols, rows and indices are static, so a new instance overwrites them for every
 * instance. A Spring with origin (200, 200) is attached to the grid.
 */
package com.galriria.bubble;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;

public class GridMesh {
	Spring spring;
	float[] vertices;
	static int cols, rows;
	static float cellSize = 8*3;
	static short[] indices;
	private Mesh mesh;

	public GridMesh(int cols, int rows) {
		GridMesh.cols = cols;
		GridMesh.rows = rows;
		spring = new Spring(this);
		spring.originX = 200;
		spring.originY = 200;
		// Four floats per vertex: x, y, z and one packed colour float.
		vertices = new float[4 * (cols + 1) * (rows + 1)];
		// Horizontal edges (rows + 1) * cols and vertical edges (cols + 1) * rows, two indices
		// each; cols = 2, rows = 1 gives 8 + 4 + 2 = 14.
		indices = new short[4 * cols * rows + cols*2 +rows*2];
		buildGrid(cols, rows, 24f);

		if (mesh == null) {
			mesh = new Mesh(false, vertices.length, indices.length, new VertexAttribute(
					Usage.Position, 3, "a_position"), new VertexAttribute(Usage.ColorPacked, 4,
					"a_color"));
			mesh.setVertices(vertices);
			mesh.setIndices(indices);
		}
	}

	private void buildGrid(int cols, int rows, float cellSize) {
		int i = 0, j=0;
		int k = 0;
		for (int y = 0; y <= rows; y++) {
			for (int x = 0; x <= cols; x++) {
				vertices[i++] = x * cellSize;
				vertices[i++] = y * cellSize;
				vertices[i++] = 0f;
				// Vertices where both the column and the row are multiples of 3 get the brighter
				// colour.
				if((x%3==0)&&(y%3==0)){
					vertices[i++] = Color.toFloatBits(25, 96, 187, 255);
				}else{
					vertices[i++] = Color.toFloatBits(8, 32, 60, 255);
				}
				// k is the running vertex index, so k - 1 is the left neighbour and k - (cols + 1)
				// is the same column one row down; the short cast requires vertex indices to stay
				// within short range.
				if (x > 0) {
					indices[j++] = (short) k;
					indices[j++] = (short) (k-1);
			
				}
				if (y > 0) {
					indices[j++] = (short) k;
					indices[j++] = (short) (k-(cols+1));
				}
				k++;
			}
		}
	}
}
