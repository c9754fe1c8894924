package com.obletix.data;

/**
 * A 2-D vector in pixels. Angles are in radians unless the name says degrees; with the y axis
 * pointing down a positive angle turns clockwise, as Canvas.rotate does.
 */
public class Vector2D {
	private float x;
	private float y;

	public Vector2D() {
	}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2D(Vector2D other) {
		this.x = other.x;
		this.y = other.y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Vector2D set(Vector2D other) {
		x = other.x;
		y = other.y;
		return this;
	}

	public Vector2D set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/** Adds other to this vector in place. */
	public Vector2D add(Vector2D other) {
		x += other.x;
		y += other.y;
		return this;
	}

	public Vector2D makeCopy() {
		return new Vector2D(this);
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public static Vector2D add(Vector2D a, Vector2D b) {
		return new Vector2D(a.x + b.x, a.y + b.y);
	}

	public static Vector2D subtract(Vector2D a, Vector2D b) {
		return new Vector2D(a.x - b.x, a.y - b.y);
	}

	/** A unit vector of the same direction; a zero vector stays zero. */
	public static Vector2D getNormalized(Vector2D v) {
		float l = v.getLength();
		if (l == 0) {
			return new Vector2D();
		}
		return new Vector2D(v.x / l, v.y / l);
	}

	/** The angle that turns a into b, in radians, between -PI and PI. */
	public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
		double angle = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);
		if (angle > Math.PI) {
			angle -= 2 * Math.PI;
		} else if (angle < -Math.PI) {
			angle += 2 * Math.PI;
		}
		return (float) angle;
	}

	public static float getDegreesFromRadians(float radians) {
		return (float) Math.toDegrees(radians);
	}

	public static float getRadiansFromDegrees(float degrees) {
		return (float) Math.toRadians(degrees);
	}

	/**
	 * Corners of a width x height rectangle centred on pos, scaled by scale and turned by rotation
	 * (radians) around pos: top left first, then clockwise.
	 */
	public static Vector2D[] getRectangleEdges(Vector2D pos, float width, float height, float scale, float rotation) {
		float hw = width * scale / 2f;
		float hh = height * scale / 2f;
		float[][] corners = {{-hw, -hh}, {hw, -hh}, {hw, hh}, {-hw, hh}};
		double cos = Math.cos(rotation);
		double sin = Math.sin(rotation);
		Vector2D[] edges = new Vector2D[4];
		for (int i = 0; i < 4; i++) {
			float cx = corners[i][0];
			float cy = corners[i][1];
			edges[i] = new Vector2D((float) (pos.x + cx * cos - cy * sin), (float) (pos.y + cx * sin + cy * cos));
		}
		return edges;
	}
}
