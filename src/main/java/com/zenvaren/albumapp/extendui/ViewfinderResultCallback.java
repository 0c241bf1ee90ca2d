/*
 * Forwards each possible result point that the zxing decoder reports to the ViewfinderView, which
 * collects it for the next frame it draws.
 */
package com.zenvaren.albumapp.extendui;

public final class ViewfinderResultCallback implements com.google.zxing.ResultPointCallback {

	private final ViewfinderView resultView;

	public ViewfinderResultCallback(ViewfinderView resultView) {
		this.resultView = resultView;
	}

	@Override
	public void foundPossibleResultPoint(com.google.zxing.ResultPoint point) {
		resultView.addPossibleResultPoint(point);
	}

}
