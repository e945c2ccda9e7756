/*
 * Indicator contract: it is given its ViewFlow, and it is told about scroll offsets and view
 * switches.
 */
package com.calnevan.alliance.View.bannerview;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener { 
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}
