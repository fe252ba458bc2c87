/*
 * Runnable that refreshes ThankActivity's preview. It first updates the expression layer, then
 * toggles the three range-money child layers, then the three text layers.
 */
package com.talrirex.hbls.activity;

class ThankRefreshTask implements Runnable {
	final ThankActivity activity;

	ThankRefreshTask(ThankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.updateExpressionLayer();
		this.activity.toggleChildLayer(this.activity.rangeMoneyIv1);
		this.activity.toggleChildLayer(this.activity.rangeMoneyIv2);
		this.activity.toggleChildLayer(this.activity.rangeMoneyIv3);
		this.activity.toggleTextLayer(this.activity.textIv1);
		this.activity.toggleTextLayer(this.activity.textIv2);
		this.activity.toggleTextLayer(this.activity.textIv3);
	}
}
