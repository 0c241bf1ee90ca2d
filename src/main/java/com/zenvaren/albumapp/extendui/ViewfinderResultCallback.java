package com.zenvaren.albumapp.extendui;

/**
 * Forwards each point it receives to the view, which draws it on the next frame.
 */
public final class ViewfinderResultCallback implements com.google.a.q {

	private final ViewfinderView resultView;

	public ViewfinderResultCallback(ViewfinderView resultView) {
		this.resultView = resultView;
	}

	@Override
	public void a(com.google.a.p point) {
		resultView.addPossibleResultPoint(point);
	}

}
