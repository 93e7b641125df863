/*
 * Rotates a view about its horizontal axis with a 3D Camera, moving the angle from fromDegrees to
 * toDegrees as the animation runs. Absolute pivots are set at construction, and initialize
 * recomputes both pivots from their type and value against the view or parent size. Each frame,
 * applyTransformation writes the camera rotation into the transformation's matrix and shifts it so
 * the turn happens around that pivot.
 */
package com.lorrarix.ui.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
	private float fromDegrees, toDegrees;
	private float pivotX, pivotY;
	private int pivotXType = ABSOLUTE, pivotYType = ABSOLUTE;
	private float pivotXValue = 0.0f, pivotYValue = 0.0f;

	public FlipAnimation(float fromDegree, float toDegrees) {
		this.fromDegrees = fromDegree;
		this.toDegrees = toDegrees;
		pivotX = 0;
		pivotY = 0;
	}

	public FlipAnimation(float fromDegree, float toDegrees, float pivotX,
						 float pivotY) {
		this.fromDegrees = fromDegree;
		this.toDegrees = toDegrees;
		pivotXType = ABSOLUTE;
		pivotYType = ABSOLUTE;
		pivotXValue = pivotX;
		pivotYValue = pivotY;

		resolvePivots();
	}

	public FlipAnimation(float fromDegree, float toDegrees, int pivotXType,
						 float pivotXValue, int pivotYType, float pivotYValue) {
		this.fromDegrees = fromDegree;
		this.toDegrees = toDegrees;
		this.pivotXValue = pivotXValue;
		this.pivotXType = pivotXType;
		this.pivotYValue = pivotYValue;
		this.pivotYType = pivotYType;

		resolvePivots();
	}

	/**
	 * Only absolute pivots can be known before sizes exist; other types keep their previous pivot
	 * until initialize runs.
	 */
	private void resolvePivots() {
		if (pivotXType == ABSOLUTE)
			pivotX = pivotXValue;

		if (pivotYType == ABSOLUTE)
			pivotY = pivotYValue;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
									   Transformation transformation) {
		// Linear blend of the two angles by progress, e.g. from 0 to 180 at interpolatedTime 0.5
		// gives 90 degrees.
		float degrees = fromDegrees
				+ ((toDegrees - fromDegrees) * interpolatedTime);

		Matrix matrix = transformation.getMatrix();
		Camera camera = new Camera();
		camera.save();
		camera.rotateX(degrees);
		camera.getMatrix(matrix);

		// Moving the pivot to the origin before the rotation and back after it makes the view turn
		// around the pivot instead of its top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
						   int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		// For RELATIVE_TO_SELF with value 0.5 and width 200, resolveSize gives a pivot of 100.
		pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
		pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
	}

}
